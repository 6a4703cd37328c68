package ca.brabevel.www.bloom.util.desktop;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

/**
 * Gives the IDesktop of this system, backed by java.awt.Desktop.
 */
public class DesktopFactory {
	/**
	 * A single shared instance; constructing it does no support check, so it can be created even
	 * where no desktop is available.
	 */
	private static final IDesktop INSTANCE = new AwtDesktop();

	private DesktopFactory() {
	}

	public static IDesktop getInstance() {
		return INSTANCE;
	}

	/**
	 * Opens the file at path with the application the system associates with its type.
	 */
	public static void openDefaultFileAssociation(String path) throws IOException {
		getInstance().openFile(new File(path));
	}

	private static class AwtDesktop implements IDesktop {
		@Override
		public void openFile(File file) throws IOException {
			// Both checks run first, so an unsupported system reports an IOException the caller
			// already handles instead of a runtime exception from Desktop.
			if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
				throw new IOException("Opening files is not supported on this system: " + file);
			}
			Desktop.getDesktop().open(file);
		}
	}
}

package ca.brabevel.www.bloom.util.desktop;

import java.io.File;
import java.io.IOException;

/**
 * Hands files and folders to the desktop, e.g. to show an export folder in the file manager.
 */
public interface IDesktop {
	/**
	 * Opens the file with its default application, or the folder in the file manager.
	 */
	void openFile(File file) throws IOException;
}

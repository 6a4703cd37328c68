package ca.brabevel.www.easyalbum;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.rules.TemporaryFolder;

/**
 * Helpers of the EasyAlbum GUI tests: the event thread, modal dialogs answered while they block,
 * files dropped on a component, images and MP3s made on disk, a temporary folder that closes the windows.
 */
public final class Gui {

	private Gui() {
	}

	/**
	 * Runs the task on the event thread and waits; an exception thrown by the task is rethrown
	 * here. Must not be called from the event thread, where invokeAndWait throws.
	 */
	public static <T> T onEdt(Callable<T> task) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(task.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}

	/** Polls the condition on the event thread for up to 20 seconds. */
	public static boolean waitFor(Callable<Boolean> condition) throws Exception {
		// 400 polls at 50 ms is 20 seconds, plus the time each check takes.
		for (int i = 0; i < 400; i++) {
			if (onEdt(condition)) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/**
	 * Runs the action on the first dialog with this title once it shows; call it before the step
	 * that opens a modal dialog, since that step blocks until the dialog closes.
	 */
	public static void answer(String title, Consumer<JDialog> action) {
		// The deadline is fixed when answer is called, not when the search first runs.
		long end = System.currentTimeMillis() + 20000;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (Window w : Window.getWindows()) {
					// Acts on the first showing dialog with an exactly equal title, then stops.
					if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
						action.accept((JDialog) w);
						return;
					}
				}
				if (System.currentTimeMillis() < end) {
					// A one-shot timer queues the search again in 50 ms instead of looping, so the
					// event thread stays free to show the dialog. Past the deadline it stops and
					// the action never runs.
					Timer again = new Timer(50, e -> run());
					again.setRepeats(false);
					again.start();
				}
			}
		});
	}

	public static <T extends Component> T find(Container parent, Class<T> type, Predicate<T> test) {
		for (Component c : parent.getComponents()) {
			// Depth-first, each component checked before its children; the test only sees
			// components of the type. Null when nothing matches.
			if (type.isInstance(c) && test.test(type.cast(c))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static JDialog dialog(String title) {
		// Only showing dialogs count; null when none has this title.
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
				return (JDialog) w;
			}
		}
		return null;
	}

	/** Drops the files on the component as a file manager would (must run on the event thread). */
	public static void drop(Component target, File... files) {
		DropTarget dropTarget = target.getDropTarget();
		// The event offers only the file list flavor, so the target's drop handling receives the
		// files as a List<File>.
		dropTarget.drop(new DropTargetDropEvent(dropTarget.getDropTargetContext(), new Point(5, 5),
				DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
			@Override
			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.javaFileListFlavor.equals(flavor);
			}

			@Override
			public Transferable getTransferable() {
				return new Transferable() {
					public DataFlavor[] getTransferDataFlavors() {
						return new DataFlavor[] { DataFlavor.javaFileListFlavor };
					}

					public boolean isDataFlavorSupported(DataFlavor flavor) {
						return DataFlavor.javaFileListFlavor.equals(flavor);
					}

					public Object getTransferData(DataFlavor flavor) {
						return Arrays.asList(files);
					}
				};
			}
		});
	}

	/** An image whose left half is red and right half blue, in the format of its extension. */
	public static File image(File file, int width, int height) throws Exception {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, width / 2, height);
		g.setColor(Color.BLUE);
		// width - width / 2 covers odd widths: width 5 gives 2 red and 3 blue columns.
		g.fillRect(width / 2, 0, width - width / 2, height);
		g.dispose();
		String name = file.getName();
		// The format name is the text after the last dot, e.g. "png" for "b.png".
		ImageIO.write(img, name.substring(name.lastIndexOf('.') + 1), file);
		return file;
	}

	public static void disposeAll() throws Exception {
		onEdt(() -> {
			for (Window w : Window.getWindows()) {
				// Disposes every window in the JVM, not only this test's.
				w.dispose();
			}
			return null;
		});
	}

	/** Silent MPEG-1 Layer III frames: 128 kbit/s, 44.1 kHz, stereo, 417 bytes each. */
	public static File silentMp3(File file, int frameCount) throws Exception {
		// 417 is 144 × 128000 / 44100, rounded down, for unpadded frames. Only the first three
		// header bytes of each frame are set; the rest stays zero.
		byte[] frames = new byte[frameCount * 417];
		for (int i = 0; i < frames.length; i += 417) {
			frames[i] = (byte) 0xFF;
			frames[i + 1] = (byte) 0xFB;
			frames[i + 2] = (byte) 0x90;
		}
		Files.write(file.toPath(), frames);
		return file;
	}

	/** A temporary folder for a GUI test: when the test ends, its windows are closed, then the folder deleted. */
	public static class TemporaryFolderClosingWindows extends TemporaryFolder {
		@Override
		protected void after() {
			try {
				// Windows close before the folder is deleted, and the finally deletes it even when
				// closing fails; the failure is rethrown unchecked because after() cannot throw a
				// checked exception.
				disposeAll();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			} finally {
				super.after();
			}
		}

		/** A red and blue image of this name in the folder. */
		public File image(String name, int width, int height) throws Exception {
			return Gui.image(new File(getRoot(), name), width, height);
		}
	}
}

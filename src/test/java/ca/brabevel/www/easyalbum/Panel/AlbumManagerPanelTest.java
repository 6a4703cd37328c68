/*
 * Drives the real EasyAlbum window through its File manager tab and checks what the thumbnail
 * component ends up holding: which files become tiles, that each tile gets its image, and the
 * sizes written into the thumb folder. Further cases cover an unreadable file, the Nimbus look and
 * feel, a click on a tile that is still loading, and a second folder opened while the first loads.
 * Swing work runs on the event thread through onEdt, and waitFor polls until loading ends. The end
 * of loading is judged by the hidden progress bar and by no thread being inside the loader worker.
 */
package ca.brabevel.www.easyalbum.Panel;

import static ca.brabevel.www.easyalbum.Gui.onEdt;
import static ca.brabevel.www.easyalbum.Gui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ca.brabevel.www.easyalbum.EasyAlbum;
import ca.brabevel.www.easyalbum.Gui;
import ca.brabevel.www.easyalbum.ZoomImageFrame;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import javax.imageio.ImageIO;
import javax.swing.JTabbedPane;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.nimbus.NimbusLookAndFeel;

import org.junit.Rule;
import org.junit.Test;

/**
 * The File manager tab shows a folder's images as thumbnails, kept in its "thumb" subfolder.
 */
public class AlbumManagerPanelTest {

	@Rule
	public Gui.TemporaryFolderClosingWindows tmp = new Gui.TemporaryFolderClosingWindows();

	@Test
	public void showsTheFolderAsThumbnails() throws Exception {
		File a = tmp.image("a.jpg", 400, 200);
		File b = tmp.image("b.png", 100, 300);
		tmp.newFile("notes.txt");
		AlbumManagerPanel manager = show(tmp.getRoot());

		// Only the two images are counted; notes.txt is left out.
		assertEquals("2 files", manager.getLblNbImages().getText());
		HashSet<File> shown = new HashSet<File>();
		for (ThumbnailComponent.MyImage tile : manager.tc.images) {
			assertTrue(tile.getImage() != null);
			shown.add(tile.getFile());
		}
		assertEquals(new HashSet<File>(Arrays.asList(a, b)), shown);
		// Thumbnails are expected to fit 100 pixels on the longer side while keeping their
		// proportions: 400x200 scaled by 1/4 gives 100x50, and 100x300 scaled by 1/3 gives 33.3 by
		// 100, stored as 33x100.
		assertEquals("100x50", size(new File(tmp.getRoot(), "thumb/a.jpg")));
		assertEquals("33x100", size(new File(tmp.getRoot(), "thumb/b.png")));
	}

	@Test
	public void showsTheFolderUnderNimbus() throws Exception {
		File a = tmp.image("a.jpg", 400, 200);
		File folder = tmp.newFolder("trip");
		LookAndFeel laf = UIManager.getLookAndFeel();
		// The look and feel is global, so it is set on the event thread here and restored in the
		// finally block.
		onEdt(() -> {
			UIManager.setLookAndFeel(new NimbusLookAndFeel());
			return null;
		});
		try {
			AlbumManagerPanel manager = show(tmp.getRoot());
			// every tile is filled in, the folder's too (Nimbus' folder icon is no ImageIcon)
			HashSet<File> shown = new HashSet<File>();
			for (ThumbnailComponent.MyImage tile : manager.tc.images) {
				shown.add(tile.getFile());
			}
			assertEquals(new HashSet<File>(Arrays.asList(a, folder)), shown);
			assertEquals("100x50", size(new File(tmp.getRoot(), "thumb/a.jpg")));
		} finally {
			onEdt(() -> {
				UIManager.setLookAndFeel(laf);
				return null;
			});
		}
	}

	@Test
	public void anUnreadableImageLeavesTheOthersLoaded() throws Exception {
		File broken = tmp.newFile("broken.jpg");
		Files.write(broken.toPath(), "no picture".getBytes());
		for (int i = 0; i < 3; i++) {
			tmp.image("good" + i + ".jpg", 400, 200);
		}
		AlbumManagerPanel manager = show(tmp.getRoot());

		for (ThumbnailComponent.MyImage tile : manager.tc.images) {
			// The file name is the failure message, and only the broken file may lack an image.
			assertEquals(tile.getFile().getName(), !broken.equals(tile.getFile()), tile.getImage() != null);
		}
		// the progress went through the whole list
		assertEquals(100, manager.getProgressBar().getValue());
	}

	@Test
	public void aTileStillLoadingSelectsAndOpens() throws Exception {
		File photos = tmp.newFolder("photos");
		for (int i = 0; i < 4; i++) {
			// Large images keep the loader busy long enough for the last tile to still be empty
			// when it is clicked.
			Gui.image(new File(photos, "big" + i + ".jpg"), 2400, 1800);
		}
		AlbumManagerPanel manager = show(tmp.getRoot());

		// the last tile is clicked and opened right after the folder is listed, before its picture loads
		File last = onEdt(() -> {
			manager.getTfAddress().setText(photos.getPath());
			manager.getBtnGo().doClick();
			ThumbnailComponent.MyImage tile = manager.tc.images.lastElement();
			assertNull(tile.getImage());
			tile.dispatchEvent(new MouseEvent(tile, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1,
					false, MouseEvent.BUTTON1));
			// Runs the tile's pressed action directly after the click event, with no event object.
			tile.getActionMap().get("pressed").actionPerformed(null);
			return manager.tc.files.lastElement();
		});
		assertEquals(last.getName(), manager.getLblImgName().getText());
		assertTrue(onEdt(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof ZoomImageFrame
				&& w.isShowing() && ((ZoomImageFrame) w).getTitle().startsWith(last.getName() + " - "))));
		// Waits until no loader is running, so none outlives the test and its folder.
		assertTrue(waitFor(() -> !loadingThumbnails()));
	}

	@Test
	public void anotherFolderOpenedWhileTheFirstLoadsShowsOnlyItsOwn() throws Exception {
		File first = tmp.newFolder("first");
		File second = tmp.newFolder("second");
		HashSet<File> small = new HashSet<File>();
		for (int i = 0; i < 4; i++) {
			Gui.image(new File(first, "big" + i + ".jpg"), 2400, 1800);
			small.add(Gui.image(new File(second, "small" + i + ".jpg"), 40, 30));
		}
		AlbumManagerPanel manager = show(tmp.getRoot());

		// Both folders are requested in one event-thread task, so the second request comes before
		// the first folder can finish loading.
		onEdt(() -> {
			manager.getTfAddress().setText(first.getPath());
			manager.getBtnGo().doClick();
			manager.getTfAddress().setText(second.getPath());
			manager.getBtnGo().doClick();
			return null;
		});
		assertTrue(waitFor(() -> !loadingThumbnails() && !manager.getProgressBar().isVisible()));

		HashSet<File> shown = new HashSet<File>();
		for (ThumbnailComponent.MyImage tile : manager.tc.images) {
			assertTrue(tile.getImage() != null);
			shown.add(tile.getFile());
		}
		assertEquals(small, shown);
	}

	/** Whether a worker still fills thumbnails in. */
	private static boolean loadingThumbnails() {
		// Every thread's stack is searched, so a worker belonging to any panel counts, not only
		// this one's.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement call : stack) {
				if (call.getClassName().equals(ThumbnailComponent.LoadImagesWorker.class.getName())
						&& call.getMethodName().equals("doInBackground")) {
					return true;
				}
			}
		}
		return false;
	}

	/** Opens the File manager tab, then goes to the folder. */
	private static AlbumManagerPanel show(File folder) throws Exception {
		AlbumManagerPanel manager = onEdt(() -> {
			EasyAlbum.createAndShowGUI();
			JTabbedPane tabs = Gui.find(EasyAlbum.frame.getContentPane(), JTabbedPane.class, t -> true);
			tabs.setSelectedIndex(2);
			return (AlbumManagerPanel) tabs.getSelectedComponent();
		});
		// the listing of the start folder is done first
		assertTrue(waitFor(() -> manager.tc.files != null && !manager.getProgressBar().isVisible()));

		onEdt(() -> {
			manager.getTfAddress().setText(folder.getPath());
			manager.getBtnGo().doClick();
			return null;
		});
		// A hidden progress bar is taken as the end of both the listing and the thumbnail loading.
		assertTrue(waitFor(() -> !manager.getProgressBar().isVisible()));
		return manager;
	}

	private static String size(File image) throws Exception {
		BufferedImage read = ImageIO.read(image);
		return read.getWidth() + "x" + read.getHeight();
	}
}

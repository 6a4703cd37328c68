package ca.brabevel.www.easyalbum.Panel;

import static ca.brabevel.www.easyalbum.Gui.onEdt;
import static ca.brabevel.www.easyalbum.Gui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ca.brabevel.www.easyalbum.EasyAlbum;
import ca.brabevel.www.easyalbum.Gui;

import java.awt.image.BufferedImage;
import java.io.File;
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
		// The text file must be neither counted nor shown; the count stays at "2 files".
		tmp.newFile("notes.txt");
		AlbumManagerPanel manager = show(tmp.getRoot());

		assertEquals("2 files", manager.getLblNbImages().getText());
		HashSet<File> shown = new HashSet<File>();
		for (ThumbnailComponent.MyImage tile : manager.tc.images) {
			assertTrue(tile.getImage() != null);
			shown.add(tile.getFile());
		}
		assertEquals(new HashSet<File>(Arrays.asList(a, b)), shown);
		// Thumbnails fit a 100x100 box and keep their aspect ratio: 400x200 becomes 100x50, and
		// 100x300 becomes 33x100 (100*100/300, truncated).
		assertEquals("100x50", size(new File(tmp.getRoot(), "thumb/a.jpg")));
		assertEquals("33x100", size(new File(tmp.getRoot(), "thumb/b.png")));
	}

	@Test
	public void showsTheFolderUnderNimbus() throws Exception {
		File a = tmp.image("a.jpg", 400, 200);
		// The subfolder gets a tile of its own, drawn with the look and feel's folder icon.
		File folder = tmp.newFolder("trip");
		// The look and feel is global, so it is saved here and restored in finally; otherwise
		// Nimbus would carry into later tests.
		LookAndFeel laf = UIManager.getLookAndFeel();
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

	/** Opens the File manager tab, then goes to the folder. */
	private static AlbumManagerPanel show(File folder) throws Exception {
		AlbumManagerPanel manager = onEdt(() -> {
			EasyAlbum.createAndShowGUI();
			JTabbedPane tabs = Gui.find(EasyAlbum.frame.getContentPane(), JTabbedPane.class, t -> true);
			// Index 2 is the File manager tab, so this depends on the order of the tabs.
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
		// The progress bar is hidden once the folder's listing and thumbnails are done.
		assertTrue(waitFor(() -> !manager.getProgressBar().isVisible()));
		return manager;
	}

	private static String size(File image) throws Exception {
		BufferedImage read = ImageIO.read(image);
		return read.getWidth() + "x" + read.getHeight();
	}
}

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
		AlbumManagerPanel manager = onEdt(() -> {
			EasyAlbum.createAndShowGUI();
			JTabbedPane tabs = Gui.find(EasyAlbum.frame.getContentPane(), JTabbedPane.class, t -> true);
			tabs.setSelectedIndex(2);
			return (AlbumManagerPanel) tabs.getSelectedComponent();
		});
		// the listing of the start folder is done first
		assertTrue(waitFor(() -> manager.tc.files != null && !manager.getProgressBar().isVisible()));

		onEdt(() -> {
			manager.getTfAddress().setText(tmp.getRoot().getPath());
			manager.getBtnGo().doClick();
			return null;
		});
		assertTrue(waitFor(() -> !manager.getProgressBar().isVisible()));

		assertEquals("2 files", manager.getLblNbImages().getText());
		HashSet<File> shown = new HashSet<File>();
		for (ThumbnailComponent.MyImage tile : manager.tc.images) {
			assertTrue(tile.getImage() != null);
			shown.add(tile.getFile());
		}
		assertEquals(new HashSet<File>(Arrays.asList(a, b)), shown);
		assertEquals("100x50", size(new File(tmp.getRoot(), "thumb/a.jpg")));
		assertEquals("33x100", size(new File(tmp.getRoot(), "thumb/b.png")));
	}

	private static String size(File image) throws Exception {
		BufferedImage read = ImageIO.read(image);
		return read.getWidth() + "x" + read.getHeight();
	}
}

/*
 * Loads pictures into the main window's list in two ways: a file chooser answered while it is
 * open, and a simulated drop of files and folders. The test then checks the list model, the "N
 * images" label and the buttons that need a non-empty list. The second test also removes an entry
 * through the list's "delete" action and empties the list with File > New. Windows and files go
 * away with the rule when each test ends.
 */
package ca.brabevel.www.easyalbum;

import static ca.brabevel.www.easyalbum.Gui.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ca.brabevel.www.easyalbum.Panel.ListIconPanel;
import ca.brabevel.www.easyalbum.Panel.MySP;
import ca.brabevel.www.easyalbum.Panel.SlideshowPanel;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import javax.swing.JFileChooser;

import org.junit.Rule;
import org.junit.Test;

/**
 * The picture list: loading images (file chooser, drag and drop), removing one, New.
 */
public class PicturesTest {

	@Rule
	public Gui.TemporaryFolderClosingWindows tmp = new Gui.TemporaryFolderClosingWindows();

	@Test
	public void loadsTheImagesChosenInTheFileChooser() throws Exception {
		File a = tmp.image("a.jpg", 40, 30);
		File b = tmp.image("b.png", 40, 30);
		onEdt(() -> {
			EasyAlbum.createAndShowGUI();
			// The handler is queued before the Browse click, since the Open chooser blocks the
			// click until approveSelection closes it.
			Gui.answer("Open", d -> {
				JFileChooser chooser = Gui.find(d, JFileChooser.class, c -> true);
				chooser.setSelectedFiles(new File[] { a, b });
				chooser.approveSelection();
			});
			MyToolBar.bbrowse.doClick();
			return null;
		});

		// The chosen files are listed in the order they were selected.
		assertEquals(Arrays.asList(a, b), Collections.list(MySP.model.elements()));
		assertEquals("2 images", ListIconPanel.lnbpics.getText());
		assertTrue(ListIconPanel.removeButton.isEnabled() && ListIconPanel.moveUp.isEnabled() && ListIconPanel.moveDown.isEnabled());
		// the album goes beside the images, and can be generated
		assertEquals(new File(tmp.getRoot(), "slideshow").getPath(), SlideshowPanel.getOutput());
		assertTrue(MyToolBar.getGenerateHTMLAction().isEnabled());
	}

	@Test
	public void droppedImagesAndFoldersAreListedThenRemovedAndClearedByNew() throws Exception {
		File a = tmp.image("a.png", 40, 30);
		// The drop mixes an image, a text file and a folder that holds an image and a subfolder
		// with another image.
		File notes = tmp.newFile("notes.txt");
		File folder = tmp.newFolder("trip");
		File b = Gui.image(new File(folder, "b.jpg"), 40, 30);
		File c = Gui.image(new File(tmp.newFolder("trip", "day2"), "c.gif"), 40, 30);
		onEdt(() -> {
			EasyAlbum.createAndShowGUI();
			Gui.drop(MySP.list, a, notes, folder);
			return null;
		});
		// images only, the folder's and its subfolder's too
		assertEquals(new HashSet<File>(Arrays.asList(a, b, c)), new HashSet<Object>(Collections.list(MySP.model.elements())));
		assertEquals("3 images", ListIconPanel.lnbpics.getText());
		assertTrue(ListIconPanel.removeButton.isEnabled());

		// Remove (Ctrl+D) takes the selected image out and selects the next one
		Object second = onEdt(() -> MySP.model.get(1));
		Object third = onEdt(() -> MySP.model.get(2));
		onEdt(() -> {
			MySP.list.setSelectedIndex(1);
			// The "delete" action bound on the list's scroll pane is invoked directly, with no
			// event.
			ListIconPanel.mySP.getActionMap().get("delete").actionPerformed(null);
			return null;
		});
		assertFalse(MySP.model.contains(second));
		assertEquals(2, MySP.model.size());
		// Once index 1 is removed, the former third entry moves to index 1 and is the one
		// selected.
		assertEquals(third, MySP.list.getSelectedValue());
		assertEquals("2 images", ListIconPanel.lnbpics.getText());

		// New empties the list, which shows its drop hint again
		onEdt(() -> {
			MyMenu.newItem.doClick();
			return null;
		});
		assertEquals(0, MySP.model.size());
		// After New the drop state is cleared as well as the model.
		assertFalse(MySP.isDropPassed());
	}
}

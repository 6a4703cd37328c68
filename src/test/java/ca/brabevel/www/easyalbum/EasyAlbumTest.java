/*
 * Drives EasyAlbum.main in the two ways it starts. With no arguments it reads the settings file
 * named by HTMLProperties.propertiesFile and shows the album window. With one image path it opens
 * only the viewer. EasyAlbum.frame, EasyAlbum.passed and the settings path are static, so each
 * test sets what it needs and puts it back afterwards. The rule closes every window before the
 * temporary folder is deleted.
 */
package ca.brabevel.www.easyalbum;

import static ca.brabevel.www.easyalbum.Gui.onEdt;
import static ca.brabevel.www.easyalbum.Gui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ca.brabevel.www.easyalbum.Panel.FullsizePanel;

import java.awt.Frame;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

/**
 * EasyAlbum.main: the album window with the user's settings, or the viewer for one image.
 */
public class EasyAlbumTest {

	@Rule
	public Gui.TemporaryFolderClosingWindows tmp = new Gui.TemporaryFolderClosingWindows();

	@After
	public void resetPassed() {
		// The flag is static, so a value set during one test would otherwise still be there in the
		// next.
		EasyAlbum.passed = false;
	}

	@Test
	public void startsTheAlbumWindowWithTheSavedSettings() throws Exception {
		String userFile = HTMLProperties.propertiesFile;
		// Pointing the path into the temporary folder means the developer's own settings file is
		// neither read nor overwritten.
		HTMLProperties.propertiesFile = tmp.newFile("easyalbum.properties").getPath();
		try (Writer out = new FileWriter(HTMLProperties.propertiesFile)) {
			out.write("imgWidth=1024\nlookAndFeel=" + MetalLookAndFeel.class.getName() + "\n");
		}
		try {
			// Clearing the field on the event thread lets the wait below tell the new window apart
			// from one left by an earlier test.
			onEdt(() -> EasyAlbum.frame = null);
			EasyAlbum.main(new String[0]);
			// This polls for up to 20 seconds rather than checking once, because the window may
			// show only after main has returned.
			assertTrue(waitFor(() -> EasyAlbum.frame != null && EasyAlbum.frame.isShowing()));

			assertEquals("EasyAlbum", EasyAlbum.frame.getTitle());
			assertEquals(MetalLookAndFeel.class, UIManager.getLookAndFeel().getClass());
			// The imgWidth=1024 written above reaches the full-size panel through the loaded
			// settings.
			assertEquals(1024, FullsizePanel.getSpWidth());
			JTabbedPane tabs = Gui.find(EasyAlbum.frame.getContentPane(), JTabbedPane.class, t -> true);
			assertEquals("Pictures Layout File manager", tabs.getTitleAt(0) + " " + tabs.getTitleAt(1) + " " + tabs.getTitleAt(2));
			// nothing to generate before images are loaded
			assertFalse(MyToolBar.getGenerateHTMLAction().isEnabled());
		} finally {
			// back to the defaults, not the developer's own settings
			HTMLProperties.propertiesFile = new File(tmp.getRoot(), "none").getPath();
			// Reloading must happen before the path is restored; in the other order the
			// developer's file would be loaded into the static settings.
			new HTMLProperties().loadProperties();
			HTMLProperties.propertiesFile = userFile;
		}
	}

	@Test
	public void opensTheViewerForOneImageArgument() throws Exception {
		File image = tmp.image("view.png", 120, 80);
		onEdt(() -> EasyAlbum.frame = null);

		EasyAlbum.main(new String[] { image.getPath() });

		// The viewer is looked up on the event thread among all frames, since main returns no
		// reference to it.
		ZoomImageFrame viewer = onEdt(() -> {
			for (Frame f : Frame.getFrames()) {
				if (f instanceof ZoomImageFrame && f.isShowing()) {
					return (ZoomImageFrame) f;
				}
			}
			return null;
		});
		assertEquals("view.png - JView", viewer.getTitle());
		// 120 is the width given to tmp.image, so the frame holds the file's own pixels.
		assertEquals(120, viewer.zoomImage.getImage().getWidth(null));
		// built on the event thread, its Properties are filled in
		assertEquals("120", viewer.getExifPanel().getTfImgWidth().getText());
		// no album window
		assertNull(EasyAlbum.frame);
	}
}

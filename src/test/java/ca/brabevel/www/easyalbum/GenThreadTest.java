package ca.brabevel.www.easyalbum;

import static org.junit.Assert.assertTrue;

import ca.brabevel.www.easyalbum.Panel.MySP;
import ca.brabevel.www.easyalbum.Panel.PropertiesPanel;
import ca.brabevel.www.easyalbum.Panel.SlideshowPanel;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Generating the album from the window's settings: pages, full-size copies and thumbnails.
 */
public class GenThreadTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void closeWindows() {
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
	}

	@Test
	public void writesPagesNamingEveryImage() throws Exception {
		File[] images = { jpeg("a.jpg", 1000, 500), jpeg("b.jpg", 300, 400), jpeg("c.jpg", 500, 500) };
		File out = new File(tmp.getRoot(), "album");
		SwingUtilities.invokeAndWait(() -> {
			EasyAlbum.createAndShowGUI();
			for (File image : images) {
				MySP.model.addElement(image);
			}
			SlideshowPanel.setOutput(out.getPath());
			// two images a page
			PropertiesPanel.getSPnumpics().setValue(2);
			PropertiesPanel.getSpNumRows().setValue(1);
			HTMLMonitor.generateHTMLMonitor();
		});
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof GenThread) {
				t.join(60000);
			}
		}

		String page1 = new String(Files.readAllBytes(new File(out, "slideshow1.html").toPath()), "UTF-8");
		String page2 = new String(Files.readAllBytes(new File(out, "slideshow2.html").toPath()), "UTF-8");
		assertTrue(page1.contains("name=\"a.jpg\"") && page1.contains("name=\"b.jpg\""));
		assertTrue(page2.contains("name=\"c.jpg\""));
		// every page has its head and the menu to the other pages
		assertTrue(page2.startsWith("<!DOCTYPE") && page2.contains("<a href=\"slideshow1.html\">Prev</a>"));
		assertTrue(page1.contains("<a href=\"slideshow2.html\">Next</a>"));
		// the full-size copy fits 640x480; the page gives its size as read back from the file
		assertTrue(new File(out, "a.jpg").isFile() && new File(out, "thumbnail/c.jpg").isFile());
		assertTrue(page1.contains("'thumbnail/a.jpg',640,320,"));
	}

	private File jpeg(String name, int width, int height) throws Exception {
		File file = new File(tmp.getRoot(), name);
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}
}

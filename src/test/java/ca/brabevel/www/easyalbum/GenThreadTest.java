/*
 * Fills the album window's static panels on the event thread and starts
 * HTMLMonitor.generateHTMLMonitor. The test then waits for the GenThread worker and reads back the
 * pages, full-size copies, thumbnails and script written to the output folder. createAndShowGUI
 * runs first in every test, so the static spinners and combos exist before they are set. Colours
 * go through a chooser dialog that Gui.answer handles before the swatch is pressed. Preview is
 * checked by clicking its toolbar button once generation has ended.
 */
package ca.brabevel.www.easyalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ca.brabevel.www.easyalbum.Panel.CSSTablePanel;
import ca.brabevel.www.easyalbum.Panel.FullsizePanel;
import ca.brabevel.www.easyalbum.Panel.ImageBorderPanel;
import ca.brabevel.www.easyalbum.Panel.MySP;
import ca.brabevel.www.easyalbum.Panel.PropertiesPanel;
import ca.brabevel.www.easyalbum.Panel.SlideshowPanel;
import ca.brabevel.www.easyalbum.Panel.ThumbnailSettingsPanel;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;

/**
 * Generating the album from the window's settings: pages, full-size copies and thumbnails, the
 * layout settings, and Preview of the result.
 */
public class GenThreadTest {

	@Rule
	public Gui.TemporaryFolderClosingWindows tmp = new Gui.TemporaryFolderClosingWindows();

	@Test
	public void writesPagesNamingEveryImage() throws Exception {
		// The three pictures have different shapes; a.jpg at 1000x500 is the one whose scaled size
		// is checked below.
		File[] images = { jpeg("a.jpg", 1000, 500), jpeg("b.jpg", 300, 400), jpeg("c.jpg", 500, 500) };
		File out = new File(tmp.getRoot(), "album");
		SwingUtilities.invokeAndWait(() -> {
			EasyAlbum.createAndShowGUI();
			for (File image : images) {
				MySP.model.addElement(image);
			}
			SlideshowPanel.setOutput(out.getPath());
			FullsizePanel.spWidth.setValue(640);
			FullsizePanel.spHeight.setValue(480);
			// two images a page
			PropertiesPanel.getSPnumpics().setValue(2);
			// One row of two cells gives two images a page.
			PropertiesPanel.getSpNumRows().setValue(1);
			HTMLMonitor.generateHTMLMonitor();
		});
		// Generation runs on its own thread, so the files are read only after that thread has
		// ended.
		awaitGeneration();

		String page1 = new String(Files.readAllBytes(new File(out, "slideshow1.html").toPath()), "UTF-8");
		String page2 = new String(Files.readAllBytes(new File(out, "slideshow2.html").toPath()), "UTF-8");
		// At two images a page, three images make two pages: a and b on page 1, c on page 2.
		assertTrue(page1.contains("name=\"a.jpg\"") && page1.contains("name=\"b.jpg\""));
		assertTrue(page2.contains("name=\"c.jpg\""));
		// every page has its head and the menu to the other pages
		assertTrue(page2.startsWith("<!DOCTYPE") && page2.contains("<a href=\"slideshow1.html\">Prev</a>"));
		assertTrue(page1.contains("<a href=\"slideshow2.html\">Next</a>"));
		// the full-size copy fits 640x480; the page gives its size as read back from the file
		assertTrue(new File(out, "a.jpg").isFile() && new File(out, "thumbnail/c.jpg").isFile());
		// Fitting 1000x500 into 640x480 takes the smaller factor, min(640/1000, 480/500) = 0.64,
		// which gives 640x320.
		assertTrue(page1.contains("'thumbnail/a.jpg',640,320,"));
	}

	@Test
	public void layoutAndThumbnailSettingsReachTheAlbum() throws Exception {
		File png = tmp.image("a.png", 400, 200);
		File gif = tmp.image("b.gif", 200, 400);
		File out = new File(tmp.getRoot(), "album");
		SwingUtilities.invokeAndWait(() -> {
			EasyAlbum.createAndShowGUI();
			MySP.model.addElement(png);
			MySP.model.addElement(gif);
			SlideshowPanel.setOutput(out.getPath());
			FullsizePanel.spWidth.setValue(640);
			FullsizePanel.spHeight.setValue(480);
			ThumbnailSettingsPanel.spWidth.setValue(80);
			ThumbnailSettingsPanel.spHeight.setValue(80);
			ImageBorderPanel.cb.setSelectedItem("dashed");
			ImageBorderPanel.cbColor.setSelectedItem("thin");
			// The red picked in the chooser appears in the page as rgb(255,0,0).
			chooseColour(ImageBorderPanel.bgcolor, Color.RED);
			CSSTablePanel.cbWidthTable.setSelectedItem("solid");
			CSSTablePanel.cbBorderWidth.setSelectedItem("medium");
			chooseColour(CSSTablePanel.bgcolorTable, Color.BLUE);
			CSSTablePanel.cellspacetf.setText("3");
			HTMLMonitor.generateHTMLMonitor();
		});
		awaitGeneration();

		String page = new String(Files.readAllBytes(new File(out, "slideshow1.html").toPath()), "UTF-8");
		// The border style combo gives "dashed", the second combo's "thin" becomes border-width,
		// and the swatch gives border-color.
		assertTrue(page, page.contains("img{border-style:dashed;border-color:rgb(255,0,0);border-width: thin}"));
		// For the table, cbWidthTable's "solid" becomes border-style and cbBorderWidth's "medium"
		// becomes border-width.
		assertTrue(page, page.contains("table{border-color:rgb(0,0,255);border-style:solid;border-width:medium}"));
		assertTrue(page, page.contains("cellspacing=\"3\""));
		// PNG and GIF pictures are written in their own format; the thumbnails fit in 80x80
		assertEquals(640, ImageIO.read(new File(out, "a.png")).getWidth());
		BufferedImage thumbnail = ImageIO.read(new File(out, "thumbnail/b.gif"));
		// 200x400 fitted into 80x80 takes min(0.4, 0.2) = 0.2, giving 40x80.
		assertEquals("40x80", thumbnail.getWidth() + "x" + thumbnail.getHeight());
		// The full-size GIF fitted into 640x480 takes min(3.2, 1.2) = 1.2, giving 240x480; the
		// thumbnail's 40x80 follows it.
		assertTrue(page, page.contains("'thumbnail/b.gif',240,480,40,80)"));
		// the pages' Exif links call showInfo, from the script written beside them
		String script = new String(Files.readAllBytes(new File(out, "showInfo.js").toPath()), "UTF-8");
		assertTrue(page.contains("src=\"showInfo.js\"") && script.contains("function showInfo(title, exif)"));
	}

	@Test
	public void previewOpensTheFirstPage() throws Exception {
		File image = jpeg("a.jpg", 100, 100);
		File out = new File(tmp.getRoot(), "album");
		SwingUtilities.invokeAndWait(() -> {
			EasyAlbum.createAndShowGUI();
			MySP.model.addElement(image);
			SlideshowPanel.setOutput(out.getPath());
			HTMLMonitor.generateHTMLMonitor();
		});
		awaitGeneration();
		// Preview becomes enabled only after generation, so this polls instead of checking once.
		assertTrue(Gui.waitFor(() -> MyToolBar.bPreview.isEnabled()));

		// Preview hands page 1 to the desktop; where no application opens it (as under xvfb on CI),
		// the error names the page
		AtomicReference<Object> error = new AtomicReference<Object>();
		// The handler is registered before the click because the error dialog would block the
		// click until it closed.
		Gui.answer("Could not open file", d -> {
			error.set(Gui.find(d, JOptionPane.class, p -> true).getMessage());
			d.dispose();
		});
		Gui.onEdt(() -> {
			MyToolBar.bPreview.doClick();
			return null;
		});
		// If an application did open the page, no dialog appears and nothing more is checked.
		if (error.get() != null) {
			assertTrue(error.get().toString(), error.get().toString().contains(new File(out, "slideshow1.html").getPath()));
		}
	}

	/** Presses the colour swatch and picks the colour in the chooser it opens. */
	private static void chooseColour(MyLabel swatch, Color colour) {
		// The handler is queued before the press, since the press opens the chooser and may not
		// return until OK closes it.
		Gui.answer("Color chooser", d -> {
			Gui.find(d, JColorChooser.class, c -> true).setColor(colour);
			Gui.find(d, JButton.class, b -> "OK".equals(b.getText())).doClick();
		});
		// This is a left-button press at (5,5) inside the swatch, dispatched straight to it.
		swatch.dispatchEvent(new MouseEvent(swatch, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1, false,
				MouseEvent.BUTTON1));
	}

	private static void awaitGeneration() throws InterruptedException {
		// Every live GenThread is joined for up to 60 seconds. If none is alive, generation has
		// already ended and the loop returns at once.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof GenThread) {
				t.join(60000);
			}
		}
	}

	private File jpeg(String name, int width, int height) throws Exception {
		File file = new File(tmp.getRoot(), name);
		// The image is all black, with RGB and no alpha channel, so the standard JPEG writer
		// accepts it.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}
}

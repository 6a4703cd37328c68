/*
 * Runs the Convert dialog over the main window's picture list. A BMP is added, the dialog is
 * built, "jpeg" is selected in its format list and the convert button clicked. The test then looks
 * for the JPEG beside the source, polling because the file appears only after the click returns.
 * One test overwrites an existing, longer JPEG after answering the "File already exists" prompt.
 * Another checks that the format list holds exactly jpeg and bmp.
 */
package ca.brabevel.www.easyalbum.Panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ca.brabevel.www.easyalbum.EasyAlbum;
import ca.brabevel.www.easyalbum.Gui;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;

/**
 * The convert dialog writes each BMP of the list as a JPEG beside it.
 */
public class ConvertTest {

	@Rule
	public Gui.TemporaryFolderClosingWindows tmp = new Gui.TemporaryFolderClosingWindows();

	@Test
	public void convertsTheListedBitmapsToJpeg() throws Exception {
		File bmp = new File(tmp.getRoot(), "scan.bmp");
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "bmp", bmp);
		SwingUtilities.invokeAndWait(() -> {
			EasyAlbum.createAndShowGUI();
			MySP.model.addElement(bmp);
			// The constructor shows the dialog without blocking, so it is found by title among the
			// open windows.
			new Convert();
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && "Convert File format".equals(((JDialog) w).getTitle())) {
					Gui.find(w, JList.class, list -> true).setSelectedValue("jpeg", false);
				}
			}
			Convert.getConvertIst().doClick();
		});

		File jpeg = new File(tmp.getRoot(), "scan.jpg");
		// This polls up to 100 times at 100 ms, about 10 seconds, for the output to appear.
		for (int i = 0; i < 100 && !jpeg.isFile(); i++) {
			Thread.sleep(100);
		}
		// The file can exist before all its bytes are written, so the reading waits a little
		// longer.
		Thread.sleep(500);
		assertTrue(jpeg.isFile());
		// 64 is the width of the bitmap written above, so the JPEG keeps the picture's size.
		assertEquals(64, ImageIO.read(jpeg).getWidth());
	}

	@Test
	public void replacingALongerJpegLeavesNoOldBytes() throws Exception {
		File bmp = new File(tmp.getRoot(), "scan.bmp");
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "bmp", bmp);
		File jpeg = new File(tmp.getRoot(), "scan.jpg");
		// 200000 zero bytes is far longer than the 64x48 JPEG that replaces it, so any old tail
		// would show in the length and the last byte.
		Files.write(jpeg.toPath(), new byte[200000]);
		// clicked after the dialog's shown event, which resets the option pane's value
		Gui.answer("File already exists", d -> SwingUtilities.invokeLater(
				() -> Gui.find(d, JButton.class, b -> "Yes".equals(b.getText())).doClick()));
		SwingUtilities.invokeAndWait(() -> {
			EasyAlbum.createAndShowGUI();
			MySP.model.addElement(bmp);
			new Convert();
			Gui.find(Gui.dialog("Convert File format"), JList.class, list -> true).setSelectedValue("jpeg", false);
			Convert.getConvertIst().doClick();
		});
		// the new file ends with the JPEG end marker, and nothing of the old one follows it
		assertTrue(Gui.waitFor(() -> {
			// While the file is still empty, a single zero byte makes the check fail rather than
			// index outside the array.
			byte[] bytes = jpeg.length() > 0 ? Files.readAllBytes(jpeg.toPath()) : new byte[1];
			// A length under 200000 that ends in 0xD9 means the old trailing bytes are gone.
			return bytes.length < 200000 && bytes[bytes.length - 1] == (byte) 0xD9;
		}));
	}

	@Test
	public void offersOnlyTheFormatsItWrites() throws Exception {
		JList<?> formats = Gui.onEdt(() -> {
			EasyAlbum.createAndShowGUI();
			new Convert();
			return Gui.find(Gui.dialog("Convert File format"), JList.class, list -> true);
		});
		// The list holds exactly two entries, in the order jpeg then bmp.
		assertEquals(2, formats.getModel().getSize());
		assertEquals("jpeg bmp", formats.getModel().getElementAt(0) + " " + formats.getModel().getElementAt(1));
	}
}

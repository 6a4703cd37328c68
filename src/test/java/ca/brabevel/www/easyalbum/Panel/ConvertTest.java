package ca.brabevel.www.easyalbum.Panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ca.brabevel.www.easyalbum.EasyAlbum;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The convert dialog writes each BMP of the list as a JPEG beside it.
 */
public class ConvertTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void closeWindows() {
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
	}

	@Test
	public void convertsTheListedBitmapsToJpeg() throws Exception {
		File bmp = new File(tmp.getRoot(), "scan.bmp");
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "bmp", bmp);
		SwingUtilities.invokeAndWait(() -> {
			EasyAlbum.createAndShowGUI();
			MySP.model.addElement(bmp);
			new Convert();
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && "Convert File format".equals(((JDialog) w).getTitle())) {
					findList(w).setSelectedValue("jpeg", false);
				}
			}
			Convert.getConvertIst().doClick();
		});

		File jpeg = new File(tmp.getRoot(), "scan.jpg");
		for (int i = 0; i < 100 && !jpeg.isFile(); i++) {
			Thread.sleep(100);
		}
		Thread.sleep(500);
		assertTrue(jpeg.isFile());
		assertEquals(64, ImageIO.read(jpeg).getWidth());
	}

	private static JList<?> findList(Container container) {
		for (Component c : container.getComponents()) {
			if (c instanceof JList) {
				return (JList<?>) c;
			}
			if (c instanceof Container && findList((Container) c) != null) {
				return findList((Container) c);
			}
		}
		return null;
	}
}

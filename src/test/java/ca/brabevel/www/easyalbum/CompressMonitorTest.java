/*
 * Drives the EasyAlbum window end to end. It drops two images on the list, sets an output folder
 * and a 100 by 100 bound, and clicks Compress. It then waits until every CompressWorkerThread is
 * done and checks each output file's dimensions.
 */
package ca.brabevel.www.easyalbum;

import static ca.brabevel.www.easyalbum.Gui.onEdt;
import static ca.brabevel.www.easyalbum.Gui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ca.brabevel.www.easyalbum.Panel.FullsizePanel;
import ca.brabevel.www.easyalbum.Panel.MySP;
import ca.brabevel.www.easyalbum.Panel.SlideshowPanel;
import ca.brabevel.www.easyalbum.workers.CompressWorkerThread;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

/**
 * Compress writes every picture of the list, at the image settings' size, into the output folder.
 */
public class CompressMonitorTest {

	@Rule
	public Gui.TemporaryFolderClosingWindows tmp = new Gui.TemporaryFolderClosingWindows();

	@After
	public void resetCompress() {
		// The action listener is reached statically and shared across tests, so clearing its
		// compress flag starts the next test from an idle state.
		EasyAlbum.getActionListener().compress = false;
	}

	@Test
	public void writesThePicturesAtTheImageSizeIntoTheOutputFolder() throws Exception {
		File a = tmp.image("a.jpg", 400, 200);
		File b = tmp.image("b.png", 100, 300);
		File out = new File(tmp.getRoot(), "small");
		// when done, the workers hand the folder to the desktop; where nothing opens it (as on CI)
		// each says so in a dialog, closed here
		Timer closer = new Timer(50, e -> {
			JDialog error = Gui.dialog("Could not open file");
			if (error != null) {
				error.dispose();
			}
		});
		onEdt(() -> {
			EasyAlbum.createAndShowGUI();
			Gui.drop(MySP.list, a, b);
			SlideshowPanel.setOutput(out.getPath());
			FullsizePanel.spWidth.setValue(100);
			FullsizePanel.spHeight.setValue(100);
			closer.start();
			MyToolBar.compressButton.doClick();
			return null;
		});
		try {
			assertTrue(waitFor(() -> {
				for (CompressWorkerThread worker : CompressMonitor.getWorkers()) {
					if (!worker.isDone()) {
						return false;
					}
				}
				return true;
			}));
			// The aspect ratio is kept within the 100x100 bound: 400x200 scaled by 100/400 gives
			// 100x50, and 100x300 scaled by 100/300 gives 33.3x100, which comes out as 33x100.
			assertEquals("100x50", size(new File(out, "a.jpg")));
			assertEquals("33x100", size(new File(out, "b.png")));
			// The pause leaves the timer time to close any error dialog that appears after the
			// workers finish, before finally stops it.
			Thread.sleep(500);
		} finally {
			onEdt(() -> {
				closer.stop();
				return null;
			});
		}
	}

	private static String size(File image) throws Exception {
		BufferedImage read = ImageIO.read(image);
		return read.getWidth() + "x" + read.getHeight();
	}
}

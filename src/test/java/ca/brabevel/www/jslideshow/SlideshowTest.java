/*
 * Launches the Slideshow applet through AppletHost and checks its list, caption and counter while
 * stepping forward and back and while the timed show runs. Every read and click goes through
 * onEdt, and waitFor polls a condition on the event thread until it holds or 15 seconds pass.
 */
package ca.brabevel.www.jslideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ca.brabevel.www.jslideshow.host.AppletHost;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the Slideshow applet in the applet host on three images of widths 40, 50 and 60, so the
 * width of the shown image tells which one is on screen.
 */
public class SlideshowTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void showsStepsAndRunsTheSlideshow() throws Exception {
		String[] args = { "Slideshow", "description=Red|Green|Blue", "comment=First|Second|Third",
				image(40), image(50), image(60) };
		AppletHost host = AppletHost.launch(args);
		try {
			Slideshow show = (Slideshow) host.getApplets().nextElement();
			// Images load after launch, so the first one is awaited by its width.
			waitFor(() -> shownWidth(show) == 40);
			assertEquals(Arrays.asList("Red", "Green", "Blue"), onEdt(() -> Arrays.asList(show.model.toArray())));
			assertEquals("Image 01 of 3", onEdt(() -> show.nbImages.getText()));

			onEdt(() -> { show.bnext.doClick(); return null; });
			waitFor(() -> shownWidth(show) == 50);
			assertEquals("Second", onEdt(() -> show.dispImage.getText()));
			assertEquals("Image 02 of 3", onEdt(() -> show.nbImages.getText()));

			onEdt(() -> { show.bback.doClick(); return null; });
			waitFor(() -> shownWidth(show) == 40);
			assertEquals("First", onEdt(() -> show.dispImage.getText()));

			onEdt(() -> { show.delayspinner.setValue(1); show.bslideshow.doClick(); return null; });
			// Next is disabled once the show starts.
			assertFalse(onEdt(() -> show.bnext.isEnabled()));
			// the show walks on to the last image and stops there
			waitFor(() -> show.compt == 3 && shownWidth(show) == 60);
			assertEquals("Third", onEdt(() -> show.dispImage.getText()));
			assertEquals("Image 03 of 3", onEdt(() -> show.nbImages.getText()));
		} finally {
			onEdt(() -> { host.getFrame().dispose(); return null; });
		}
	}

	@Test
	public void stopBeforeTheFirstSlideKeepsTheShowWorking() throws Exception {
		AppletHost host = AppletHost.launch(new String[] { "Slideshow", image(40), image(50) });
		try {
			Slideshow show = (Slideshow) host.getApplets().nextElement();
			// Stop is clicked in the same event-thread task as Start, so no slide has been shown
			// yet and compt is still 0.
			onEdt(() -> { show.delayspinner.setValue(1); show.bslideshow.doClick(); show.bstop.doClick(); return null; });
			assertEquals(0, (int) onEdt(() -> show.compt));
			onEdt(() -> { show.bslideshow.doClick(); return null; });
			// Starting again must still walk to the second and last image.
			waitFor(() -> show.compt == 2);
		} finally {
			onEdt(() -> { host.getFrame().dispose(); return null; });
		}
	}

	/**
	 * Files are named by width, so two images of one width would overwrite each other.
	 */
	private String image(int width) throws Exception {
		File file = new File(folder.getRoot(), "img" + width + ".png");
		ImageIO.write(new BufferedImage(width, 30, BufferedImage.TYPE_INT_RGB), "png", file);
		return file.getPath();
	}

	private static int shownWidth(Slideshow show) {
		// -1 stands for no image yet, which no awaited width matches.
		return show.zoomImage.getImage() == null ? -1 : show.zoomImage.getImage().getWidth(null);
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		// The condition itself runs on the event thread; each miss checks the deadline, then
		// sleeps 50 ms.
		while (!onEdt(condition)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	/**
	 * Queues the call on the event thread and blocks for its result; an exception from the call
	 * comes back wrapped in ExecutionException. If it were called on the event thread itself, it
	 * would wait forever.
	 */
	static <T> T onEdt(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		SwingUtilities.invokeLater(task);
		return task.get();
	}
}

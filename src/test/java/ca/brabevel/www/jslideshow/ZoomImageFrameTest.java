/*
 * Launches the ZoomImageFrame applet through AppletHost with two images, then checks the caption
 * text, the zoomed viewport size and stepping to the next image, reusing SlideshowTest's onEdt and
 * waitFor.
 */
package ca.brabevel.www.jslideshow;

import static ca.brabevel.www.jslideshow.SlideshowTest.onEdt;
import static ca.brabevel.www.jslideshow.SlideshowTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ca.brabevel.www.jslideshow.host.AppletHost;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the ZoomImageFrame applet in the applet host on a 400x300 and a 200x150 image.
 */
public class ZoomImageFrameTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void showsZoomsAndStepsToTheNextImage() throws Exception {
		String[] args = { "ZoomImageFrame", "description=Big|Small", "comment=Big one|Small one",
				image(400, 300), image(200, 150) };
		AppletHost host = AppletHost.launch(args);
		try {
			ZoomImageFrame frame = (ZoomImageFrame) host.getApplets().nextElement();
			// The caption label is looked up among the content pane's direct children only.
			DispImage caption = onEdt(() -> find(frame.getContentPane(), DispImage.class));
			waitFor(() -> shownWidth(frame) == 400);
			assertEquals("Big", onEdt(() -> caption.getText()));

			// zooming in scales the drawn size by 1.1, zooming out then by 0.9
			assertEquals(new Dimension(440, 330), onEdt(() -> {
				frame.getZoomInAction().actionPerformed(null);
				return frame.zoomImage.getPreferredScrollableViewportSize();
			}));
			assertEquals(new Dimension(396, 297), onEdt(() -> {
				frame.getZoomOutAction().actionPerformed(null);
				return frame.zoomImage.getPreferredScrollableViewportSize();
			}));

			assertTrue(onEdt(() -> frame.next()));
			waitFor(() -> shownWidth(frame) == 200);
			// After next() the caption shows the second entry of the comment parameter rather than
			// the description.
			assertEquals("Small one", onEdt(() -> caption.getText()));
		} finally {
			onEdt(() -> { host.getFrame().dispose(); return null; });
		}
	}

	private String image(int width, int height) throws Exception {
		// Files are named by width alone, so both images need different widths.
		File file = new File(folder.getRoot(), "img" + width + ".png");
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		return file.getPath();
	}

	private static int shownWidth(ZoomImageFrame frame) {
		return frame.zoomImage.getImage() == null ? -1 : frame.zoomImage.getImage().getWidth(null);
	}

	/**
	 * Returns the first direct child of the given type, or null; nested containers are not
	 * searched.
	 */
	private static <T> T find(Container parent, Class<T> type) {
		for (Component c : parent.getComponents()) {
			if (type.isInstance(c)) {
				return type.cast(c);
			}
		}
		return null;
	}
}

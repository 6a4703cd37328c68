/*
 * Checks ImageTransformUtils on small images: a turn changes the dimensions and moves a marked
 * corner pixel, and a thumbnail is turned before being fitted to its bounds.
 */
package ca.brabevel.www.bloom.imaging;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class ImageTransformUtilsTest {

	@Test
	public void rotatingAQuarterTurnSwapsWidthAndHeight() {
		BufferedImage image = new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, Color.RED.getRGB());

		BufferedImage rotated = ImageTransformUtils.rotateImage(image, 90);

		assertEquals(2, rotated.getWidth());
		assertEquals(4, rotated.getHeight());
		// Clockwise: the top left corner moves to the top right.
		assertEquals(Color.RED.getRGB(), rotated.getRGB(1, 0));

		BufferedImage upsideDown = ImageTransformUtils.rotateImage(image, 180);
		assertEquals(4, upsideDown.getWidth());
		// Half a turn moves the 4x2 image's pixel at (0, 0) to the opposite corner, (3, 1).
		assertEquals(Color.RED.getRGB(), upsideDown.getRGB(3, 1));
	}

	@Test
	public void aTurnedThumbnailIsScaledToo() {
		BufferedImage image = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);

		BufferedImage thumbnail = ImageTransformUtils.getScaledRotatedInstance(image, 90, false, false, 100, 100);

		// Turned, 400x200 becomes 200x400, and fitting that into 100x100 scales by 0.25 to 50x100.
		assertEquals(50, thumbnail.getWidth());
		assertEquals(100, thumbnail.getHeight());
	}
}

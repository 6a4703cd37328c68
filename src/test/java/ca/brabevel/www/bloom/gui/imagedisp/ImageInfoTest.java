/*
 * ImageInfo reads width and height from an image's header, and check reports whether the data was
 * recognised. The test writes a 37 by 21 image in four ImageIO formats to memory and reads each
 * back. Text that is not an image, and a header cut off after four bytes, must both fail.
 */
package ca.brabevel.www.bloom.gui.imagedisp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

public class ImageInfoTest {

	@Test
	public void readsTheSizeFromEachFormatsHeader() throws Exception {
		for (String format : new String[] { "jpeg", "png", "gif", "bmp" }) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Unequal width and height would catch the two being swapped.
			ImageIO.write(new BufferedImage(37, 21, BufferedImage.TYPE_INT_RGB), format, out);
			// A new ImageInfo for each format, so nothing read from the previous stream carries
			// over.
			ImageInfo info = new ImageInfo();
			info.setInput(new ByteArrayInputStream(out.toByteArray()));
			assertTrue(format, info.check());
			assertEquals(format, 37, info.getWidth());
			assertEquals(format, 21, info.getHeight());
		}
	}

	@Test
	public void unknownOrTruncatedDataFailsTheCheck() {
		ImageInfo info = new ImageInfo();
		info.setInput(new ByteArrayInputStream("plain text".getBytes()));
		assertFalse(info.check());
		// Only four bytes with nothing after them, so no size can be read and check must fail.
		info.setInput(new ByteArrayInputStream(new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0 }));
		assertFalse(info.check());
	}
}

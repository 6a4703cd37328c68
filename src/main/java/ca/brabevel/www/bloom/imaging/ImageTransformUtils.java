package ca.brabevel.www.bloom.imaging;

import ca.brabevel.www.bloom.util.Utils;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import org.jdesktop.swingx.util.GraphicsUtilities;

public class ImageTransformUtils {
	/**
	 * Get a rotation transform
	 * 
	 * @param degrees
	 * @param width
	 * @param height
	 * @return AffineTransform
	 */
	public static AffineTransform getRotateTransform(int degrees, int width,
			int height) {
		return AffineTransform
				.getRotateInstance(Math.toRadians(degrees), width / 2,
						height / 2);
	}

	/**
	 * Convenience method that returns a scaled/rotated instance of the provided
	 * {@code BufferedImage}.
	 * 
	 * @param img
	 *            the original image to be scaled/rotated
	 * @param degrees
	 *            the angle of rotation, in degrees
	 * @param verticalFlip
	 *            whether to flip the image vertically
	 * @param horizontalFlip
	 *            whether to flip the image horizontally
	 * @param thumbWidth
	 *            desired scaled width
	 * @param thumbHeight
	 *            desired scaled height
	 * @return rotated/scaled instance of the provided image
	 */
	public static BufferedImage getScaledRotatedInstance(BufferedImage img,
			int degrees, boolean verticalFlip, boolean horizontalFlip,
			int thumbWidth, int thumbHeight) {
		final int width = img.getWidth(null);
		final int height = img.getHeight(null);

		int scaledImageWidth = thumbWidth;
		int scaledImageHeight = thumbHeight;

		// Images already inside the box keep their size; others are scaled by their longer side to
		// keep the aspect ratio. Example: 4000x3000 into 200x200 gives 200x150.
		if (width <= scaledImageWidth && height <= scaledImageHeight) {
			scaledImageWidth = width;
			scaledImageHeight = height;
		} else if (width > height) {
			scaledImageWidth = thumbWidth;
			// adjust height to match width
			scaledImageHeight = (scaledImageWidth * height) / width;
		} else {
			scaledImageHeight = thumbHeight;
			// adjust width to match height
			scaledImageWidth = (scaledImageHeight * width) / height;
		}

		// A rotated image is flipped and scaled by the unrotated path first, then turned.
		if (degrees == 0) {
			BufferedImage flipped = getFlip(verticalFlip, horizontalFlip, img);
			BufferedImage bi = GraphicsUtilities
					.createCompatibleImage(scaledImageWidth, scaledImageHeight);
			Graphics2D g = bi.createGraphics();
			if (Utils.desktopHints != null)
				g.addRenderingHints(Utils.desktopHints);
			g.setRenderingHint(RenderingHints.KEY_RENDERING,
					RenderingHints.VALUE_RENDER_SPEED);
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(flipped, 0, 0, scaledImageWidth, scaledImageHeight,
					null);
			g.dispose();

			return bi;
		} else {
			// This allocation is replaced right away by the flipped, scaled image.
			BufferedImage bi = new BufferedImage(thumbWidth, thumbHeight,
					BufferedImage.TYPE_INT_RGB);

			bi = getScaledRotatedInstance(img, 0, verticalFlip, horizontalFlip, thumbWidth, thumbHeight);
			// Negative angles return the flipped, scaled image without rotating.
			if (degrees > 0)
				img = rotateImage(bi, degrees);
			else
				img = bi;
		}
		return img;

	}

	/**
	 * Rotates the image clockwise around its centre onto a canvas that holds the whole result, so
	 * 90 and 270 degrees swap width and height.
	 * 
	 * @param img
	 *            the image to rotate
	 * @param degrees
	 *            the clockwise angle, in degrees
	 * @return a new, rotated image
	 */
	public static BufferedImage rotateImage(BufferedImage img, int degrees) {
		final double radians = Math.toRadians(degrees);
		final double sin = Math.abs(Math.sin(radians));
		final double cos = Math.abs(Math.cos(radians));
		final int width = img.getWidth();
		final int height = img.getHeight();
		final int newWidth = (int) Math.round(width * cos + height * sin);
		final int newHeight = (int) Math.round(width * sin + height * cos);

		AffineTransform transform = new AffineTransform();
		transform.translate(newWidth / 2.0, newHeight / 2.0);
		transform.rotate(radians);
		transform.translate(-width / 2.0, -height / 2.0);

		BufferedImage rotated = new BufferedImage(newWidth, newHeight,
				img.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB
						: BufferedImage.TYPE_INT_RGB);
		Graphics2D g = rotated.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(img, transform, null);
		g.dispose();
		return rotated;
	}

	/**
	 * Only one flip is applied; horizontal wins when both are set.
	 */
	private static BufferedImage getFlip(boolean verticalFlip,
			boolean horizontalFlip, BufferedImage bi) {
		BufferedImage flipped;
		if (horizontalFlip)
			flipped = horizontalflip(bi); // Horizontal Flip
		else if (verticalFlip)
			flipped = verticalflip(bi); // Vertical Flip
		else
			flipped = bi;
		return flipped;
	}

	public static BufferedImage horizontalflip(BufferedImage img) {
		int w = img.getWidth();
		int h = img.getHeight();
		BufferedImage dimg = new BufferedImage(w, h, img.getType());
		Graphics2D g = dimg.createGraphics();
		// Swapping the source x corners, w to 0, mirrors left to right during the draw.
		g.drawImage(img, 0, 0, w, h, w, 0, 0, h, null);
		g.dispose();
		return dimg;
	}

	public static BufferedImage verticalflip(BufferedImage img) {
		int w = img.getWidth();
		int h = img.getHeight();
		// The transparency constant is passed as the image type argument.
		BufferedImage dimg = new BufferedImage(w, h, img.getColorModel()
				.getTransparency());
		Graphics2D g = dimg.createGraphics();
		// Swapping the source y corners, h to 0, mirrors top to bottom.
		g.drawImage(img, 0, 0, w, h, 0, h, w, 0, null);
		g.dispose();
		return dimg;
	}

	
	
}

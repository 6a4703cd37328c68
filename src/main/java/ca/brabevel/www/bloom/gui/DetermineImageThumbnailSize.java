package ca.brabevel.www.bloom.gui;

import java.awt.Dimension;

/**
 * Scales a width and height to fit inside the box of the given thumbnail size, keeping the aspect
 * ratio when only one side is too big.
 */
public class DetermineImageThumbnailSize {
	public static Dimension determineImageSize(int width, int height,
			ThumbImageSize large) {

		Dimension max = large.getDimension();

		// If image is smaller don't resize it.
		if (width < max.getWidth() && height < max.getHeight()) {
			return new Dimension(width, height);
		}
		// Too tall: fit to the maximum height
		else if (width <= max.getWidth() && height > max.getHeight()) {
			float ratio = (float) width / height;
			int newHeight = (int) max.getHeight();
			int newWidth = (int) Math.ceil((ratio * (float) newHeight));
			return new Dimension(newWidth, newHeight);
		}
		// Too wide: fit to the maximum width
		else if (width >= max.getWidth() && height <= max.getHeight()) {
			float ratio = (float) width / height;
			float newWidth = (float) max.getWidth();
			int newHeight = (int) Math.ceil(newWidth / ratio);
			return new Dimension((int) newWidth, newHeight);
		}
		// Both sides too big: the full box is returned, whatever the image's proportions.
		return large.getDimension();
	}
}

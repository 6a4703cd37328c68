package ca.brabevel.www.bloom.imaging;

import java.awt.image.BufferedImage;

/**
 * An image with the flips and rotation that its EXIF orientation asks for.
 */
public class ImageContainer {
	/**
	 * Not final, because ExifUtil.getImage replaces it with the transformed image. The flips and
	 * degrees stay fixed.
	 */
	private BufferedImage image;
	private final boolean verticalFlip;
	private final boolean horizontalFlip;
	private final int degrees;

	/**
	 * The vertical flip comes before the horizontal flip.
	 */
	public ImageContainer(BufferedImage image, boolean verticalFlip, boolean horizontalFlip, int degrees) {
		this.image = image;
		this.verticalFlip = verticalFlip;
		this.horizontalFlip = horizontalFlip;
		this.degrees = degrees;
	}

	public BufferedImage getImage() {
		return image;
	}

	public void setImage(BufferedImage image) {
		this.image = image;
	}

	public boolean isVerticalFlip() {
		return verticalFlip;
	}

	public boolean isHorizontalFlip() {
		return horizontalFlip;
	}

	/**
	 * Clockwise rotation in degrees: 0, 90, 180 or 270.
	 */
	public int getDegrees() {
		return degrees;
	}
}

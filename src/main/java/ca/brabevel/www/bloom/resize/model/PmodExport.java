package ca.brabevel.www.bloom.resize.model;

import ca.brabevel.www.bloom.framework.AbstractPmod;
import ca.brabevel.www.bloom.model.ImageFile;

import com.jgoodies.validation.ValidationResult;

import java.util.List;

/**
 * The Class PmodExport.
 */
public class PmodExport extends AbstractPmod {
	
	/**
	 * Presentation model holding the export settings. Each setter fires a change event before
	 * storing, so listeners see the old and new values while the field still holds the old one.
	 */
	private static final long serialVersionUID = 4577802843345346521L;
	
	/** The width. */
	private int width;
	
	/** The height. */
	private int height;
	
	/** The quality. */
	private int quality;
	
	/** The format. */
	private String format;
	
	/** The images. */
	private List<ImageFile> images;
	
	/** The out path. */
	private String outPath;
	
	/** The full size. */
	private boolean fullSize;
	
	/** The watermark. */
	private String watermark;
	
	/** The alpha. */
	private float alpha;
	
	/** The text size. */
	private int textSize;
	
	/**
	 * Gets the format.
	 * 
	 * @return the format
	 */
	public String getFormat() {
		return format;
	}
	
	/**
	 * Gets the height.
	 * 
	 * @return the height
	 */
	public int getHeight() {
		return height;
	}
	
	/**
	 * Gets the width.
	 * 
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}
	
	/**
	 * Sets the format.
	 * 
	 * @param format
	 *            the new format
	 */
	public void setFormat(String format) {
		// The old value is read from the field before it is overwritten. Swapping these two lines
		// would make the event carry the new value as both old and new.
		firePropertyChange("format", this.format, format);
		this.format = format;
	}
	
	/**
	 * Sets the height.
	 * 
	 * @param height
	 *            the new height
	 */
	public void setHeight(int height) {
		firePropertyChange("height", this.height, height);
		this.height = height;
	}
	
	/**
	 * Sets the width.
	 * 
	 * @param width
	 *            the new width
	 */
	public void setWidth(int width) {
		firePropertyChange("width", this.width, width);
		this.width = width;
	}
	
	/**
	 * Gets the images.
	 * 
	 * @return the images
	 */
	public List<ImageFile> getImages() {
		return images;
	}
	
	/**
	 * Sets the images.
	 * 
	 * @param images
	 *            the new images
	 */
	public void setImages(List<ImageFile> images) {
		// No change event is fired here, unlike the other setters, so listeners bound to "images"
		// are not notified.
		this.images = images;
	}
	
	/**
	 * Gets the quality.
	 * 
	 * @return the quality
	 */
	public int getQuality() {
		return quality;
	}
	
	/**
	 * Sets the quality.
	 * 
	 * @param quality
	 *            the new quality
	 */
	public void setQuality(int quality) {
		firePropertyChange("quality", this.quality, quality);
		this.quality = quality;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * ca.brabevel.www.bloom.framework.AbstractPmod#validate()
	 */
	@Override
	public ValidationResult validate() {
		// Always returns a result with no messages, so this model never blocks on validation.
		return new ValidationResult();
	}
	
	/**
	 * Gets the out path.
	 * 
	 * @return the out path
	 */
	public String getOutPath() {
		return outPath;
	}
	
	/**
	 * Sets the out path.
	 * 
	 * @param outPath
	 *            the new out path
	 */
	public void setOutPath(String outPath) {
		firePropertyChange("outPath", this.outPath, outPath);
		this.outPath = outPath;
	}
	
	/**
	 * Checks if is full size.
	 * 
	 * @return true, if is full size
	 */
	public boolean isFullSize() {
		return fullSize;
	}
	
	/**
	 * Sets the full size.
	 * 
	 * @param fullSize
	 *            the new full size
	 */
	public void setFullSize(boolean fullSize) {
		firePropertyChange("fullSize", this.fullSize, fullSize);
		// Same fire-then-assign order as the other setters.
		this.fullSize = fullSize;
		
	}
	
	/**
	 * Gets the watermark.
	 * 
	 * @return the watermark
	 */
	public String getWatermark() {
		return watermark;
	}
	
	/**
	 * Sets the watermark.
	 * 
	 * @param watermark
	 *            the new watermark
	 */
	public void setWatermark(String watermark) {
		firePropertyChange("watermark", this.watermark, watermark);
		this.watermark = watermark;
	}
	
	/**
	 * Gets the text size.
	 * 
	 * @return the text size
	 */
	public int getTextSize() {
		return textSize;
	}
	
	/**
	 * Sets the text size.
	 * 
	 * @param textSize
	 *            the new text size
	 */
	public void setTextSize(int textSize) {
		firePropertyChange("textSize", this.textSize, textSize);
		this.textSize = textSize;
	}
	
	/**
	 * Gets the alpha.
	 * 
	 * @return the alpha
	 */
	public float getAlpha() {
		return alpha;
	}
	
	/**
	 * Sets the alpha.
	 * 
	 * @param alpha
	 *            the new alpha
	 */
	public void setAlpha(float alpha) {
		firePropertyChange("alpha", this.alpha, alpha);
		// Alpha is a float, so this uses the float overload of the change event.
		this.alpha = alpha;
	}
	
}

/*
 * Callback pair run around a background image load, before and after.
 */
package ca.brabevel.www.bloom.gui.imagedisp;

import ca.brabevel.www.bloom.model.ImageFile;

import java.awt.image.BufferedImage;

public interface ILoadNextImage {
    void preLoadImage(ImageFile file);
    
	void postLoadImage(BufferedImage image, long start, long time);
}

/*
 * Hands out one shared factory that builds an image filter and a video filter on first request,
 * sets each from its format list, and then returns that same cached filter on every later call.
 */
package ca.brabevel.www.bloom.panel;

import ca.brabevel.www.bloom.imaging.ImageUtils;
import ca.brabevel.www.bloom.util.VideoFormats;

public class FileFilterFactory {
	
	private static final FileFilterFactory INSTANCE = new FileFilterFactory();
	
	private MyFilter imageFilter;
	
	private MyFilter videoFilter;
	
	public static final FileFilterFactory getInstance() {
		return INSTANCE;
	}
	
	public MyFilter getImageFilter() {
		// Later calls skip this block and return the cached object, so any change a caller makes
		// to the returned filter is seen by every other caller.
		if ( imageFilter == null ) {
			imageFilter = new MyFilter();		
			imageFilter.setSupportedFormats(ImageUtils.SUPPORTED_IMG_FORMATS);
		}
		return imageFilter;		
	}
	
	public MyFilter getVideoFilter() {
		if ( videoFilter == null ) {
			videoFilter = new MyFilter();		
			videoFilter.setSupportedFormats(VideoFormats.SUPPORTED_FORMATS);
		}
		return videoFilter;
	}
}

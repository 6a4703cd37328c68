package ca.brabevel.www.bloom.event;

import ca.brabevel.www.bloom.model.ImageFile;

import java.util.EventListener;

/**
 * Told which image became the selected one.
 */
public interface SelectionListener extends EventListener {
	/**
	 * Receives the image itself, not a SelectionEvent.
	 */
	void selectionChanged(ImageFile selectedImage);
}

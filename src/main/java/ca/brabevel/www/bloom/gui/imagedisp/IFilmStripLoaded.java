/*
 * Receives filmstrip picks and reports whether an image load is running.
 */
package ca.brabevel.www.bloom.gui.imagedisp;

import ca.brabevel.www.bloom.model.ImageFile;

public interface IFilmStripLoaded {

	void imageLoaded(ImageFile imageFile, int selectedIndex);

	boolean isLoadingImage();
}

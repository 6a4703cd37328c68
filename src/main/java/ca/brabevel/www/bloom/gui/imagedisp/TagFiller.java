/*
 * Exposes a static fillTags method whose body is empty, so calling it leaves the images untouched.
 */
package ca.brabevel.www.bloom.gui.imagedisp;

import ca.brabevel.www.bloom.model.ImageFile;

import com.restfb.exception.FacebookException;

import java.io.IOException;
import java.util.Collection;

public class TagFiller {

	public static void fillTags(final Collection<ImageFile> images) throws FacebookException, IOException {
	}
}

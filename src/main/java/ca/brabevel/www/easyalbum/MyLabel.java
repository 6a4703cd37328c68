package ca.brabevel.www.easyalbum;

import ca.brabevel.www.bloom.resize.ColorLabel;

import java.awt.Cursor;
import java.awt.event.MouseListener;

/**
 * Colour swatch: Bloom's ColorLabel without its own colour chooser, since EasyAlbum's
 * MyMouseListener opens the chooser and sets the colour.
 */
@SuppressWarnings("serial")
public class MyLabel extends ColorLabel {

	public MyLabel() {
		for (MouseListener listener : getMouseListeners()) {
			// ColorLabel's own listeners are inner classes of ColorLabel; listeners added from
			// outside are kept.
			if (listener.getClass().getEnclosingClass() == ColorLabel.class) {
				removeMouseListener(listener);
			}
		}
		// The hand cursor shows that the swatch can be clicked.
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}
}

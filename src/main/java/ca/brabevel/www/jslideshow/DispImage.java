package ca.brabevel.www.jslideshow;

import javax.swing.JLabel;

/**
 * Caption strip shown under the image; the text is centred.
 */
public class DispImage extends JLabel {

	/**
	 * Only the caption text is passed; the label has no icon.
	 */
	public DispImage(String text) {
		super(text, JLabel.CENTER);
	}

}

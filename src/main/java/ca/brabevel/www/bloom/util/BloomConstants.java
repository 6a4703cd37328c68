package ca.brabevel.www.bloom.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Fonts, borders, colours and cell sizes shared by the lists and image views.
 */
public class BloomConstants {

	/** Font of the hint drawn in empty lists. */
	public static final Font font18 = new Font(Font.SANS_SERIF, Font.PLAIN, 18);

	/** Borders of list cells; both are 2 pixels so selecting a cell does not move its content. */
	public static final Border BORDER_YELLOW = BorderFactory.createLineBorder(Color.YELLOW, 2);
	/**
	 * Unselected cells use this border. Swapping it with BORDER_YELLOW changes only the colour, so
	 * both widths must stay equal.
	 */
	public static final Border BORDER_WHITE = BorderFactory.createLineBorder(Color.WHITE, 2);

	/** Cell of a photo or video: a 240x200 thumbnail with 100 pixels for its text below. */
	public static final Dimension photoDimension = new Dimension(240, 300);

	/** Cell of an album: the cover picture beside the album's name, count and description. */
	public static final Dimension albumDimension = new Dimension(350, 150);

	/** Background around the photo in the image views, the same black as the filmstrip. */
	public static final Color VIEW_IMAGE_BGCOLOR = Color.BLACK;
}

/*
 * Lists thumbnail size presets, each pairing a number with a maximum Dimension; getByValue maps a
 * stored number back to its preset.
 */
package ca.brabevel.www.bloom.gui;

import java.awt.Dimension;

public enum ThumbImageSize {

	SMALL(1, new Dimension(160, 120)), MEDIUM_SMALL(2, new Dimension(200, 160)), MEDIUM(
			3, new Dimension(240, 200)), LARGE(4, new Dimension(340, 300)), LARGER(
			5, new Dimension(440, 400));

	Dimension dimension;
	int value;

	ThumbImageSize(int value, Dimension dimension) {
		this.dimension = dimension;
		this.value = value;
	}

	public Dimension getDimension() {
		return dimension;
	}

	public static ThumbImageSize getByValue(int size) {

		for (ThumbImageSize value : ThumbImageSize.values()) {
			if (size == value.value) {
				return value;
			}
		}
		// Numbers with no preset, such as 0 or 6, give null, so callers must check for it.
		return null;
	}
}

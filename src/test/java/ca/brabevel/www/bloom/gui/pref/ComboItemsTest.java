/*
 * Algorithm and ImageSize items compare by their type alone, so a stored value wrapped with any
 * label equals the listed item. Alg.getByName maps a stored id back to its type and gives null for
 * an unknown name. isHighQuality is true only for MULTI_STEP, including false for null.
 */
package ca.brabevel.www.bloom.gui.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The photo preferences select stored values through new items with another label, so equality
 * must ignore the label.
 */
public class ComboItemsTest {

	@Test
	public void algorithmIsFoundByStoredIdWhateverItsLabel() {
		Algorithm listed = new Algorithm("Multi step", Algorithm.Alg.MULTI_STEP);
		// The listed item's id must map back through getByName to MULTI_STEP, the round trip a
		// stored setting takes.
		Algorithm stored = new Algorithm("BS", Algorithm.Alg.getByName(listed.getId()));

		assertEquals(listed, stored);
		assertFalse(listed.equals(new Algorithm("Multi step", Algorithm.Alg.ONE_STEP)));
		// toString gives the label, which is the text the combo box shows.
		assertEquals("Multi step", listed.toString());
		assertNull(Algorithm.Alg.getByName("BICUBIC"));
	}

	@Test
	public void onlyMultiStepIsHighQuality() {
		assertTrue(Algorithm.isHighQuality(Algorithm.Alg.MULTI_STEP));
		assertFalse(Algorithm.isHighQuality(Algorithm.Alg.ONE_STEP));
		assertFalse(Algorithm.isHighQuality(null));
	}

	@Test
	public void customSizeMatchesTheListedCustomItem() {
		ImageSize listed = new ImageSize("Custom", ImageSize.ImageSizeType.CUSTOM);

		assertEquals(listed, new ImageSize("", ImageSize.ImageSizeType.CUSTOM));
		assertFalse(listed.equals(new ImageSize("Custom", ImageSize.ImageSizeType.LARGE)));
		// The custom size has no fixed width and reports -1.
		assertEquals(-1, listed.getWidth());
	}
}

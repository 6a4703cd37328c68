/*
 * Checks the dimension ImageUtils.getDimScale returns for one fixed case.
 */
package ca.brabevel.www.bloom.util;

import ca.brabevel.www.bloom.imaging.ImageUtils;

import java.awt.Dimension;

import junit.framework.TestCase;

public class ImageUtilsTest extends TestCase {

	public void testResizeImage2() {
		Dimension d = ImageUtils.getDimScale(660, 460, 60, 50);	
		System.out.println(d.width);
		System.out.println(d.height);
		// The expected values match scaling 660 by 460 by 60/660: 460 × 60 / 660 ≈ 41.8, rounded
		// to 42.
		assertEquals(60,d.width);
		assertEquals(42,d.height,0.01);

	}

}

/*
 * JUnit 3 test methods run GeneralProperties.computeDim on Rectangles of common screen sizes and
 * compare each result with an expected Dimension. In the expected values, 800x600 and 1024x768
 * come back unchanged. Larger sizes take two thirds of the width, truncated, and two thirds of the
 * height, but never less than 700.
 */
package ca.brabevel.www.properties;

import ca.brabevel.www.bloom.properties.GeneralProperties;

import java.awt.Dimension;
import java.awt.Rectangle;

import junit.framework.TestCase;

public class BloomPropertiesTest extends TestCase {
   /**
    * This is 2/3 rounded to a double, the factor behind the expected widths: 1920 times it gives
    * 1280.
    */
   private static final double TWO_THIRD = 0.6666666666666666;
   private GeneralProperties testee = GeneralProperties.getInstance();
   
   
   public BloomPropertiesTest() {
   }

   public void testComputeWidth800_600() {
      Rectangle rect = new Rectangle(800, 600);
      Dimension res = GeneralProperties.computeDim(rect);
      // The expected size equals the input here.
      assertEquals(new Dimension(800, 600), res);
   }
   
   public void testComputeWidth1024_768() {
      Rectangle rect = new Rectangle(1024, 768);
      Dimension res = GeneralProperties.computeDim(rect);
      assertEquals(new Dimension(1024, 768), res);
   }
   
   public void testComputeWidth1280_800() {
      Rectangle rect = new Rectangle(1280, 800);
      Dimension res = GeneralProperties.computeDim(rect);
      // Two thirds of 1280 truncates to 853; two thirds of 800 is only 533, yet the expected
      // height is 700.
      assertEquals(new Dimension(853, 700), res);
   }
   
   public void testComputeWidth1280_1024() {
      Rectangle rect = new Rectangle(1280, 1024);
      Dimension res = GeneralProperties.computeDim(rect);
      // Two thirds of 1024 is 682, below 700, so the expected height is again 700.
      assertEquals(new Dimension(853, 700), res);
   }
   
   public void testComputeWidth1600_1200() {
      Rectangle rect = new Rectangle(1600, 1200);
      Dimension res = GeneralProperties.computeDim(rect);
      // Two thirds of 1200 is exactly 800, above 700, so the expected height follows the factor.
      assertEquals(new Dimension(1066, 800), res);
   }
   
   public void testComputeWidth1440_900() {
      Rectangle rect = new Rectangle(1440, 900);
      Dimension res = GeneralProperties.computeDim(rect);
      assertEquals(new Dimension(960, 700), res);
   }
   
   public void testComputeWidth1680_1050() {
      Rectangle rect = new Rectangle(1680, 1050);
      Dimension res = GeneralProperties.computeDim(rect);
      assertEquals(new Dimension(1120, 700), res);
   }
   
   public void testComputeWidth1920_1200() {
      Rectangle rect = new Rectangle(1920, 1200);
      Dimension res = GeneralProperties.computeDim(rect);
      assertEquals(new Dimension(1280, 800), res);
   }
   
   public void testComputeWidth2560_1600() {
      Rectangle rect = new Rectangle(2560, 1600);
      Dimension res = GeneralProperties.computeDim(rect);
      // Both sides scale by two thirds with truncation: 2560 gives 1706 and 1600 gives 1066.
      assertEquals(new Dimension(1706, 1066), res);
   }
   
}

/*
 * JUnit 3 tests check that GeneralProperties, fetched through getInstance, turns a Language into
 * its three-letter code and reports "eng" as the closest locale. They also check that
 * Utils.parseCommaSeparatedString splits text only at commas.
 */
package ca.brabevel.www.bloom.properties;

import ca.brabevel.www.bloom.gui.pref.Language;
import ca.brabevel.www.bloom.util.Utils;

import java.util.Iterator;
import java.util.List;

import junit.framework.TestCase;

public class BloomPropertiesTest extends TestCase {
  public void testEnLangConvertLangToCode() {
    GeneralProperties properties = GeneralProperties.getInstance();
    
    // Language takes the code first and the display name second, and the conversion should return
    // the code.
    assertEquals("eng", properties.convertLangToCode(new Language("eng", "English")));
  }
  
  public void testFrLangConvertLangToCode() {
    GeneralProperties properties = GeneralProperties.getInstance();
    
    assertEquals("fra", properties.convertLangToCode(new Language("fra", "Français")));
  }

  public void testClosestLocaleCan() {
    GeneralProperties properties = GeneralProperties.getInstance();
    assertEquals("eng", properties.getClosestLocale());
  }

  public void testClosestLocaleFr() {
    GeneralProperties properties = GeneralProperties.getInstance();
    assertEquals("eng", properties.getClosestLocale());
  }
  
  public void testParseKeywordsRead(){
    // The slash in "D/E" stays inside one item, so "A,B,C,D/E" gives four items.
    List<String> actual = Utils.parseCommaSeparatedString("A,B,C,D/E");
    assertNotNull(actual);
    assertFalse(actual.isEmpty());
    assertEquals(4, actual.size());
    Iterator<String> it = actual.iterator();
    assertEquals("A", it.next());
    assertEquals("B", it.next());
    assertEquals("C", it.next());
    assertEquals("D/E", it.next());
    // The size is checked again after iterating, which shows that reading through the list leaves
    // it unchanged.
    assertEquals(4, actual.size());
  }
}

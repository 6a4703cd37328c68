/*
 * Checks FileUtils.formatLength with JUnit 3 test methods, each passing one byte count and
 * comparing the returned string with an exact expected text, including the grouping comma and the
 * unit suffix.
 */
package ca.brabevel.www.bloom.gui.upload;

import ca.brabevel.www.bloom.util.os.FileUtils;

import junit.framework.TestCase;

public class SmartProgressMonitorTest extends TestCase {

	@Override
	protected void setUp() throws Exception {
		super.setUp();
	}

	public void testFormat(){
		String expected = "1,000 B";
		// A value of 1000 stays in bytes, so the expected text keeps all the digits and adds a
		// thousands separator.
		String actual = FileUtils.formatLength(1000L);
		System.out.println(actual);
		assertEquals(expected, actual);
	}
	
	public void testFormatK(){
		String expected = "10 KB";
		// 9999 / 1024 is about 9.76, which the expected text rounds to 10 KB.
		String actual = FileUtils.formatLength(9999L);
		System.out.println(actual);
		assertEquals(expected, actual);
	}
	
	public void testFormatMiddleK(){
		String expected = "976 KB";
		String actual = FileUtils.formatLength(999900L);
		System.out.println(actual);
		assertEquals(expected, actual);
	}
	
	public void testFormatMB(){
		String expected = "977 KB";
		// 1000000 / 1024 is 976.56, so one million bytes is expected as 977 KB rather than 1 MB.
		String actual = FileUtils.formatLength(1000000L);
		System.out.println(actual);
		assertEquals(expected, actual);
	}
	
	public void testFormatMiddleMB(){
		String expected = "62 MB";
		// 65000000 / 1048576 is about 61.99, which is expected as 62 MB.
		String actual = FileUtils.formatLength(65000000L);
		System.out.println(actual);
		assertEquals(expected, actual);
	}
	
	public void testFormatHighMB(){
		String expected = "72 MB";
		String actual = FileUtils.formatLength(75000000L);
		System.out.println(actual);
		assertEquals(expected, actual);
	}
	
	public void testFormatGreaterThan100MB(){
		String expected = "100 MB";
		String actual = FileUtils.formatLength(124000000L);
		System.out.println(actual);
		assertEquals(expected, actual);
	}
	
	public void testFormatGBMB(){
		String expected = "100 MB";
		String actual = FileUtils.formatLength(1000000000L);
		System.out.println(actual);
		assertEquals(expected, actual);
	}
}

/*
 * JUnit test requiring AccessCodeParser.parseAccessCode to return null for a redirect URL carrying
 * a code parameter.
 */
package ca.brabevel.www.bloom.aut;

import org.junit.Assert;
import org.junit.Test;

public class AccessCodeParserTest {
	@Test
	public void testParseAccessCode() {
		// The code value is followed by a fragment and a trailing space.
		String sampleUrl="https://www.facebook.com/connect/login_success.html?code=AUTH_CODE_PLACEHOLDER#_=_ ";
		String d=AccessCodeParser.parseAccessCode(sampleUrl);
		Assert.assertNull(d);
		
	}

}

/*
 * Holds one JUnit test, testSetAlbumURLs, which always fails through fail().
 */
package ca.brabevel.www.bloom.action.upload;

import junit.framework.TestCase;

public class UploadPhotoConsumerThreadTest extends TestCase
{
	public void testSetAlbumURLs()
	{
		fail("Not yet implemented");
	}
}

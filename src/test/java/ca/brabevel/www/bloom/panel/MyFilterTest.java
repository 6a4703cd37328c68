/*
 * Checks that MyFilter.buildDescription turns a format list into one comma-separated string of
 * dot-prefixed extensions, for the image and the video lists; setUp builds a fresh filter before
 * each test.
 */
package ca.brabevel.www.bloom.panel;

import ca.brabevel.www.bloom.imaging.ImageUtils;
import ca.brabevel.www.bloom.util.VideoFormats;

import junit.framework.TestCase;

public class MyFilterTest extends TestCase
{
    private MyFilter testee;
    
    protected void setUp() throws Exception
    {
        super.setUp();
        testee = new MyFilter();
        
    }
    
    public void testBuildDescriptionImages()
    {
        String actual = testee.buildDescription(ImageUtils.SUPPORTED_IMG_FORMATS);
        // The match is exact, so editing the format list's entries or order means editing this
        // string.
        String expected = ".jpeg,.jpg,.gif,.png,.bmp";
        
        assertEquals(expected, actual);
        
    }
    
    public void testBuildDescriptionVideos()
    {
        String actual = testee.buildDescription(VideoFormats.SUPPORTED_FORMATS);
        String expected = ".3g2,.3gp,.3gpp,.asf,.avi,.flv,.m4v,.mkv,.mov,.mp4,.mpg,.mpe,.mpeg,.mpeg4,.nsv,.ogm,.qt,.vob,.wmv";
        
        assertEquals(expected, actual);
        
    }
    
}

/*
 * JUnit 3 tests for the static helpers computeRequiredAlbums, splitPhotos and resizeToMaxDimension
 * of ResizeImgUploadWorker. Each split test builds numbered ImageFile lists with buildImages, a
 * template album with createAlbum, and an empty Vector that splitPhotos fills. The assertions
 * expect albums of at most 1000 photos, in input order, with any remainder in the last album. Each
 * split test calls Resource.getInstance() first.
 */
package ca.brabevel.www.bloom.action.upload;

import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.model.Album;
import ca.brabevel.www.bloom.model.ImageFile;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Vector;

import junit.framework.TestCase;

public class ResizeImgUploadWorkerTest extends TestCase
{
	private ResizeImgUploadWorker testee;
	/*
	 * @see TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception
	{
		super.setUp();
		
	}

	/**
	 * <code>computeRequiredAlbums()</code> should return 1 Album for a small number of images.
	 */
	public void testComputeRequiredAlbums60()
	{
		int expected = 1;
		// Together with the counts asserted in the split tests (1001 gives 2, 2000 gives 2, 3999
		// gives 4, 4001 gives 5), these cases fit one album per 1000 photos, rounded up.
		assertEquals(expected, computeRequiredAlbums(60));
	}
	
	public void testComputeRequiredAlbums119()
	{
		int expected = 1;
		assertEquals(expected, computeRequiredAlbums(119));
	}	
	
	public void testComputeRequiredAlbums1()
	{
		int expected = 1;
		assertEquals(expected, computeRequiredAlbums(1));
	}

	public void testComputeRequiredAlbums199()
	{
		int expected = 1;
		assertEquals(expected, computeRequiredAlbums(199));
	}	
	
	
	public void testComputeRequiredAlbums200()
	{
		int expected = 1;
		// 200 is well under the 1000 photos per album asserted in the split tests, so it still
		// needs one album.
		assertEquals(expected, computeRequiredAlbums(200));
	}

	/**
	 * Helper method for <code>testComputeRequiredAlbums*</code>
	 * @param size - image size
	 * @return number of required albums
	 */
	private int computeRequiredAlbums(int size) {
		return ResizeImgUploadWorker.computeRequiredAlbums(size);
	}

	/**
	 * <code>splitPhotos()</code>
	 */
	public void testSplitPhotos10()
	{
		Resource.getInstance();
		int size = 10;
		ArrayList<ImageFile> files = buildImages(size);
		Vector<Album> albumsToUpload = new Vector<Album>(1);
		// The first argument is null here. testSplitPhotosIntoLoadedAlbum passes an album that
		// already holds photos instead. The remaining arguments are the files, the vector to fill,
		// the album count, a template album and the photo count.
		ResizeImgUploadWorker.splitPhotos(null, files, albumsToUpload, 1, createAlbum(), files.size());
		for(Album album : albumsToUpload)
		{
			assertEquals(10, album.getPhotos().size());
			System.out.println(album.getPhotos().size());
		}
			
	}

	/**
	 * Template album whose name, description, location and visibility splitPhotos receives for the
	 * albums it creates.
	 */
	public Album createAlbum() {
		Album album = new Album();
		album.setName("CA");
		album.setDesc("NONE:");
		album.setLocation("space");
		album.setVisibility("friends");
		return album;
	}

	
	/***
	 * <code>splitPhotos()</code>
	 */
	public void testSplitPhotos60()
	{
		Resource.getInstance();
		int size = 60;
		ArrayList<ImageFile> files = buildImages(size);
		int nbAlbums = ResizeImgUploadWorker.computeRequiredAlbums(size);
		Vector<Album> albumsToUpload = new Vector<Album>(nbAlbums);
		new UploadPhotosAction(null);
		ResizeImgUploadWorker.splitPhotos(null, files, albumsToUpload, 1, createAlbum(), files.size());
		for(Album album : albumsToUpload)
		{
			assertEquals(60, album.getPhotos().size());
			System.out.println(album.getPhotos().size());
		}	
	}
	
	/**
	 * Test a size greater than 1000, ensure size of photos in each album is &le; 1000
	 */
	public void testSplitPhotos201()
	{
		Resource.getInstance();
		// 1001 is one past the 1000 per album asserted below, so the second album gets a single
		// photo.
		int size = 1001;
		ArrayList<ImageFile> files = buildImages(size);
		int nbAlbums = ResizeImgUploadWorker.computeRequiredAlbums(size);
		assertEquals(2, nbAlbums);
		Vector<Album> albumsToUpload = new Vector<Album>(nbAlbums);
		ResizeImgUploadWorker.splitPhotos(null, files, albumsToUpload, nbAlbums, createAlbum(), files.size());
		
		// The first album is filled to 1000 before anything goes into the second.
		assertEquals(1000, albumsToUpload.get(0).getPhotos().size());
		assertEquals(1, albumsToUpload.get(1).getPhotos().size());
	}
	

	public void testSplitPhotos400()
	{
		Resource.getInstance();
		int size = 2000;
		ArrayList<ImageFile> files = buildImages(size);
		int nbAlbums = ResizeImgUploadWorker.computeRequiredAlbums(size);
		assertEquals(2, nbAlbums);
		Vector<Album> albumsToUpload = new Vector<Album>(nbAlbums);
		ResizeImgUploadWorker.splitPhotos(null, files, albumsToUpload, nbAlbums, createAlbum(), files.size());
		
		assertEquals(1000, albumsToUpload.get(0).getPhotos().size());
		// 2000 divides exactly, so both albums are full and no third album is needed.
		assertEquals(1000, albumsToUpload.get(1).getPhotos().size());
	}
	
	public void testSplitPhotos600()
	{
		Resource.getInstance();
		int size = 3000;
		ArrayList<ImageFile> files = buildImages(size);
		int nbAlbums = ResizeImgUploadWorker.computeRequiredAlbums(size);
		assertEquals(3, nbAlbums);
		Vector<Album> albumsToUpload = new Vector<Album>(nbAlbums);
		ResizeImgUploadWorker.splitPhotos(null, files, albumsToUpload, nbAlbums, createAlbum(), files.size());
		assertEquals(1000, albumsToUpload.get(0).getPhotos().size());
		assertEquals(1000, albumsToUpload.get(1).getPhotos().size());
		assertEquals(1000, albumsToUpload.get(2).getPhotos().size());		
	}	
	
	public void testSplitPhotos799()
	{
		Resource.getInstance();
		int size = 3999;
		ArrayList<ImageFile> files = buildImages(size);
		int nbAlbums = ResizeImgUploadWorker.computeRequiredAlbums(size);
		assertEquals(4, nbAlbums);
		Vector<Album> albumsToUpload = new Vector<Album>(nbAlbums);
		ResizeImgUploadWorker.splitPhotos(null, files, albumsToUpload, nbAlbums, createAlbum(), files.size());
		assertEquals(1000, albumsToUpload.get(0).getPhotos().size());
		assertEquals(1000, albumsToUpload.get(1).getPhotos().size());
		assertEquals(1000, albumsToUpload.get(2).getPhotos().size());		
		// 3999 = 3 × 1000 + 999, so the fourth album holds one photo fewer than the others.
		assertEquals(999, albumsToUpload.get(3).getPhotos().size());		
	}

	
	public void testSplitPhotos801()
	{
		Resource.getInstance();
		int size = 4001;
		ArrayList<ImageFile> files = buildImages(size);
		int nbAlbums = ResizeImgUploadWorker.computeRequiredAlbums(size);
		assertEquals(5, nbAlbums);
		Vector<Album> albumsToUpload = new Vector<Album>(nbAlbums);
		ResizeImgUploadWorker.splitPhotos(null, files, albumsToUpload, nbAlbums, createAlbum(), files.size());
		// 4001 = 4 × 1000 + 1, so albums 0 to 3 are full and album 4 holds one photo.
		for(int i = 0; i < 4; i++)
		{
			assertEquals(1000, albumsToUpload.get(i).getPhotos().size());
		}
		assertEquals(1, albumsToUpload.get(4).getPhotos().size());		
	}	

	
	/**
	 * Photos going into an album opened in Bloom are split in turn, each photo once.
	 */
	public void testSplitPhotosIntoLoadedAlbum()
	{
		Resource.getInstance();
		ArrayList<ImageFile> files = buildImages(1500);
		Album loaded = createAlbum();
		// The loaded album already holds 200 photos. The asserts below give 1000 and 500, a total
		// of 1500, so only the new files are counted toward the split.
		loaded.setPhotos(buildImages(200));
		Vector<Album> albumsToUpload = new Vector<Album>(2);
		ResizeImgUploadWorker.splitPhotos(loaded, files, albumsToUpload, 2, createAlbum(), files.size());
		assertEquals(1000, albumsToUpload.get(0).getPhotos().size());
		assertEquals(500, albumsToUpload.get(1).getPhotos().size());
		// assertSame checks that the second album starts with the very object at files.get(1000),
		// the first file left once 1000 have gone to the first album, so order is kept.
		assertSame(files.get(1000), albumsToUpload.get(1).getPhotos().get(0));
	}

	private ArrayList<ImageFile> buildImages(int s) {
		ArrayList<ImageFile> files = new ArrayList<ImageFile>(s);
		// Counting from 1 makes each file's name equal its 1-based position, so a photo is easy to
		// trace to its input slot.
		for(int i = 1; i <= s; i++) 
		{
			ImageFile imageFile = new ImageFile(null);
			imageFile.setName(String.valueOf(i));
			files.add(imageFile);
		}
		return files;
	}
	
	public void testResizeToMaxDimension()
	{
		// Expects 720, 675 and a limit of 900 to give a result 540 wide and 720 high.
		Dimension actual = ResizeImgUploadWorker.resizeToMaxDimension(720, 675, 900);
		assertEquals(540, actual.width);
		assertEquals(720, actual.height);
	}
	
	public void testObject()
	{
		// Passes the array as an Object. The test has no assertion and passes unless the cast in
		// dodo throws.
		String[] obj = {"1", "2"};
		dodo(obj);
	}
	
	private void dodo(Object o)
	{
		// The cast restores the String[] type, and println then prints "1".
		String[] str = (String[]) o;
		System.out.println(str[0]);
	}	


}

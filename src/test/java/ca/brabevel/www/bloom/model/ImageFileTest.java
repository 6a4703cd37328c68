/*
 * Checks ImageFile mapping from Graph photo JSON, including how the largest of several images is
 * picked whatever their order. It also checks that rotations add up modulo 360 and that two photos
 * are equal when they share a local file or a Graph id.
 */
package ca.brabevel.www.bloom.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.restfb.DefaultJsonMapper;

import java.io.File;

import org.junit.Test;

public class ImageFileTest {

	@Test
	public void mapsGraphPhotoAndPicksLargestImage() {
		// a photo as GET {album}/photos returns it; the images are not in size order
		String json = "{\"id\":\"3003\",\"from\":{\"id\":\"42\",\"name\":\"Ann\"},"
				+ "\"picture\":\"https://cdn.example/s.jpg\",\"source\":\"https://cdn.example/m.jpg\","
				+ "\"name\":\"At the lake\",\"created_time\":\"2019-03-04T10:11:12+0000\",\"width\":720,\"height\":480,"
				+ "\"images\":[{\"height\":480,\"width\":720,\"source\":\"https://cdn.example/m.jpg\"},"
				+ "{\"height\":1365,\"width\":2048,\"source\":\"https://cdn.example/l.jpg\"},"
				+ "{\"height\":130,\"width\":195,\"source\":\"https://cdn.example/s.jpg\"}]}";
		// The mapped keys land on differently named getters: picture becomes src, source becomes
		// srcBig and name becomes caption.
		ImageFile photo = new DefaultJsonMapper().toJavaObject(json, ImageFile.class);

		assertEquals("https://cdn.example/s.jpg", photo.getSrc());
		assertEquals("https://cdn.example/m.jpg", photo.getSrcBig());
		assertEquals("At the lake", photo.getCaption());
		assertEquals("42", photo.getOwner().getId());
		assertEquals(3, photo.getImages().size());
		// The largest image is chosen by its size, not its position: the 2048x1365 entry sits in
		// the middle of the array, so taking the first or last entry would give m.jpg or s.jpg.
		assertEquals("https://cdn.example/l.jpg", photo.getLargestSrc());
		assertEquals(2048, photo.getLargestWidthFB());
		assertEquals(1365, photo.getLargestHeightFB());

		// without images the full-size source and its size are the largest
		ImageFile plain = new DefaultJsonMapper().toJavaObject(
				"{\"id\":\"3004\",\"source\":\"https://cdn.example/m.jpg\",\"width\":720,\"height\":480}", ImageFile.class);
		// With no images array, the largest values fall back to the photo's own source, width and
		// height.
		assertEquals("https://cdn.example/m.jpg", plain.getLargestSrc());
		assertEquals(720, plain.getLargestWidthFB());
		assertEquals(480, plain.getLargestHeightFB());
	}

	@Test
	public void rotationsAddUp() {
		ImageFile photo = new ImageFile(new File("a.jpg"));
		assertFalse(photo.isRotated());

		// setDegrees adds to the current turn instead of replacing it: 90+90=180, then 180+270=450
		// wraps to 90, then 90+270=360 wraps to 0.
		photo.setDegrees(90);
		photo.setDegrees(90);
		assertEquals(180, photo.getDegrees());
		photo.setDegrees(270);
		assertEquals(90, photo.getDegrees());
		photo.setDegrees(270);
		assertEquals(0, photo.getDegrees());
		// isRotated stays true even though the turns net to zero, so it reports that a rotation
		// was applied rather than the current angle.
		assertTrue(photo.isRotated());
	}

	@Test
	public void sameFileOrSameFacebookIdIsSamePhoto() {
		// AddMediaAction skips a dropped file that is already listed
		assertEquals(new ImageFile(new File("/p/a.jpg")), new ImageFile(new File("/p/a.jpg")));
		assertNotEquals(new ImageFile(new File("/p/a.jpg")), new ImageFile(new File("/p/b.jpg")));

		DefaultJsonMapper mapper = new DefaultJsonMapper();
		assertEquals(mapper.toJavaObject("{\"id\":\"1\"}", ImageFile.class), mapper.toJavaObject("{\"id\":\"1\"}", ImageFile.class));
		assertNotEquals(mapper.toJavaObject("{\"id\":\"1\"}", ImageFile.class), mapper.toJavaObject("{\"id\":\"2\"}", ImageFile.class));
		// Two ImageFiles with neither a file nor an id compare unequal, so blank instances are
		// never treated as duplicates.
		assertNotEquals(new ImageFile(), new ImageFile());
	}
}

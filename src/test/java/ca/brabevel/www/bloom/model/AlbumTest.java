/*
 * Checks that RestFB's DefaultJsonMapper fills an Album from Graph album JSON, that a privacy
 * string with no Visibility match survives mapping, and that clone gives the copy a photo list of
 * its own. Each test builds its own album, so the tests share no state.
 */
package ca.brabevel.www.bloom.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.restfb.DefaultJsonMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

public class AlbumTest {

	/** An album as GET {account}/albums returns it. */
	private static final String ALBUM_JSON = "{\"id\":\"1001\",\"from\":{\"id\":\"42\",\"name\":\"Ann\"},"
			+ "\"name\":\"Trip\",\"description\":\"Summer\",\"location\":\"Montreal\","
			+ "\"cover_photo\":{\"id\":\"2002\",\"name\":\"\",\"created_time\":\"2019-03-04T10:11:12+0000\"},"
			+ "\"privacy\":\"friends-of-friends\",\"count\":17,\"type\":\"normal\","
			+ "\"created_time\":\"2019-03-04T10:11:12+0000\",\"updated_time\":\"2019-05-06T07:08:09+0000\"}";

	@Test
	public void mapsGraphAlbum() {
		// The mapped JSON keys land on differently named getters: id becomes aid, from becomes
		// owner, description becomes desc and count becomes size.
		Album album = new DefaultJsonMapper().toJavaObject(ALBUM_JSON, Album.class);

		assertEquals("1001", album.getAid());
		assertEquals("42", album.getOwner().getId());
		assertEquals("Trip", album.getName());
		assertEquals("Summer", album.getDesc());
		assertEquals("Montreal", album.getLocation());
		// The cover_photo object fills getCoverPhotoFB, while getCoverPhoto stays null (asserted
		// below), so the album keeps two separate cover values.
		assertEquals("2002", album.getCoverPhotoFB().getId());
		assertEquals(17, album.getSize());
		// the privacy combo is set with Visibility.getByName(album.getVisibility())
		assertEquals(Visibility.friends_of_friends, Visibility.getByName(album.getVisibility()));
		// The calendar is read in UTC because created_time carries +0000; in another default zone,
		// hour 10 could read as a different hour.
		Calendar created = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		created.setTime(album.getCrtDate());
		assertEquals(2019, created.get(Calendar.YEAR));
		assertEquals(10, created.get(Calendar.HOUR_OF_DAY));
		// updated_time is two months after created_time, so modDate must come out later than
		// crtDate.
		assertTrue(album.getModDate().after(album.getCrtDate()));
		// Graph sends no photos; AlbumService.loadAlbumLinkOnly iterates them
		assertNotNull(album.getPhotos());
		assertNull(album.getCoverPhoto());
	}

	@Test
	public void unknownPrivacyIsKept() {
		// "custom" maps to no Visibility, so getVisibility keeps the raw string and getByName
		// returns null, which callers must allow for.
		Album album = new DefaultJsonMapper().toJavaObject("{\"id\":\"1\",\"privacy\":\"custom\"}", Album.class);
		assertEquals("custom", album.getVisibility());
		assertNull(Visibility.getByName(album.getVisibility()));
	}

	@Test
	public void cloneHasItsOwnPhotos() {
		Album album = new Album();
		album.setAid("1001");
		album.setName("Trip");
		ImageFile cover = new ImageFile();
		// getPhotos hands back the album's live list, so adding to it changes the album.
		album.getPhotos().add(cover);

		// SaveAlbumAction fills the copy while the panel still shows the album
		Album copy = album.clone();
		// Clearing the copy's list must leave the original's single photo in place; if clone
		// shared the list, the size check on the original would fail.
		copy.getPhotos().clear();
		copy.setPhotos(new ArrayList<ImageFile>(Arrays.asList(new ImageFile(), new ImageFile())));

		assertEquals("1001", copy.getAid());
		assertEquals("Trip", copy.getName());
		assertEquals(2, copy.getPhotos().size());
		assertEquals(1, album.getPhotos().size());
		// With one photo in the list, getCoverPhoto returns that photo, whereas the freshly mapped
		// album above, with no photos, gives null.
		assertEquals(cover, album.getCoverPhoto());
	}
}

package ca.brabevel.www.bloom.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class FriendListTest {

	@Test
	public void equalByIdOnly() {
		// FriendsPanel selects its "all friends" item with a list carrying only the id
		FriendList all = new FriendList("-1", "All friends");
		assertEquals(all, new FriendList("-1"));
		// hashCode follows equals, so the id-only list also works as a map or set key.
		assertEquals(all.hashCode(), new FriendList("-1").hashCode());
		assertNotEquals(all, new FriendList("7", "All friends"));
		assertEquals("All friends", all.toString());
	}
}

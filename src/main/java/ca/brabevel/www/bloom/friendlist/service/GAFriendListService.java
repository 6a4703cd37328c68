/*
 * Fetches the current user's friend lists through the RestFB client supplied by BloomClient. It
 * asks for the id and name fields, then gathers every page of the returned connection into one
 * list. FacebookException and IOException pass straight to the caller.
 */
package ca.brabevel.www.bloom.friendlist.service;

import ca.brabevel.www.bloom.ctl.BloomClient;
import ca.brabevel.www.bloom.model.FriendList;

import com.restfb.Connection;
import com.restfb.ConnectionIterator;
import com.restfb.Parameter;
import com.restfb.exception.FacebookException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@Deprecated
public class GAFriendListService implements IFriendListService {
	private static final GAFriendListService INSTANCE = new GAFriendListService();
	 
	 public static GAFriendListService getInstance() {
	         return INSTANCE;
	 }


	@Override
	public List<FriendList> getFriendLists() throws FacebookException, IOException {
		// Requests up to 5000 lists per page, with only the id and name fields filled.
		Connection<FriendList> myFriends =
				BloomClient.getGaClient().fetchConnection("me/friendlists", FriendList.class,
						Parameter.with("locale", "en_US"),
						Parameter.with("fields", "id,name"),
						Parameter.with("limit", "5000"));
		
		// The iterator is raw, so each next() returns a whole page as a list, which is why it is
		// cast to a collection and added in bulk.
		ConnectionIterator iterator = myFriends.iterator();

		List<FriendList> friendLists = new ArrayList<FriendList>();
		// Ends after the last page, when the connection reports no further page.
		while( iterator.hasNext() ) {
			friendLists.addAll((Collection<FriendList>) iterator.next());
		}
		return friendLists;
	}

}

/*
 * Deprecated contract for fetching the user's friend lists, which may throw FacebookException or
 * IOException.
 */
package ca.brabevel.www.bloom.friendlist.service;

import ca.brabevel.www.bloom.model.FriendList;

import com.restfb.exception.FacebookException;

import java.io.IOException;
import java.util.List;

@Deprecated
public interface IFriendListService {
	public abstract List<FriendList> getFriendLists() throws FacebookException, IOException ;
}

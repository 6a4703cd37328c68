package ca.brabevel.www.bloom.service.friend;

import ca.brabevel.www.bloom.model.FacebookUser;

import java.util.List;

/**
 * Friends of the logged-in user; GAFriendService is the implementation.
 */
public interface IFriendService {

    /**
     * The friends in the given list, or all friends when listId is null.
     */
    List<FacebookUser> loadFriends(String listId);

    /**
     * Loads one user by the given user ID.
     */
    FacebookUser loadUser(String userID);
}

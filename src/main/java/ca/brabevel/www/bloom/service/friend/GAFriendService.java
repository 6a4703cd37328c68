/*
 * Loads Facebook friends and friend-list members through the shared Graph client, keeping the full
 * friend list in a static cache. A null list id returns the cached friends, fetching every page of
 * me/friends the first time. A non-null id fetches the list's members and keeps only those found
 * in the friend cache, filling the cache first if needed.
 */
package ca.brabevel.www.bloom.service.friend;

import ca.brabevel.www.bloom.ctl.BloomClient;
import ca.brabevel.www.bloom.model.FacebookUser;

import com.restfb.Connection;
import com.restfb.Parameter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

@Deprecated
public class GAFriendService implements IFriendService
{

    private static final GAFriendService INSTANCE = new GAFriendService();
    private Logger logger = Logger.getLogger(getClass().getName());
    /**
     * Null means not yet loaded; no shown code clears it again. It is returned directly when
     * listId is null, so a caller that changes that list changes the cache.
     */
    private static List<FacebookUser> cache = null;
    public static GAFriendService getInstance() {
        return INSTANCE;
    }

    public List<FacebookUser> loadFriends(String listId) {
        List<FacebookUser> retVal = null;
        if(listId != null) {
            // getData gives the first page of members, up to 1000.
            Connection<FacebookUser> myFriends = BloomClient.getGaClient().fetchConnection(listId + "/members", FacebookUser.class, new Parameter[] {Parameter.with("locale", "en_US"), Parameter.with("fields", "id,name"), Parameter.with("limit", "1000")});
            List<FacebookUser> usersInGroup = myFriends.getData();
            // the members are filtered against the cached friends, so make sure they are loaded
            if(cache == null)
                loadFriends(null);
            List<FacebookUser> usersInCacheCopy = new ArrayList<FacebookUser>(cache);
            long startTime = System.currentTimeMillis();
            // Matching uses FacebookUser.equals, and the result keeps the cache's order. For
            // example, cache [A, B, C] and members [C, A] give [A, C].
            usersInCacheCopy.retainAll(usersInGroup);
            retVal = usersInCacheCopy;
            if(logger.isLoggable(Level.INFO))
                logger.info("Filtering took " +(System.currentTimeMillis() - startTime));

        }
        else {
            // if null return all friends
            if(cache == null) {
                // The cache is assigned only after every page has loaded, so a failed fetch leaves it
                // unset and a later call loads it again.
                List<FacebookUser> loaded = new ArrayList<FacebookUser>();
                Connection<FacebookUser> myFriends = BloomClient.getGaClient().fetchConnection("me/friends", FacebookUser.class, new Parameter[]{Parameter.with("locale", "en_US"), Parameter.with("fields", "id,first_name, last_name, name, location, gender,picture"), Parameter.with("limit", "1000")});
                for (Iterator<List<FacebookUser>> pages = myFriends.iterator(); pages.hasNext(); ) {
                    List<FacebookUser> friendsList = pages.next();
                    loaded.addAll(friendsList);
                }
                cache = loaded;
            }
            retVal = cache;
        }
        return retVal;
    }

    /**
     * Fetches one user's profile fields by id, with a fixed en_US locale.
     */
    public FacebookUser loadUser(String userID) {
        if(logger.isLoggable(Level.INFO))
            logger.info("LoadUser " + userID);

        FacebookUser data = BloomClient.getGaClient().fetchObject(userID, FacebookUser.class, new Parameter[]{Parameter.with("locale", "en_US"), Parameter.with("fields", "id,first_name, last_name, name, gender,picture"), Parameter.with("limit", "1000")});
        if(data != null)
            return data;
        return null;
    }



}

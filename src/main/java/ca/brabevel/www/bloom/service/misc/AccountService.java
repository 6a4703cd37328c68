/*
 * Thin pass-throughs to the shared Graph client for account-level data: the user's accounts, the
 * groups they administer, the logged-in user's profile, and access-token inspection and extension.
 * Nothing is cached, so each call reaches the client. The list methods return getData, which is
 * the first page of the connection, up to 1000 items.
 */
package ca.brabevel.www.bloom.service.misc;

import ca.brabevel.www.bloom.ctl.BloomClient;
import ca.brabevel.www.bloom.model.BloomAccount;
import ca.brabevel.www.bloom.model.FacebookUser;

import com.restfb.Connection;
import com.restfb.FacebookClient;
import com.restfb.Parameter;
import com.restfb.types.Group;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AccountService {
    private Logger logger = Logger.getLogger(getClass().getName());
    private final static AccountService INSTANCE= new AccountService();

    public static AccountService getInstance() {
        return INSTANCE;
    }


    public List<BloomAccount> loadAccounts() {
        Connection<BloomAccount> accounts = BloomClient.getGaClient().fetchConnection("me/accounts", BloomAccount.class, new Parameter[]{Parameter.with("locale", "en_US"), Parameter.with("limit", "1000")});
        return accounts.getData();
    }

    public List<Group> loadGroups() {
        // admin_only=true limits the result to groups the user administers.
        Connection<Group> accounts = BloomClient.getGaClient().fetchConnection("me/groups", Group.class, new Parameter[]{Parameter.with("locale", "en_US"), Parameter.with("limit", "1000"), Parameter.with("admin_only", "true")});
        return accounts.getData();
    }

    public FacebookUser getLoggedInUser() {
        return BloomClient.getGaClient().fetchObject("me", FacebookUser.class, new Parameter[] {Parameter.with("locale", "en_US"), Parameter.with("fields", "id,first_name, last_name, name, location, gender,picture"), Parameter.with("limit", "1000")});
    }

    /**
     * Asks the client to describe the given token, for example whether it is still valid.
     */
    public FacebookClient.DebugTokenInfo getTokenValidity(String token) {
        if(logger.isLoggable(Level.INFO))
            logger.info("getTokenValidity ");
        return BloomClient.getGaClient().debugToken(token);
    }

    /**
     * Exchanges the token for an extended-lifetime one, passing the app id and secret through
     * unchanged.
     */
    public FacebookClient.AccessToken extendToken(String token, String appId, String appSecret) {
        return BloomClient.getGaClient().obtainExtendedAccessToken(token, appId, appSecret);
    }
}

/*
 * Completes a login once a token is known. The background step stores the token, builds the client
 * and fetches the user with their picture, pages and groups, then packs them into one account
 * list. done() runs on the event thread. On success it publishes the user, enables the actions and
 * shows the upload panel, and if no token is stored it offers to remember the user. On failure it
 * returns to the login panel and shows an error dialog unless the token has expired. Either way it
 * may then start an automatic update check.
 */
package ca.brabevel.www.bloom.login;

import ca.brabevel.www.bloom.action.UpdateAction;
import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.app.StatusBar;
import ca.brabevel.www.bloom.ctl.BloomClient;
import ca.brabevel.www.bloom.ctl.BloomState;
import ca.brabevel.www.bloom.event.UpdateLoggedInUserEvent;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.imaging.ImageUtils;
import ca.brabevel.www.bloom.model.BloomAccount;
import ca.brabevel.www.bloom.model.FacebookUser;
import ca.brabevel.www.bloom.properties.Account;
import ca.brabevel.www.bloom.properties.GeneralProperties;
import ca.brabevel.www.bloom.service.misc.AccountService;
import ca.brabevel.www.bloom.util.gui.DialogUtils;

import com.restfb.exception.FacebookOAuthException;
import com.restfb.types.Group;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.apache.commons.lang3.StringUtils;
import org.bushe.swing.event.EventBus;

public class LoginWorker extends SwingWorker<FacebookUser, Void> {

	private String token;
	private Bloom bloom;
	private final Logger LOG = Logger.getLogger(getClass().getName());

	public LoginWorker(Bloom bloom, String token) {
		this.token = token;
		this.bloom = bloom;
	}

	@Override
	protected FacebookUser doInBackground() throws Exception {
		
		// The token becomes the session key first; the user's own account and every group account
		// below take their access token from getSessionKey().
		BloomClient.setSessionKey(token);
		bloom.getPanelManager().show(BloomState.BUSY);
		BloomClient.buildFirstClientUponLogin(token);
		FacebookUser me = AccountService.getInstance().getLoggedInUser();

		// A picture that fails to load is only logged; the user is still returned, just without an
		// icon.
		try {
			if (StringUtils.isNotBlank(me.getPicSquare())) {
				BufferedImage image = ImageUtils.loadImgFromURL(new URL(me.getPicSquare()), ".jpg");
				me.setIcon(new ImageIcon(image));
			}
		} catch (Exception e) {
			LOG.log(Level.SEVERE, "Error loading image from URL", e);
		}

		List<BloomAccount> accounts = AccountService.getInstance().loadAccounts();
		// Pages returned by loadAccounts get album creation turned off before they join the list.
		accounts.forEach(a -> a.setEnableCreateAlbum(false));
		List<Group> groups = AccountService.getInstance().loadGroups();

		List<BloomAccount> accountsToSet = new ArrayList<>();
		// The user's own account always comes first in the list, with editing and album creation
		// both off; the loaded pages follow, then the groups.
		BloomAccount myAccount = new BloomAccount();
		myAccount.setName(me.getFullName());
		myAccount.setAccessToken(BloomClient.getSessionKey());
		myAccount.setId(me.getId());
		myAccount.setEnableEdit(false);
		myAccount.setEnableCreateAlbum(false);
		accountsToSet.add(myAccount);

		accountsToSet.addAll(accounts);
		// Each group becomes an account flagged as a group that shares the user's session token.
		for (Group group : groups) {
			BloomAccount acct = new BloomAccount();
			acct.setName(group.getName());
			acct.setAccessToken(BloomClient.getSessionKey());
			acct.setGroup(true);
			acct.setId(group.getId());
			accountsToSet.add(acct);
		}

		me.setAccounts(accountsToSet);

		return me;
	}

	@Override
	protected void done() {

		try {
			// get() rethrows any failure from doInBackground wrapped in an ExecutionException,
			// which is why isTokenExpiredError looks at the cause.
			FacebookUser me = get();
			Bloom.setUser(me);
			GeneralProperties props = GeneralProperties.getInstance();
			// The event carries the default account stored in the properties, not the user just
			// fetched.
			EventBus.publish(new UpdateLoggedInUserEvent(props.getDefaultAccount()));
			bloom.getMyPhotosAction().setUserId(me.getId());
			bloom.setActionsState(true);
			StatusBar.setStatus(Resource.getResource("connectedAs") + " " + me.getFname());
			bloom.getPanelManager().show(BloomState.UPLOAD_PICS);
			Bloom.getToolBar().setButtons(true);
			GeneralProperties.getInstance().resetToken(false);

			// The save prompt appears only when no token is stored.
			if (StringUtils.isBlank(GeneralProperties.getInstance().getToken())) {
				int res = JOptionPane.showConfirmDialog(Bloom.getFrame(), Resource.getResource("save.current.user"), "Bloom",
						JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, Bloom.imageIcon32);
				if (res == JOptionPane.YES_OPTION) {
					GeneralProperties.getInstance().setRememberLastLoggedInUser(true);
					Account account = new Account();
					account.setToken(BloomClient.getDefaultSessionKey());
				}
			}

		} catch (InterruptedException e) {
			// An interrupted wait only prints the stack trace; it does not return to the login
			// panel.
			e.printStackTrace();
		} catch (Throwable e) {
			LOG.log(Level.SEVERE, "Error while logging in ", e);
			// An expired token skips the error dialog, but both failure paths clear the busy state
			// and go back to the login panel.
			boolean tokenExpired = isTokenExpiredError(e);
			if (!tokenExpired) {
				DialogUtils.showErrorMessage("There was an error executing the request", e);
			}
			bloom.setBusy(false);
			bloom.getPanelManager().show(BloomState.LOGIN);
		}

		// Runs after both success and failure, so the update check happens whatever the login
		// result.
		GeneralProperties props = GeneralProperties.getInstance();
		if (props.isUpdateAutomatically()) {
			long lastUpdated = props.getLastUpdateMillis();
			int nbDays = getNbDays(System.currentTimeMillis(), lastUpdated);
			// Only whole elapsed days count: 36 hours since the last update gives 1 and starts the
			// worker, while 23 hours gives 0.
			if (nbDays >= 1) {
				UpdateAction.UpdateWorker worker = new UpdateAction.UpdateWorker(null);
				worker.execute();
			}
		}
	}

	/**
	 * Treats OAuth error code 190 on the direct cause as an expired token; any other cause, or a
	 * code of null, counts as an ordinary error.
	 */
	private boolean isTokenExpiredError(Throwable e) {
		boolean tokenExpired = false;
		if (e.getCause() != null && e.getCause() instanceof FacebookOAuthException) {
			FacebookOAuthException fe = (FacebookOAuthException) e.getCause();
			if (fe.getErrorCode() != null && fe.getErrorCode() == 190) {
				return true;
			}
		}
		return tokenExpired;
	}

	public static int getNbDays(long current, long lastUpdated) {
		// Divides the millisecond difference by 86,400,000 and truncates. For example, 129,600,000
		// ms (1.5 days) gives 1. A lastUpdated later than current gives zero or a negative value.
		return (int) ((current - lastUpdated) / (24 * 60 * 60 * 1000D));
	}

}

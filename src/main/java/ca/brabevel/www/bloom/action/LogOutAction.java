/*
 * Signs the user out: clears the stored token, returns the toolbar and panels to the login state
 * and resets the current user.
 */
package ca.brabevel.www.bloom.action;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.ctl.BloomState;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.properties.GeneralProperties;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

public class LogOutAction extends AbstractAction
{
	private Bloom bloom;

	public LogOutAction(final Bloom bloom)
	{
		this.bloom = bloom;
		putValue(NAME, Resource.getResource("signOut"));
		putValue(MNEMONIC_KEY, KeyEvent.VK_S);
	}

	public void actionPerformed(final ActionEvent e)
	{
		logout();
	}

	/**
	 * Called from actionPerformed; runs every step in a fixed order, beginning with
	 * resetToken(true) and ending with setToken(null).
	 */
	protected void logout()
	{
		// Delete token
		GeneralProperties.getInstance().resetToken(true);

		Bloom.getToolBar().setButtons(false);
		Bloom.getToolBar().showLogin();
		bloom.setActionsState(false);

		// Login cookies are cleared and the friends panel hidden before the panel manager switches
		// to the LOGIN state.
		bloom.getLoginPanel().clearCookies();
		bloom.getFriendsPanel().setVisible(false);
		bloom.getPanelManager().show(BloomState.LOGIN);

		Bloom.setUser(null);
		Bloom.getToolBar().getPersonPanel().reset();
		
		GeneralProperties.getInstance().setToken(null);
	}
}

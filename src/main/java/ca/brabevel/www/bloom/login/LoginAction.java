/*
 * Swing action that opens the login panel. Its label comes from the localized "loginButton"
 * resource, with L as its mnemonic. Triggering it shows the LOGIN state through the panel manager
 * and then sets the wait cursor.
 */
package ca.brabevel.www.bloom.login;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.ctl.BloomState;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.util.Utils;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class LoginAction extends AbstractAction {

	private Bloom bloom;

	public LoginAction(Bloom bloom) {
		this.bloom = bloom;
		putValue(Action.NAME, Resource.getResource("loginButton"));
		putValue(Action.MNEMONIC_KEY, KeyEvent.VK_L);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		bloom.getPanelManager().show(BloomState.LOGIN);
		Utils.setWaitCursor();
	}

}

/*
 * Menu action with mnemonic M and accelerator Ctrl+M that opens a message dialog addressed to the
 * currently selected user.
 */
package ca.brabevel.www.bloom.action;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.forms.MessageDialog;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.model.FacebookUser;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

public class MessageAction extends AbstractAction {

	private Bloom bloom;

	@SuppressWarnings("serial")
	public MessageAction(Bloom bloom) {
		this.bloom = bloom;

		putValue(Action.NAME, Resource.getResource("composeMessage"));
		putValue(Action.MNEMONIC_KEY, KeyEvent.VK_M);
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_M, KeyEvent.CTRL_MASK));
	}

	public void actionPerformed(ActionEvent e) {
		FacebookUser user = bloom.getSelectedUser();
		
		// The dialog builds and shows itself in its constructor, so no reference is kept.
		new MessageDialog(bloom, user);
	}


}

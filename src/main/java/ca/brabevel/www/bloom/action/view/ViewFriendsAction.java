/*
 * Shows the friends panel through the panel manager and lets callers relabel the action with a
 * user's name.
 */
package ca.brabevel.www.bloom.action.view;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.ctl.BloomState;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.util.Utils;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class ViewFriendsAction extends AbstractAction {
	
	private Bloom bloom;

    public ViewFriendsAction(Bloom _bloom) {
        
        bloom = _bloom;
        
        
        putValue(NAME, Resource.getResource("friends"));

        putValue(SHORT_DESCRIPTION, Resource.getResource("friends"));

        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke('F', Utils.SHORT_CUT_KEY_MASK));

        putValue(MNEMONIC_KEY, KeyEvent.VK_F);

    }

    public void actionPerformed(ActionEvent e) {

    	
        // The action disables itself and makes the friends search field read-only before the panel
        // switch; both stay that way until other code changes them.
        setEnabled(false);

        bloom.getFriendsPanel().getTxtSearch().setEditable(false);

        bloom.getPanelManager().show(BloomState.FRIENDS_PANEL);

    }

    /**
     * For a name N, the label and tooltip become N's followed by the localized friends text.
     */
    public void setName(String _name) {
        String name = _name + "'s " + Resource.getResource("friends");

        putValue(NAME, name);

        putValue(SHORT_DESCRIPTION, name);

    }
}

/*
 * Opens the selected user's profile page by passing a profile URL built from that user's uid to
 * Bloom.setURL.
 */
package ca.brabevel.www.bloom.action.view;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.i18.Resource;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class ViewProfileAction extends AbstractAction {
    
    
    private Bloom bloom;
    
    public ViewProfileAction(Bloom _bloom) {
        
        bloom = _bloom;
        
        
        putValue(NAME, Resource.getResource("viewProfile"));

        putValue(MNEMONIC_KEY, KeyEvent.VK_I);
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke('I', KeyEvent.CTRL_MASK));
        
        
    }
    
    
    public void actionPerformed(ActionEvent e) {

       
        
        // The uid comes from bloom.getSelectedUser(), so a user has to be selected when the action
        // fires.
        String url = "http://www.facebook.com/profile.php?id="+bloom.getSelectedUser().getUid();

        Bloom.setURL(url);

    }
    
}

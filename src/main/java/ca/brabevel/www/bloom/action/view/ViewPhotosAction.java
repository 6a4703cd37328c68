/*
 * Opens the selected user's photos page by passing a URL to Bloom.setURL.
 */
package ca.brabevel.www.bloom.action.view;

import ca.brabevel.www.bloom.app.Bloom;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class ViewPhotosAction extends AbstractAction {
    
    
    private Bloom bloom;
    
    public ViewPhotosAction(Bloom _bloom) {
        
        bloom = _bloom;
        
        
        putValue(NAME, "View photos");

        putValue(MNEMONIC_KEY, KeyEvent.VK_E);
        // This accelerator uses a fixed Ctrl mask rather than Utils.SHORT_CUT_KEY_MASK.
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke('E', KeyEvent.CTRL_MASK));
        
        
    }
    
    
    public void actionPerformed(ActionEvent e) {

       
        
        // The URL is built from the uid of bloom.getSelectedUser(), so a user has to be selected
        // when the action fires.
        String url = "http://www.facebook.com/photos.php?id="+bloom.getSelectedUser().getUid();

        Bloom.setURL(url);

    }
    
}

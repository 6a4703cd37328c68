/*
 * Singleton that switches the main window's CardLayout to the card named after a BloomState, first
 * running preparation for that state. getInstance(Bloom) must be called before the no-argument
 * getInstance, which otherwise returns null. That first call stores the Bloom in a static field,
 * reads the card layout and registers the instance for annotated event-bus subscriptions. show
 * then sets toolbar visibility, shows the card by the enum's name and records the state.
 */
package ca.brabevel.www.bloom.framework;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.app.StatusBar;
import ca.brabevel.www.bloom.ctl.BloomState;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.login.LoginPanelFactory;
import ca.brabevel.www.bloom.model.FacebookUser;
import ca.brabevel.www.bloom.panel.FriendsPanel;
import ca.brabevel.www.bloom.util.Utils;
import ca.odell.glazedlists.EventList;

import java.awt.CardLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.annotation.AnnotationProcessor;

/**
 * PanelMgr switches the visible card of the main window.
 */
public class PanelMgr {
	private static PanelMgr instance = null;
	private static Bloom bloom;
	CardLayout cl;
    private BloomState state;
	
	private PanelMgr(Bloom bloom) {
		// The cards panel must use a CardLayout, or this cast throws ClassCastException.
		cl = (CardLayout)(bloom.getCards().getLayout());
	}
	
	/**
	 * Note that a second call to getInstance does NOT get registered with the event bus.
	 */
	public static PanelMgr getInstance(Bloom bloom) {
		// Only the first call stores bloom; later calls ignore their argument and return the
		// existing instance.
		if(instance == null) {
			PanelMgr.bloom = bloom;
			instance = new PanelMgr(bloom);
			AnnotationProcessor.process(instance);
			return instance;
		}
		return instance;	
	}
	
	public static PanelMgr getInstance() {
		return instance;
	}
	
	public void show(final BloomState card) {
        // The toolbar is set once more after the switch, so it ends up visible for every state
        // except VIEW_IMAGE_PANEL.
        boolean showToolbar = true;
        switch(card) {
        case BUSY:
            bloom.setBusy(true);
            StatusBar.setStatus(Resource.getResource("connecting")); //$NON-NLS-1$
            break;
        case LOGIN:
            bloom.getLoginPanel().setUrl(LoginPanelFactory.getFacebookLoginURL());
            break;
        case ALBUM_FRAME:
            Bloom.getToolBar().setVisible(true);
            // Deferred so that the first album is selected and focused after cl.show below has
            // made the card visible.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    bloom.getAlbumPanel().getLstAlbums().setSelectedIndex(0);
                    bloom.getAlbumPanel().getLstAlbums().requestFocusInWindow();
                }
            });
            break;
        case UPLOAD_PICS:
            Bloom.getToolBar().setVisible(true);
            bloom.setBusy(false);
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    bloom.getUploadPicsPanel().getPhotoInfoPanel().getTxtName()
                    .requestFocusInWindow();
                    // Subscribers to this action command on the event bus decide whether upload
                    // can be enabled.
                    EventBus.publish(
                            new ActionEvent(PanelMgr.this,
                                    1,
                                    "maybeEnableUpload")); //$NON-NLS-1$
                    bloom.getUploadPicsPanel().getToolPanel().invalidate();
                }
            });
            break;
        case UPLOAD_VIDEOS:
            Bloom.getToolBar().setVisible(true);		
            bloom.setBusy(false);
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    bloom.getUploadVideoPanel().maybeEnableUpload();
                }
            });
            break;
        case FRIENDS_PANEL:
	    	Utils.setWaitCursor();
            FriendsPanel friendsPanel = bloom.getFriendsPanel();
            friendsPanel.setVisible(true);
            try {
                // The listener is detached and the write lock held while the list is emptied;
                // finally releases the lock and reattaches the listener even if clearing throws.
                friendsPanel.removeListener();
                friendsPanel.getUsers().getReadWriteLock().writeLock().lock();
                EventList<FacebookUser> users = friendsPanel.getUsers();
                friendsPanel.clear();
                // Each user's icon is cleared before the list itself is emptied.
                for (FacebookUser user : users) {
                    user.setIcon(null);
                    user = null;
                }
                friendsPanel.getUsers().clear();
            } finally {
                friendsPanel.getUsers().getReadWriteLock().writeLock().unlock();
                friendsPanel.addListener();
            }
            friendsPanel.setVisible(true);
            // The frame is revalidated with the emptied panel before loadFriends fills it again.
            Bloom.getFrame().invalidate();
            Bloom.getFrame().validate();
            Bloom.getFrame().repaint();
            friendsPanel.loadFriends();
            break;
            
        /**
         *  We don't show the toolbar for the image view only
         */
        case VIEW_IMAGE_PANEL:
        	showToolbar = false;
        	break;
        default:
            break;
        }
        Bloom.getToolBar().setVisible(showToolbar);
        // Cards must have been added under the enum constant's name for this lookup to find them.
        cl.show(bloom.getCards(), card.name());
        this.state = card;
    }
	
    /**
     * Shows the card named after a BloomState constant, e.g. "LOGIN".
     */
    public void show(final String card) {
        // valueOf needs the exact constant name and throws IllegalArgumentException for any other
        // string.
        show(BloomState.valueOf(card));
    }

    /**
     * Null until show has been called once.
     */
    public BloomState getState() {
        return state;
    }
}

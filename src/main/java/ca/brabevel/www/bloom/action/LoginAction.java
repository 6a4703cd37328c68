/*
 * Switches the main window to the login panel after calling BloomClient.getClient on a background
 * thread. A wait cursor stays up for that time, and focus then goes to the login button.
 */
package ca.brabevel.www.bloom.action;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.ctl.BloomClient;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.util.Utils;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import javax.swing.SwingWorker;

public class LoginAction extends AbstractAction {
	private Bloom bloom;

	@SuppressWarnings("serial")
	public LoginAction(Bloom bloom) {
		this.bloom = bloom;
		
		putValue(Action.NAME, Resource.getResource("loginButton"));
		putValue(Action.MNEMONIC_KEY, KeyEvent.VK_L);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Restored in done's finally block, so the cursor resets even if showing the panel throws.
		Utils.setWaitCursor();
		
		SwingWorker<Void, Void> sw = new SwingWorker<Void, Void>() {

			@Override
			protected Void doInBackground() throws Exception {
				// Runs off the event thread; the return value is unused, and because done never
				// calls get, an exception here is not rethrown.
				BloomClient.getClient();
				
				return null;
			}
			@Override
			protected void done() {
				try {
					bloom.getPanelManager().show("LOGIN");
					// request focus once the login panel is shown
					EventQueue.invokeLater(new Runnable() {
						
						public void run() {
							bloom.getLoginPanel().getBtnLogin().requestFocusInWindow();
						}
					});
				} 
				finally {
					Utils.setDefaultCursor();
				}
			}
			
		};
		
		sw.execute();
	}
}

package ca.brabevel.www.bloom.mac;

import ca.brabevel.www.bloom.app.Bloom;

import com.apple.eawt.AppEvent;
import com.apple.eawt.FullScreenAdapter;
import com.apple.eawt.FullScreenUtilities;

import javax.swing.JFrame;

/**
 * Convenience class for registering and managing mac os x full screen events
 * 
 */
public class MacFullScreenHandler extends FullScreenAdapter{
	private final JFrame frame;
	private final Bloom bloom;
	
	/**
	 * Register the handler with a JFrame. 
	 * @param bloom application notified of full screen changes
	 * @param frame frame to be managed
	 */
	public MacFullScreenHandler(Bloom bloom, JFrame frame){
		this.frame = frame;
		this.bloom=bloom;
		// Fields are assigned before registering so callbacks fired after registration find bloom
		// and frame set.
		FullScreenUtilities.addFullScreenListenerTo(frame, this);
	}
	
	/** {@inheritDoc} */
	@Override
	public void windowExitedFullScreen(AppEvent.FullScreenEvent e) {
		bloom.setFullScreen(false);
		
	}
	/** {@inheritDoc} */
	@Override
	public void windowEnteredFullScreen(AppEvent.FullScreenEvent e) {
		bloom.setFullScreen(true);
		// Repaint after entering full screen so the frame redraws at its new size; exit only
		// updates the flag.
		frame.repaint();
		
	}

}

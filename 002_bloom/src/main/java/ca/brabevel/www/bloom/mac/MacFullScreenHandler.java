/*
 * Keeps Bloom's full-screen flag in step with macOS full-screen transitions of one frame,
 * repainting the frame on entry.
 */
package ca.brabevel.www.bloom.mac;

import ca.brabevel.www.bloom.app.Bloom;

import com.apple.eawt.AppEvent;
import com.apple.eawt.FullScreenAdapter;
import com.apple.eawt.FullScreenUtilities;

import javax.swing.JFrame;

public class MacFullScreenHandler extends FullScreenAdapter {
	private final JFrame frame;
	private final Bloom bloom;

	public MacFullScreenHandler(Bloom bloom, JFrame frame) {
		this.frame = frame;
		this.bloom = bloom;

		// The handler registers itself here, so it receives events from construction on and needs
		// no separate setup call.
		FullScreenUtilities.addFullScreenListenerTo(frame, this);
	}

	@Override
	public void windowExitedFullScreen(AppEvent.FullScreenEvent e) {
		bloom.setFullScreen(false);
	}

	@Override
	public void windowEnteredFullScreen(AppEvent.FullScreenEvent e) {
		bloom.setFullScreen(true);
		frame.repaint();
	}


}

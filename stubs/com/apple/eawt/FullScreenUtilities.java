// Stands in for com.apple.eawt.FullScreenUtilities, part of the macOS host's Java API (Apple's
// eawt), which no JDK on other hosts has. Other hosts have no macOS full screen mode, so a window
// maximized in both directions counts as full screen here.
package com.apple.eawt;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;

/**
 * Tells a listener when a window enters or leaves full screen.
 */
public final class FullScreenUtilities {

	private FullScreenUtilities() {
	}

	public static void addFullScreenListenerTo(final Window window, final FullScreenAdapter listener) {
		window.addWindowStateListener(new WindowStateListener() {
			@Override
			public void windowStateChanged(WindowEvent e) {
				boolean wasFull = (e.getOldState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;
				boolean isFull = (e.getNewState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;
				if (isFull && !wasFull) {
					listener.windowEnteredFullScreen(new AppEvent.FullScreenEvent(window));
				} else if (wasFull && !isFull) {
					listener.windowExitedFullScreen(new AppEvent.FullScreenEvent(window));
				}
			}
		});
	}
}

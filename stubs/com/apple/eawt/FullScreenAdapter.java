// Stands in for com.apple.eawt.FullScreenAdapter, part of the macOS host's Java API (Apple's eawt),
// which no JDK on other hosts has.
package com.apple.eawt;

/**
 * Receives a window's full screen changes; the methods do nothing until overridden.
 */
public abstract class FullScreenAdapter {

	public void windowEnteredFullScreen(AppEvent.FullScreenEvent e) {
	}

	public void windowExitedFullScreen(AppEvent.FullScreenEvent e) {
	}
}

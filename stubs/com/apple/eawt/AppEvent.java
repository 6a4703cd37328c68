// Stands in for com.apple.eawt.AppEvent, part of the macOS host's Java API (Apple's eawt), which no
// JDK on other hosts has; only the nested FullScreenEvent is used.
package com.apple.eawt;

import java.awt.Window;
import java.util.EventObject;

/**
 * An event the host sends about the application or one of its windows.
 */
public abstract class AppEvent extends EventObject {

	AppEvent(Object source) {
		super(source);
	}

	/**
	 * A window entered or left full screen.
	 */
	public static class FullScreenEvent extends AppEvent {

		FullScreenEvent(Window window) {
			super(window);
		}

		public Window getWindow() {
			return (Window) getSource();
		}
	}
}

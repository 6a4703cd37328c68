package ca.brabevel.www.jslideshow.util;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

public class Utils {

	public static Image loadImgFromURL(String url) {
		Image img = null;
		try {
			img = ImageIO.read(new URL(url));
		} catch (IOException e) {
			// Read errors are printed and the method returns null, so callers must handle null.
			e.printStackTrace();
		}
		return img;
	}

	/**
	 * Restores the default cursor on the applet that holds the focus, or on its window when the
	 * focus is outside an applet.
	 */
	public static void setDefaultCursor() {
		Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		if (owner != null) {
			Component target = owner instanceof Applet ? owner
					: SwingUtilities.getAncestorOfClass(Applet.class, owner);
			if (target == null) {
				target = SwingUtilities.getWindowAncestor(owner);
			}
			if (target != null) {
				target.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
	}

}

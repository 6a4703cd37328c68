/*
 * Zoom-out action that shows the zoom-out icon, uses the minus key with no modifier as both
 * accelerator and mnemonic, and supplies a factor of 0.9.
 */
package ca.brabevel.www.bloom.gui.imagedisp.action;

import ca.brabevel.www.bloom.gui.imagedisp.ImageDisplayConstants;
import ca.brabevel.www.bloom.gui.imagedisp.ZoomImage;

import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

@SuppressWarnings("serial")
public class ZoomOutAction extends ZoomAction {

	public ZoomOutAction(ZoomImage zoomImage) {
		super(zoomImage);
	}
	@Override
	protected double getZoomFactor() {
		// This is a double literal, so unlike the zoom-in factor it does not pass through float.
		return 0.9;
	}
	@Override
	protected KeyStroke getAccelerator() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, 0);
	}
	@Override
	protected ImageIcon getIcon() {
		return ImageDisplayConstants.imgZoomOut16;
	}
	@Override
	protected int getMnemonic() {
		return KeyEvent.VK_MINUS;
	}
}

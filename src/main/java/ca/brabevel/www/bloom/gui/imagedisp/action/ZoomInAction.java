/*
 * Zoom-in action that shows the zoom-in icon, uses the plus key with no modifier as both
 * accelerator and mnemonic, and supplies a factor of about 1.1.
 */
package ca.brabevel.www.bloom.gui.imagedisp.action;

import ca.brabevel.www.bloom.gui.imagedisp.ImageDisplayConstants;
import ca.brabevel.www.bloom.gui.imagedisp.ZoomImage;

import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

@SuppressWarnings("serial")
public class ZoomInAction extends ZoomAction {

	public ZoomInAction(ZoomImage zoomImage) {
		super(zoomImage);
	}
	@Override
	protected double getZoomFactor() {
		// 1.1f is a float literal widened to double, so the result is about 1.100000024 rather
		// than exactly the double 1.1.
		return 1.1f;
	}
	@Override
	public ImageIcon getIcon() {
		return ImageDisplayConstants.imgZoomIn16;
	}
	@Override
	protected KeyStroke getAccelerator() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_PLUS,0);
	}
	@Override
	protected int getMnemonic() {
		return KeyEvent.VK_PLUS;
	}
}

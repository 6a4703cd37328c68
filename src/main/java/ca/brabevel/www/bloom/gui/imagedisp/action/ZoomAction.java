/*
 * Base Swing action for zooming that sets its icon, mnemonic and accelerator from subclass hooks
 * when it is built. When fired, it hands the subclass's factor to the wrapped ZoomImage through
 * setZoomFactor.
 */
package ca.brabevel.www.bloom.gui.imagedisp.action;

import ca.brabevel.www.bloom.gui.imagedisp.ZoomImage;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

@SuppressWarnings("serial")
public abstract class ZoomAction extends AbstractAction {
	private ZoomImage zoomImage;
	
	/**
	 * The hooks are called from this constructor, before any subclass constructor body runs, so
	 * overrides must not rely on subclass fields.
	 */
	public ZoomAction( ZoomImage zoomImage ) {
		this.zoomImage = zoomImage;
		this.putValue(SMALL_ICON, getIcon() );
		this.putValue(MNEMONIC_KEY, getMnemonic() );
		this.putValue(ACCELERATOR_KEY, getAccelerator() );
	}
	protected abstract ImageIcon getIcon();
	protected abstract int getMnemonic();
	protected abstract KeyStroke getAccelerator();

	@Override
	public void actionPerformed(ActionEvent e) {
		zoomImage.setZoomFactor( getZoomFactor() );
	}
	protected abstract double getZoomFactor();
	
	public ZoomImage getZoomImage(){
		return this.zoomImage;
	}
}

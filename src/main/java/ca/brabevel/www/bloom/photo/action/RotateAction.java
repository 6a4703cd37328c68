/*
 * Swing action that rotates the given ZoomImage by the degree fixed at construction each time it
 * fires; only the action name is set.
 */
package ca.brabevel.www.bloom.photo.action;

import ca.brabevel.www.bloom.gui.imagedisp.ZoomImage;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class RotateAction extends AbstractAction {
	private ZoomImage zoomImage;
	private int degree;

	public RotateAction(String name,
			ZoomImage zoomImage, int degree) {

		this.zoomImage = zoomImage;
		this.degree = degree;
		putValue(NAME, name);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		zoomImage.rotateImg(degree);
	}
}

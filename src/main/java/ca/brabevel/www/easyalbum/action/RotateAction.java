/*
 * Menu action that rotates one ZoomImage by a fixed angle given at construction, with the given
 * label as its name.
 */
package ca.brabevel.www.easyalbum.action;

import ca.brabevel.www.easyalbum.ZoomImage;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * ActionWhich handles rotation of thumbnails
 */
public  class RotateAction extends AbstractAction {

	private ZoomImage zoomImage;
	private double degree;
	
	public RotateAction(String name, ZoomImage zoomImage, double degree) {
		this.zoomImage = zoomImage;
		this.degree = degree;
		putValue(Action.NAME, name);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The same angle is applied on every invocation.
		zoomImage.rotateImg(degree);
	}
	
}

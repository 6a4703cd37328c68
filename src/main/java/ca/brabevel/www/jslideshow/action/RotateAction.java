/*
 * Swing action that rotates a ZoomImage by a fixed number of degrees each time it fires; the
 * degrees and the label are set at construction.
 */
package ca.brabevel.www.jslideshow.action;

import ca.brabevel.www.jslideshow.ZoomImage;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class RotateAction extends AbstractAction{
	private ZoomImage zoomImage;
	
	private double degree;
	public RotateAction(String name, ZoomImage zoomImage, double degree){
		
		this.zoomImage = zoomImage;
		this.degree = degree;
		this.putValue(NAME, name);
	}
	
	public void actionPerformed(ActionEvent e) {
		zoomImage.rotateImg(degree);
	}

}

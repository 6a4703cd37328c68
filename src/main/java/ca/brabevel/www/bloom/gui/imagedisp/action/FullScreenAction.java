/*
 * Toggles the image frame between full-screen and normal view, treating a visible toolbar as the
 * sign that the frame is not yet full screen.
 */
package ca.brabevel.www.bloom.gui.imagedisp.action;

import ca.brabevel.www.bloom.gui.imagedisp.ImageDisplayFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class FullScreenAction extends AbstractAction {
	private ImageDisplayFrame frame;

	public FullScreenAction(ImageDisplayFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (frame.getToolBar().isVisible()) {
			frame.setFullScreen();
		} else {
			frame.exitFullScreen();
		}
	}
}

/*
 * Swing action that calls the frame's removeImage, labelled with the removeTag resource and bound
 * to the Delete key as both accelerator and mnemonic.
 */
package ca.brabevel.www.bloom.gui.imagedisp.action;

import ca.brabevel.www.bloom.gui.imagedisp.ImageDisplayFrame;
import ca.brabevel.www.bloom.i18.Resource;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class RemoveAction extends AbstractAction {
	private ImageDisplayFrame frame;

	public RemoveAction(ImageDisplayFrame frame) {
		this.frame = frame;
		putValue(NAME, Resource.getResource("removeTag"));
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
		putValue(MNEMONIC_KEY, KeyEvent.VK_DELETE);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		frame.removeImage();
	}
}

/*
 * Menu or key action (Alt+Enter) that opens a properties dialog for one image. The image can be
 * swapped with setImageFile, so one action instance can follow the current selection. Each run
 * builds a new PhotoPropertiesDialog over the stored frame.
 */
package ca.brabevel.www.bloom.photo.action;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.gui.component.PhotoPropertiesDialog;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.model.ImageFile;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

public class ImagePropertiesAction extends AbstractAction {

	private ImageFile imageFile;
	private JFrame frame;

	/**
	 * Shared by all instances; loaded once when the class is initialised.
	 */
	private static ImageIcon imgProperties16 = new ImageIcon(Bloom.class.getResource("/ca/brabevel/www/bloom/img/document-properties.png"));

	public ImagePropertiesAction(JFrame frame, ImageFile imageFile) {
		this.frame = frame;
		this.imageFile = imageFile;
		putValue(Action.NAME, Resource.getResource("Properties"));
		putValue(Action.SHORT_DESCRIPTION, Resource.getResource("Properties"));
		putValue(Action.SMALL_ICON, imgProperties16);
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.ALT_MASK));
	}

	public void actionPerformed(ActionEvent e) {
		// Uses the image held at the moment of the action; if it was never set, the dialog
		// receives null.
		new PhotoPropertiesDialog(frame, getImageFile());
	}

	public void setImageFile(ImageFile imageFile) {
		this.imageFile = imageFile;
	}

	public ImageFile getImageFile() {
		return imageFile;
	}
}

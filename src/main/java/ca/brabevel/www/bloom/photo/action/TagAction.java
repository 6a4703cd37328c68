package ca.brabevel.www.bloom.photo.action;

import ca.brabevel.www.bloom.gui.imagedisp.ImageDisplayFrame;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

public class TagAction extends AbstractAction {

	ImageDisplayFrame frame;
	boolean taggging = false;

	private static final ImageIcon iconTag = new ImageIcon(TagAction.class.getClassLoader().getResource(
			"ca/brabevel/www/bloom/img/icon-rel-tag_24.png"));

	public TagAction(ImageDisplayFrame frame) {
		this.frame = frame;
		this.putValue(Action.NAME, "Tag");
		this.putValue(Action.SMALL_ICON, iconTag);
	}

	public void actionPerformed(ActionEvent e) {
		frame.setTagPanelVisible(true);
		frame.getZoomImage().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		// Shows the tag panel, switches the zoom image to a crosshair cursor and passes the negation
		// of taggging. This class never changes that field.
		frame.setTagging(!taggging);
	}
}

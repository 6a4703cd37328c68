/*
 * Shows the current account's own albums. It resets the breadcrumb trail to a single person entry
 * and hands the actual loading to the album action's retrieveAlbums with myAlbums set to true.
 */
package ca.brabevel.www.bloom.album.action;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.ctl.BloomClient;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.model.BreadCrumbItem;
import ca.brabevel.www.bloom.util.Utils;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

public class MyAlbumsAction extends AbstractAction {

	private Bloom bloom;

	public MyAlbumsAction(Bloom _bloom) {
		this.bloom = _bloom;
		putValue(Action.NAME, Resource.getResource("myAlbumsItem"));
		putValue(Action.MNEMONIC_KEY, KeyEvent.VK_B);
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_B, Utils.SHORT_CUT_KEY_MASK));
	}

	public void actionPerformed(ActionEvent e) {
		// The action disables itself and sets the wait cursor, but it never re-enables itself or
		// restores the cursor; whatever runs the retrieval has to do that.
		setEnabled(false);
		Utils.setWaitCursor();
		bloom.getBreadCrumbPanel().clear();
		String uid = BloomClient.getCurrentAccount().getId();
		bloom.addToBreadCrumb(BreadCrumbItem.Type.PERSON, "Albums", uid, "myphotos");

		bloom.getAlbumAction().retrieveAlbums(uid, true);
	}

	/**
	 * The label and tooltip both become the given name followed by the localized albums suffix.
	 */
	public void setName(String _name) {
		String name = _name + Resource.getResource("albums");
		putValue(Action.NAME, name);
		putValue(Action.SHORT_DESCRIPTION, name);
	}

}

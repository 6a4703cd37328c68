/*
 * Opens the selected video in the system's default application for its file type, bound to Enter.
 * It reuses the photo action's open icon and label text. It shows a wait cursor while the external
 * program is being launched.
 */
package ca.brabevel.www.bloom.photo.action;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.panel.upload.video.UploadVideosPanel;
import ca.brabevel.www.bloom.util.Utils;
import ca.brabevel.www.bloom.util.desktop.DesktopFactory;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

public class OpenVideoAction extends AbstractAction {

	private Bloom bloom;
	private UploadVideosPanel uploadVideosPanel;

	/**
	 * The bloom argument is kept but not used by this action.
	 */
	public OpenVideoAction(Bloom bloom, UploadVideosPanel upload) {
		this.bloom = bloom;
		this.uploadVideosPanel = upload;

		this.putValue(Action.SMALL_ICON, OpenPhotoAction.imgOpen16);
		String name = Resource.getResource("dispOpenPhoto");
		putValue(Action.NAME, name);
		putValue(Action.SHORT_DESCRIPTION, name);
		putValue(Action.LONG_DESCRIPTION, name);
		putValue(Action.MNEMONIC_KEY, KeyEvent.VK_ENTER);

		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("ENTER"));
	}

	public void actionPerformed(ActionEvent e) {
		// Does nothing when no video is selected.
		if (!uploadVideosPanel.getVideoDisplayPanel().getLstMedia().isSelectionEmpty()) {
			try {
				Utils.setWaitCursor();
				// The canonical path resolves relative parts and links before handing the file to
				// the desktop launcher.
				DesktopFactory.openDefaultFileAssociation(uploadVideosPanel.getVideoDisplayPanel().getSelectedMediaFile()
						.getFile().getCanonicalPath());
			} catch (IOException e1) {
				// Path or launch failures are only printed; the user gets no dialog.
				e1.printStackTrace();
			} finally {
				// The cursor is restored whether the launch worked or threw.
				Utils.setDefaultCursor();
			}
		}
	}
}

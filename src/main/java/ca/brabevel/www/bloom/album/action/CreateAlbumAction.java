/*
 * Starts a new album in the upload screen, or opens the current account's profile page in a
 * browser when the rules do not allow album creation. The action deals with photos already queued
 * in the upload list, resets the photo info fields and status bar, switches the panel manager to
 * the upload state and refreshes the upload button. It starts disabled; nothing in this file
 * enables it.
 */
package ca.brabevel.www.bloom.album.action;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.app.StatusBar;
import ca.brabevel.www.bloom.app.rule.BloomRules;
import ca.brabevel.www.bloom.ctl.BloomClient;
import ca.brabevel.www.bloom.ctl.BloomState;
import ca.brabevel.www.bloom.framework.PanelMgr;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.model.ImageFile;
import ca.brabevel.www.bloom.panel.upload.photo.UploadPicsPanel;
import ca.brabevel.www.bloom.properties.GeneralProperties;
import ca.brabevel.www.bloom.util.Utils;
import ca.odell.glazedlists.EventList;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class CreateAlbumAction extends AbstractAction {

	private Bloom bloom;
	private UploadPicsPanel uploadPicsPanel;

	public CreateAlbumAction(Bloom _bloom, UploadPicsPanel _uploadPicsPanel) {
		this.bloom = _bloom;
		this.uploadPicsPanel = _uploadPicsPanel;
		putValue(Action.NAME, Resource.getResource("createAlbumItem"));
		putValue(Action.MNEMONIC_KEY, KeyEvent.VK_C);
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_K, Utils.SHORT_CUT_KEY_MASK));
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent ae) {

		// When creation is not allowed, nothing in the upload panel is touched; the only effect is
		// opening the profile URL built from the current account id.
		if (!BloomRules.isAllowedToCreateAlbum()) {
			final String url = "http://www.facebook.com/profile.php?id=" + BloomClient.getCurrentAccount().getId();
			Bloom.setURL(url);
		} else {

			// Detaching the album makes the upload panel treat the images as a new album rather
			// than additions to an existing one.
			uploadPicsPanel.getDisplayImageComponent().setAlbum(null);
			EventList<ImageFile> imageFiles = bloom.getUploadPicsPanel().getDisplayImageComponent().getMediaFiles();
			if (!imageFiles.isEmpty()) {
				// The user is only asked to keep queued images when coming from another screen. If
				// the upload screen is already showing, the list is cleared without asking.
				if (PanelMgr.getInstance().getState() != BloomState.UPLOAD_PICS) {
					int res = JOptionPane.showConfirmDialog(Bloom.getFrame(),
					        Resource.getResource("keep.existing.images.msg"),
					        Resource.getResource("keep.existing.images.title"), JOptionPane.YES_NO_OPTION,
					        JOptionPane.INFORMATION_MESSAGE, Bloom.imageIcon32);

					// Only an explicit No clears the list, so closing the dialog keeps the images.
					if (res == JOptionPane.NO_OPTION) {
						imageFiles.clear();
					}
				} else {
					imageFiles.clear();
				}
			}
			uploadPicsPanel.getPhotoInfoPanel().enableTextFields(true);
			uploadPicsPanel.getPhotoInfoPanel().resetTextFields();
			uploadPicsPanel.getPhotoInfoPanel().setVisible(true);
			uploadPicsPanel.getPhotoInfoPanel().getCmbVisibility().setEnabled(true);
			uploadPicsPanel.getToolPanel().getBtnAdd().setEnabled(true);
			// The visibility choice is reset to the default privacy from the general properties,
			// not left at the last album's value.
			uploadPicsPanel.getPhotoInfoPanel().getCmbVisibility().setSelectedItem(GeneralProperties.getInstance().getPrivacy());

			bloom.getUploadPicsPanel().getDisplayImageComponent().setAlbum(null);
			StatusBar.setNbAlbums(Resource.getResource("noPhotos"));
			StatusBar.setStatus("");
			bloom.getBreadCrumbPanel().clear();
			bloom.getUploadPicsPanel().getDisplayImageComponent().setUploadMode(true);
			bloom.getPanelManager().show(BloomState.UPLOAD_PICS);
			// This runs after the panel is shown, so the upload button state reflects the list as
			// it stands after any clearing above.
			bloom.getUploadPicsPanel().maybeEnableUpload(null);
		}
	}
}

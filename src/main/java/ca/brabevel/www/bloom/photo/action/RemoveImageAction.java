package ca.brabevel.www.bloom.photo.action;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.model.ImageFile;
import ca.brabevel.www.bloom.panel.upload.photo.UploadPicsPanel;
import ca.odell.glazedlists.EventList;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * Swing action that removes the selected local photos from the upload list after the user
 * confirms; photos from the internet are left in place.
 */
public class RemoveImageAction extends RemoveMediaAction<ImageFile> {
    //  creation of an imageIcon for bar
    public static ImageIcon removeImgIcon = new ImageIcon(
	    Bloom.class.getResource("/ca/brabevel/www/bloom/img/list-remove.png"));

    private UploadPicsPanel uploadPicsPanel;

    /**
     * The confirm flag is accepted but not read; the dialog is shown on every removal.
     */
    public RemoveImageAction(UploadPicsPanel _uploadPicsPanel,
	    boolean confirm) {

	this.uploadPicsPanel = _uploadPicsPanel;

	String name = Resource.getResource("dispRemovePhoto");
	putValue(SMALL_ICON, removeImgIcon);
	putValue(SHORT_DESCRIPTION, name);
	putValue(LONG_DESCRIPTION, "Remove the image from the list");

	// mnemonics
	putValue(NAME, name);
	putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_DELETE));

	putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
    }

    /**
     * Works on the list's current selection; with nothing selected removeValues returns false
     * without any dialog.
     */
    public void actionPerformed(ActionEvent e) {
	Object[] values = uploadPicsPanel.getDisplayImageComponent()
		.getLstMedia().getSelectedValues();

	removeValues(uploadPicsPanel, values, Bloom.getFrame());

    }

    /**
     * Returns true only when local photos were actually removed, and false when none were local or
     * the user did not answer yes.
     */
    public boolean removeValues(UploadPicsPanel uploadPicsPanel,
	    Object[] values, Frame parent) {

	// values to remove
	List<Object> valuesToRemove = findValuesToRemove(values);

	// if no local photos have been selected, then we can quit
	// immediately
	if (valuesToRemove.isEmpty()) {
	    return false;
	}

	// pop up a dialog to confirm or deny
	int res = maybeShowDeleteDialog(parent, valuesToRemove);
	// Any answer other than yes, including closing the dialog, leaves the list unchanged.
	if (res != javax.swing.JOptionPane.YES_OPTION) {
	    return false;
	}

	nullifyObjects(valuesToRemove);

	EventList<ImageFile> images = uploadPicsPanel
		.getDisplayImageComponent().getMediaFiles();

	// Selection is cleared before removal so the list does not keep selection indices that point
	// at removed rows.
	uploadPicsPanel.getDisplayImageComponent().getLstMedia()
		.clearSelection();

	// remove selected values from the list
	cleanupRemovedMedia(valuesToRemove, images);

	// update number of albums (or photos)
	updateNbAlbums(images);

	// show dialog if not all photos could be removed
	if (hasInternetPhotos(values)) {
	    // some images not removed
	    JOptionPane.showMessageDialog(Bloom.getFrame(),
		    Resource.getResource("somePhotosNotRemoved"), Resource
				    .getResource("removePhoto"),
		    JOptionPane.OK_OPTION);
	}

	// An images list that is null counts as not empty, so the caption stays editable.
	boolean empty = images != null && images.isEmpty();

	// clear caption text area for good measure
	uploadPicsPanel.getPhotoInfoPanel().getTxtCaption().setText("");
	uploadPicsPanel.getPhotoInfoPanel().getTxtCaption().setEditable(!empty);

	// maybe enable upload button
	uploadPicsPanel.getPhotoInfoPanel().getUploadPhotosAction()
		.uploadPicsPanel.maybeEnableUpload(null);

        // Hook for subclasses, run only after a confirmed removal.
        postDeleteOK();

	return true;
    }

    protected void postDeleteOK() {
    }

    public String getNoMediaMessage() {
	return Resource.getResource("noPhotos");
    }

    public String getMediaMessage() {
	// Appended to the count, so 3 photos shows as "3 photos"; the leading space is needed.
	return " photos";
    }

    protected String getRemoveConfirmationSingle(String[] s) {
	return Resource.getResource("removeConfirmationSingle", s);
    }

    // message shown in title bar
    protected String getRemoveConfirmationSingleTitle() {
	return Resource.getResource("confirmSinglePhotoRemoval");
    }

    protected String getRemoveConfirmationMultiple(String[] s) {
	return Resource.getResource("removeConfirmationMultiple", s);
    }

    protected String getRemoveConfirmationMultipleTitle() {
	return Resource.getResource("confirmMultiplePhotoRemoval");
    }

}

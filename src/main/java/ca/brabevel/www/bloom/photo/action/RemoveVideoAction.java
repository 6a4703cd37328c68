package ca.brabevel.www.bloom.photo.action;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.model.Video;
import ca.brabevel.www.bloom.panel.upload.video.UploadVideosPanel;
import ca.odell.glazedlists.EventList;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * Video counterpart of RemoveImageAction; the icon and display name are shared with the photo
 * action.
 */
public class RemoveVideoAction extends RemoveMediaAction<Video> {
    private UploadVideosPanel uploadVideosPanel;

    /**
     * The confirm flag is accepted but not read.
     */
    public RemoveVideoAction(UploadVideosPanel uploadVideosPanel,
	    boolean confirm) {
	this.uploadVideosPanel = uploadVideosPanel;

	String name = Resource.getResource("dispRemovePhoto");
	putValue(SMALL_ICON, RemoveImageAction.removeImgIcon);
	putValue(SHORT_DESCRIPTION, name);
	putValue(LONG_DESCRIPTION, "Remove the video from the list");

	// mnemonics
	putValue(NAME, name);
	putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_DELETE));

	putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
    }

    public void actionPerformed(ActionEvent e) {
	Object[] values = uploadVideosPanel.getVideoDisplayPanel()
		.getLstMedia().getSelectedValues();

	removeValues(uploadVideosPanel, values, Bloom.getFrame());

    }

    /**
     * Returns true only when local videos were removed after the user confirmed.
     */
    public boolean removeValues(UploadVideosPanel uploadPicsPanel,
	    Object[] values, Frame parent) {

	// values to remove
	List<Object> valuesToRemove = findValuesToRemove(values);

	// if no local videos have been selected, then we can quit
	// immediately
	if (valuesToRemove.isEmpty()) {
	    return false;
	}

	// pop up a dialog to confirm or deny
	int res = maybeShowDeleteDialog(parent, valuesToRemove);
	if (res != javax.swing.JOptionPane.YES_OPTION) {
	    return false;
	}

	// The info fields are cleared before the list changes so they do not keep showing a removed
	// video.
	nullifyObjects(valuesToRemove);

	// clear video info fields
	uploadVideosPanel.getVideoInfoPanel().clearFields();

	EventList<Video> images = uploadVideosPanel.getVideoDisplayPanel()
		.getMediaFiles();

	// Selection is cleared before removal so no selection index points at a removed row.
	uploadPicsPanel.getVideoDisplayPanel().getLstMedia()
		.clearSelection();

	// remove selected values from the list
	cleanupRemovedMedia(valuesToRemove, images);

	// update number of albums (or photos)
	updateNbAlbums(images);

	// show dialog if not all photos could be removed
	if (hasInternetPhotos(values)) {
	    // some images not removed
	    JOptionPane
		    .showMessageDialog(Bloom.getFrame(),
			    Resource.getResource("somePhotosNotRemoved"),
			    Resource.getResource("removePhoto"),
			    JOptionPane.OK_OPTION);
	}

	// A null list counts as not empty, so the title field and tool actions stay enabled.
	boolean empty = images != null && images.isEmpty();

	// title stays editable only while videos remain
	uploadVideosPanel.getVideoInfoPanel().getTxtTitle()
		.setEditable(!empty);

	// maybe enable upload button
	uploadVideosPanel.maybeEnableUpload();

	// The tool actions are disabled once no videos are left.
	uploadVideosPanel.getVideoToolPanel().toggleActions(!empty);

	return true;
    }

    /**
     * Appended directly to the count with no separator, unlike the photo text, so any spacing has
     * to come from the resource.
     */
    public String getMediaMessage() {
	return Resource.getResource("videos");
    }

    public String getNoMediaMessage() {
	return Resource.getResource("no.video");
    }

    protected String getRemoveConfirmationMultiple(String[] s) {
	return Resource.getResource("removeConfirmationMultipleVideos", s);
    }

    protected String getRemoveConfirmationSingleTitle() {
	return Resource.getResource("confirmSingleVideoRemoval");
    }

    protected String getRemoveConfirmationMultipleTitle() {
	return Resource.getResource("confirmMultipleVideoRemoval");
    }

    // message shown in dialog
    protected String getRemoveConfirmationSingle(String[] s) {
	return Resource.getResource("removeConfirmationSingle", s);
    }

}

package ca.brabevel.www.bloom.video.action;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.ctl.BloomState;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.model.Video;
import ca.brabevel.www.bloom.util.Utils;
import ca.odell.glazedlists.EventList;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * Sets the necessary states for the upload videos state.
 */
public class CreateVideosAction extends AbstractAction {
	/**
	 * Panel accessors are resolved through this reference on every action, so the panels must
	 * exist by the time the action fires, not when it is constructed.
	 */
	private Bloom bloom;

	/**
	 * Constructor.
	 * 
	 * @param bloom
	 */
	public CreateVideosAction(final Bloom bloom) {
		super();

		this.bloom = bloom;
		putValue(NAME, Resource.getResource("video.upload")); //$NON-NLS-1$
		putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_J));
		// The J accelerator uses the platform shortcut mask from Utils, so it is Ctrl+J or the
		// platform's equivalent.
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_J, Utils.SHORT_CUT_KEY_MASK));
	}

	@Override
	@SuppressWarnings("unchecked")
	public void actionPerformed(final ActionEvent e) {
		// Get a handle to the list of videos shown in the display panel
		EventList<Video> videos = bloom.getUploadVideoPanel().getVideoDisplayPanel().getMediaFiles();

		// Clear the video display panel list
		videos.clear();

		// Fields are re-enabled before clearing so the panel opens empty and editable for a new
		// upload.
		bloom.getUploadVideoPanel().getVideoInfoPanel().toggledFields(true);
		bloom.getUploadVideoPanel().getVideoInfoPanel().clearFields();

		bloom.getUploadVideoPanel().getVideoInfoPanel().setVisible(true);

		// Panel switch runs last, so the upload view appears only after its list and fields are
		// reset.
		bloom.getPanelManager().show(BloomState.UPLOAD_VIDEOS);
	}

}

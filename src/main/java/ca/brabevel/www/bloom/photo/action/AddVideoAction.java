/*
 * Adds dropped or chosen video files to the video upload list. It reuses the parent's filtering
 * and list-building with the video filter. When something was added, it unlocks the title field
 * and the tool actions and rechecks whether upload can be enabled. Unlike the image action, it
 * starts no background loading.
 */
package ca.brabevel.www.bloom.photo.action;

import ca.brabevel.www.bloom.app.StatusBar;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.model.Video;
import ca.brabevel.www.bloom.panel.FileFilterFactory;
import ca.brabevel.www.bloom.panel.MyFilter;
import ca.brabevel.www.bloom.panel.upload.video.UploadVideosPanel;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Action;

public class AddVideoAction extends AddMediaAction<Video> {
	private UploadVideosPanel uploadVideosPanel;
	public AddVideoAction(UploadVideosPanel uploadVideosPanel) {
		this.uploadVideosPanel = uploadVideosPanel;
		String name = Resource.getResource("dispAddVideo");
		putValue(Action.SHORT_DESCRIPTION, name);
		putValue(Action.LONG_DESCRIPTION, "Add videos to the list");
		putValue(Action.NAME, name);
	}

	@Override
	protected Video buildFile(File file) {
		// Each accepted file becomes one Video item; the parent uses it for both loose files and
		// directory contents.
		return new Video(file);
	}

	@Override
	protected MyFilter getFileFilter() {
		return FileFilterFactory.getInstance().getVideoFilter();
	}
	
	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);
		// Panel updates run only when the parent added at least one video.
		if (isDropPassed()) {
			uploadVideosPanel.getVideoInfoPanel().getTxtTitle().setEditable(true);
			uploadVideosPanel.getVideoToolPanel().toggleActions(true);
			uploadVideosPanel.getVideoInfoPanel().maybeEnableUpload();
			// The progress bar is hidden here, since no loader runs for videos.
			StatusBar.setProgressBarVisible(false);
		}
	}
	
	


}

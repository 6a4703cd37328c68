/*
 * Connects drag-and-drop on the video list to the upload-videos panel. The superclass holds the
 * shared video list. Dropped files go to the panel's add-video action, which receives the files
 * and target list before it runs with a null event. The panel re-checks whether upload can be
 * enabled both before that run and after a local import.
 */
package ca.brabevel.www.bloom.gui;

import ca.brabevel.www.bloom.model.ImageFile;
import ca.brabevel.www.bloom.model.Video;
import ca.brabevel.www.bloom.panel.upload.video.UploadVideosPanel;
import ca.odell.glazedlists.EventList;

import java.awt.datatransfer.DataFlavor;
import java.io.File;

public class VideoComponentTransferHandler extends
		AbstractComponentTransferHandler<Video> {

	private UploadVideosPanel uploadVideosPanel;

	public VideoComponentTransferHandler(EventList<Video> mediaFiles,
			UploadVideosPanel u) {

		super(mediaFiles);
		this.uploadVideosPanel = u;
	}

	@Override
	protected DataFlavor getDataFlavor() {
		return new DataFlavor(ImageFile.class, "VideoFile");
	}

	@Override
	protected void importLocalDone() {
		uploadVideosPanel.maybeEnableUpload();

	}

	@Override
	protected void addFiles(File[] files, EventList<Video> mediaFiles) {
		uploadVideosPanel.getVideoToolPanel().getAddVideoAction()
				.setFiles(files);
		uploadVideosPanel.getVideoToolPanel().getAddVideoAction()
				.setMediaFiles(mediaFiles);
		// Upload state is re-evaluated before the action runs, so the panel reflects the new files
		// as soon as they are queued.
		uploadVideosPanel.maybeEnableUpload();
		uploadVideosPanel.getVideoToolPanel().getAddVideoAction()
				.actionPerformed(null);

	}

}

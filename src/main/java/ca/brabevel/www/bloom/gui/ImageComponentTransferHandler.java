/*
 * Connects drag-and-drop on the picture list to the upload-pictures panel. The superclass holds
 * the shared image list. Dropped files go to the panel's add-image action, which is given the
 * files and the target list before it runs. After a local import, the panel re-checks whether
 * upload can be enabled.
 */
package ca.brabevel.www.bloom.gui;

import ca.brabevel.www.bloom.model.ImageFile;
import ca.brabevel.www.bloom.panel.upload.photo.UploadPicsPanel;
import ca.odell.glazedlists.EventList;

import java.awt.datatransfer.DataFlavor;
import java.io.File;

public class ImageComponentTransferHandler extends
		AbstractComponentTransferHandler<ImageFile> {

	private UploadPicsPanel uploadPicsPanel;

	public ImageComponentTransferHandler(EventList<ImageFile> imgs,
			UploadPicsPanel u) {
		super(imgs);
		this.uploadPicsPanel = u;
	}

	@Override
	protected DataFlavor getDataFlavor() {
		return new DataFlavor(ImageFile.class, "ImageFile");
	}

	@Override
	protected void addFiles(File[] files, EventList<ImageFile> mediaFiles) {

		uploadPicsPanel.getToolPanel().getAddImageAction().setFiles(files);
		uploadPicsPanel.getToolPanel().getAddImageAction()
				.setMediaFiles(mediaFiles);
		uploadPicsPanel.maybeEnableUpload(null);
		// Runs the action directly with a null event, after the files and list have been set on
		// it.
		uploadPicsPanel.getToolPanel().getAddImageAction().actionPerformed(null);
	}

	@Override
	protected void importLocalDone() {
		uploadPicsPanel.maybeEnableUpload(null);
	}

}

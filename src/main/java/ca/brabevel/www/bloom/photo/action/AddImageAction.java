/*
 * Adds dropped or chosen image files to the upload list and then loads them in the background. The
 * shared list-building step in the parent class runs first. Follow-up work runs only if that step
 * reported at least one file was added. The follow-up enables caption editing, refreshes the
 * upload button state and starts a LoadPhotosWorker. The worker's progress is shown in the status
 * bar.
 */
package ca.brabevel.www.bloom.photo.action;

import ca.brabevel.www.bloom.app.StatusBar;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.model.ImageFile;
import ca.brabevel.www.bloom.model.MediaFile;
import ca.brabevel.www.bloom.panel.FileFilterFactory;
import ca.brabevel.www.bloom.panel.MyFilter;
import ca.brabevel.www.bloom.panel.upload.photo.UploadPicsPanel;
import ca.brabevel.www.bloom.thread.LoadPhotosWorker;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.Action;

public class AddImageAction extends AddMediaAction<ImageFile> {
	private UploadPicsPanel uploadPicsPanel;

	@Override
	public void actionPerformed(ActionEvent e) {
		// The parent fills the media list from the files set by setFiles and sets the flag checked
		// next; it must run first.
		super.actionPerformed(e);
		if (isDropPassed()) {
			uploadPicsPanel.getPhotoInfoPanel().getTxtCaption().setEditable(true);
			// The panel is reached through the upload action's own field rather than this action's
			// uploadPicsPanel.
			uploadPicsPanel.getPhotoInfoPanel().getUploadPhotosAction().uploadPicsPanel.maybeEnableUpload(null);
			StatusBar.setProgressBarVisible(true);

			// A fresh counter starting at 0 for each run, handed to the worker.
			AtomicInteger index = new AtomicInteger();

			// This is the size of the whole list after adding, not only the count of files just
			// added. For example, 3 existing plus 2 new gives 5.
			int size = getImageFiles().size();
			LoadPhotosWorker worker = new LoadPhotosWorker(uploadPicsPanel, uploadPicsPanel.getDisplayImageComponent()
					.getLstMedia(), getImageFiles(), MediaFile.Source.Local, size, true, index, size);
			worker.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(final PropertyChangeEvent evt) {
					// Only "progress" events are forwarded; their new value is cast to Integer for
					// the status bar.
					if ("progress".equals(evt.getPropertyName())) {
						StatusBar.setProgress((Integer) evt.getNewValue());
					}

				}
			});
			worker.execute();
		}
	}

	@Override
	protected MyFilter getFileFilter() {
		// Images are picked out with the factory's image filter, which the parent applies to loose
		// files and directory walks alike.
		return FileFilterFactory.getInstance().getImageFilter();
	}

	public AddImageAction(UploadPicsPanel _uploadPicsPanel) {
		uploadPicsPanel = _uploadPicsPanel;
		String name = Resource.getResource("dispAddPhoto");
		putValue(Action.SHORT_DESCRIPTION, name);
		putValue(Action.LONG_DESCRIPTION, "Add photos to the list");
		putValue(Action.NAME, name);
	}

	@Override
	protected ImageFile buildFile(File file) {
		return new ImageFile(file);
	}

}

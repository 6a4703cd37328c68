/*
 * Turns an array of File objects into media items appended to a shared EventList. Callers must
 * call setFiles and setMediaFiles before the action fires. A subclass supplies the filter and the
 * item constructor. The flag read through isDropPassed tells the subclass whether anything was
 * added.
 */
package ca.brabevel.www.bloom.photo.action;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.panel.MyFilter;
import ca.brabevel.www.bloom.util.Utils;
import ca.odell.glazedlists.EventList;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * Abstract command pattern to add medias (image, video) to UI ListModels.
 */
public abstract class AddMediaAction<T> extends AbstractAction {
	public static final ImageIcon addImgIcon = new ImageIcon(Bloom.class.getResource("/ca/brabevel/www/bloom/img/list-add.png"));
	private File [] files;
	private EventList<T> imageFiles;
	private boolean dropPassed = false;

	public AddMediaAction() {

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Reset on each run, so the flag reflects only this batch.
		dropPassed = false;
		// The files array must be set beforehand; a null array throws here. An empty array adds
		// nothing and leaves the flag false.
		int n = files.length;
		for (int i = 0; i < n; i++) {
			if (!files[i].isDirectory()) { // only accept files matching the filter
				if (getFileFilter().accept(files[i])) {
					File file = files[i];
					T image = buildFile(file);	
					// Whether two items count as the same is decided by T's equals; a repeat of an
					// existing single file is skipped.
					if (!imageFiles.contains(image)) {
						imageFiles.add(image);
						dropPassed = true;
					}
				}
			} else if (files[i].isDirectory()) {
				// Directories are walked with the same filter. Every match is added without the
				// contains check used for single files.
				List<File> filesList = Utils.visitAllDirsAndFiles(files[i], getFileFilter());
				for (File file : filesList) {
					imageFiles.add(buildFile(file));
				}
				// The flag is OR-ed so that an empty folder does not clear a true flag set by an
				// earlier file.
				dropPassed |= !filesList.isEmpty();
			}
		}
	}

	protected abstract MyFilter getFileFilter();

	protected abstract T buildFile(File file);

	public File[] getFiles() {
		return files;
	}

	public void setFiles(File[] files) {
		this.files = files;
	}

	public EventList<T> getImageFiles() {
		return imageFiles;
	}

	public void setMediaFiles(EventList<T> imageFiles) {
		this.imageFiles = imageFiles;
	}

	public boolean isDropPassed() {
		return dropPassed;
	}

	public void setDropPassed(boolean dropPassed) {
		this.dropPassed = dropPassed;
	}

}

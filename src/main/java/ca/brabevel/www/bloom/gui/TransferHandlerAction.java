package ca.brabevel.www.bloom.gui;

import ca.brabevel.www.bloom.model.ImageFile;
import ca.odell.glazedlists.EventList;

import java.io.File;

/**
 * What a panel does with images dropped on it: the same two steps that
 * AbstractComponentTransferHandler leaves to its subclasses.
 */
public interface TransferHandlerAction {
	/**
	 * Files dropped from outside the program, to be added to the list.
	 */
	void addFiles(File[] files, EventList<ImageFile> imageFiles);

	/**
	 * Called once a drag inside the program has been imported.
	 */
	void importLocalDone();
}

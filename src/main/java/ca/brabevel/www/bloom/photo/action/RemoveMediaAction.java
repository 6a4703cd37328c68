/*
 * Base for Swing actions that remove selected media from a Glazed Lists event list; subclasses
 * supply actionPerformed and the message texts. Its helpers are meant to be called in order:
 * filter the selection to local files, ask for confirmation with a single- or multiple-item
 * message, remove the files under the list's write lock, then refresh the count shown in the
 * status bar. Every selected value is cast to MediaFile, so the list must hold only MediaFile
 * objects.
 */
package ca.brabevel.www.bloom.photo.action;

import ca.brabevel.www.bloom.app.StatusBar;
import ca.brabevel.www.bloom.model.MediaFile;
import ca.brabevel.www.bloom.util.gui.DialogUtils;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.util.concurrent.Lock;
import ca.odell.glazedlists.util.concurrent.ReadWriteLock;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;

public abstract class RemoveMediaAction<T> extends AbstractAction {
    public abstract void actionPerformed(ActionEvent e);

    /**
     * Keeps only the entries whose isLocal() is true, in selection order. An empty array yields an
     * empty list.
     */
    protected List<Object> findValuesToRemove(Object[] values) {
	List<Object> valuesToRemove = new ArrayList<Object>(values.length);

	for (Object object : values) {
	    MediaFile imageFile = (MediaFile) object;

	    // ignore images from the internet
	    if (imageFile.isLocal()) {
		valuesToRemove.add(imageFile);
	    }
	}

	return valuesToRemove;
    }

    /**
     * Returns true at the first value reporting isInternet(), and false for an empty array.
     */
    protected boolean hasInternetPhotos(Object[] values) {
	for (Object object : values) {
	    MediaFile imageFile = (MediaFile) object;

	    if (imageFile.isInternet()) {
		// some images not removed
		return true;
	    }
	}

	return false;
    }

    protected void nullifyObjects(List<Object> valuesToRemove) {
	for (Object value : valuesToRemove) {
	    value = null;
	}
    }

    /**
     * An empty list shows the no-media text; otherwise the size is followed by the subclass
     * suffix, so 3 items with " photos" gives "3 photos".
     */
    protected void updateNbAlbums(EventList<T> images) {
	if (images.size() == 0) {
	    StatusBar.setNbAlbums(getNoMediaMessage());
	} else {
	    StatusBar.setNbAlbums(images.size() + getMediaMessage());
	}

    }

    public abstract String getNoMediaMessage();

    public abstract String getMediaMessage();

    protected void cleanupRemovedMedia(final List<Object> valuesToRemove,
	    final EventList<T> images) {
	// The lock comes from the list itself, so readers that take the same list's read lock never
	// see a half-finished removal; the finally block releases it.
	final ReadWriteLock rwl = images.getReadWriteLock();

	final Lock lock = rwl.writeLock();

	try {
	    lock.lock();

	    // now actually remove them
	    try {
		// An exception here is printed and not rethrown, so the lock is still released and the
		// caller carries on.
		images.removeAll(valuesToRemove);
	    } catch (Exception e) {
		e.printStackTrace();
	    }

	    Iterator<Object> it = valuesToRemove.iterator();

	    while (it.hasNext()) {
		T imf = (T) it.next();

		imf = null;
	    }
	} finally {
	    lock.unlock();
	}
    }

    /**
     * The returned code is compared by callers to JOptionPane.YES_OPTION. One item passes its file
     * name as the message argument; otherwise the count is passed as text, so 4 items give "4".
     */
    protected int maybeShowDeleteDialog(Frame parent,
	    List<Object> valuesToRemove) {
	String msg = null;

	String title = null;

	if (valuesToRemove.size() == 1) {
	    String[] s = new String[] { ((MediaFile) valuesToRemove.get(0))
		    .getFile().getName() };

	    msg = getRemoveConfirmationSingle(s);

	    title = getRemoveConfirmationSingleTitle();

	} else {
	    String[] s = new String[] { String.valueOf(valuesToRemove.size()) };

	    msg = getRemoveConfirmationMultiple(s);

	    title = getRemoveConfirmationMultipleTitle();

	}

	// remove?
	return DialogUtils.showDeleteDialog(parent, title, msg);
    }

    protected abstract String getRemoveConfirmationMultiple(String[] s);

    protected abstract String getRemoveConfirmationMultipleTitle();

    protected abstract String getRemoveConfirmationSingleTitle();

    protected abstract String getRemoveConfirmationSingle(String[] s);

}

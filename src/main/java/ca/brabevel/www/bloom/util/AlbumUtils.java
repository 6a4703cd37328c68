/*
 * Loads an album's photos into the upload panel's shared media list and updates the status bar
 * with the photo count. The list is emptied and refilled under its locks, and the album's save
 * action is then pointed at the album. An empty album repaints the list, hides the progress bar
 * and returns without starting any work. Otherwise a LoadPhotosWorker is started over a
 * synchronized view of the same list, with a fresh counter.
 */
package ca.brabevel.www.bloom.util;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.app.StatusBar;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.model.Album;
import ca.brabevel.www.bloom.model.ImageFile;
import ca.brabevel.www.bloom.model.MediaFile;
import ca.brabevel.www.bloom.panel.ImageDisplayPanel;
import ca.brabevel.www.bloom.thread.LoadPhotosWorker;
import ca.odell.glazedlists.EventList;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AlbumUtils {

	/**
	 * Twice the processor count, so 4 processors give 8.
	 */
	private static int NB_THREADS = Runtime.getRuntime().availableProcessors() * 2;

	private final Logger logger = Logger.getLogger(this.getClass().getName());

	/**
	 * Created eagerly when the class loads and handed out by getInstance.
	 */
	private static final AlbumUtils INSTANCE = new AlbumUtils();

	public static AlbumUtils getInstance() {
		return INSTANCE;
	}


	public void loadImages(Bloom bloom, Album album) {
		// Populate the album list
		EventList<ImageFile> imageFiles = bloom.getUploadPicsPanel().getDisplayImageComponent().getMediaFiles();
		// Both locks are taken before the list is changed and released in reverse order
		// afterwards.
		imageFiles.getReadWriteLock().writeLock().lock();
		imageFiles.getReadWriteLock().readLock().lock();
		imageFiles.clear();
		imageFiles.addAll(album.getPhotos());
		imageFiles.getReadWriteLock().readLock().unlock();
		imageFiles.getReadWriteLock().writeLock().unlock();

		ImageDisplayPanel disp = bloom.getUploadPicsPanel().getDisplayImageComponent();

		int size = disp.getMediaFiles().size();

		bloom.getAlbumPanel().getSaveAlbumAction().setAlbum(album);

		// The count is read after the refill, so it is the number of photos in the album.
		if (size == 0) {
			// Case 1: Album with no photos
			// Make sure the JList is repainted
			bloom.getUploadPicsPanel().getDisplayImageComponent().getLstMedia()
					.paintImmediately(bloom.getUploadPicsPanel().getDisplayImageComponent().getLstMedia().getBounds());
			StatusBar.setProgressBarVisible(false);
			StatusBar.setNbAlbums(Resource.getResource("noPhotos"));
			return;
		}

		EventList<ImageFile> eventList = disp.getMediaFiles();
		if (logger.isLoggable(Level.INFO)) {
			logger.info("Eventlist size " + eventList.size());
		}

		String text1 = size + " photos";
		StatusBar.setNbAlbums(text1);

		AtomicInteger index = new AtomicInteger();
		// The worker gets the list's size twice and a counter that starts at 0.
		LoadPhotosWorker worker = new LoadPhotosWorker(bloom.getUploadPicsPanel(), disp.getLstMedia(),
				Collections.synchronizedList(eventList), MediaFile.Source.Internet, eventList.size(), false,
				index, eventList.size());
		worker.execute();

		// Display the number of photos as status bar info
		if (imageFiles.isEmpty()) {
			// For a 12-photo album this shows "12 photos" again.
			StatusBar.setNbAlbums(Resource.getResource("noPhotos"));
		} else {
			String text = imageFiles.size() + " photos";
			StatusBar.setNbAlbums(text);
		}
	}



}

/*
 * Loads a user's albums and their cover thumbnails without blocking the Swing event thread.
 * retrieveAlbums clears the shared album list and shows the album frame, then starts a SwingWorker
 * that fetches the albums from the album service and gives each album with a cover photo an
 * ImageFile pointing at the cover picture URL. It publishes the albums on the event thread, then
 * downloads the covers in parallel on a fixed thread pool while a CountDownLatch tracks
 * completion. The worker's done() updates the album count and restores the cursor, the actions and
 * the list's selection listener.
 */
package ca.brabevel.www.bloom.album.action;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.app.StatusBar;
import ca.brabevel.www.bloom.ctl.BloomClient;
import ca.brabevel.www.bloom.ctl.BloomState;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.model.Album;
import ca.brabevel.www.bloom.model.BreadCrumbItem;
import ca.brabevel.www.bloom.model.ImageFile;
import ca.brabevel.www.bloom.service.album.AlbumServiceFactory;
import ca.brabevel.www.bloom.service.album.IAlbumService;
import ca.brabevel.www.bloom.util.Utils;
import ca.brabevel.www.bloom.util.gui.DialogUtils;
import ca.odell.glazedlists.EventList;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.SwingWorker;

public class RetrieveAlbumsAction extends AbstractAction {

	private Bloom bloom;
	private Logger logger = Logger.getLogger(getClass().getName());
	private IAlbumService albumService;

	public RetrieveAlbumsAction(Bloom _bloom, String name) {
		albumService = AlbumServiceFactory.getInstance();
		this.bloom = _bloom;
		putValue(Action.NAME, name);
		putValue(Action.MNEMONIC_KEY, KeyEvent.VK_D);
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_D, Utils.SHORT_CUT_KEY_MASK));
	}

	public void actionPerformed(ActionEvent e) {
		setEnabled(false);

		// The "friends" command reloads the albums of the user currently being browsed and leaves
		// the breadcrumbs as they are. Any other command resets the trail and loads the logged-in
		// user's albums.
		if (e.getActionCommand() != null && e.getActionCommand().equalsIgnoreCase("friends")) {
			retrieveAlbums(bloom.getCurrentAlbumUser().getUid(), false);
		} else {
			bloom.getBreadCrumbPanel().clear();
			bloom.addToBreadCrumb(BreadCrumbItem.Type.PERSON, "Albums", Bloom.getUser().getId(), "friends");
			retrieveAlbums(Bloom.getUser().getUid(), true);
		}
	}

	/**
	 * Touches Swing components directly before starting the worker. The listener removed here is
	 * put back only in the worker's done() finally block, so the list has no selection listener
	 * while loading.
	 */
	public void retrieveAlbums(final String userID, final boolean myAlbums) {
		bloom.getAlbumPanel().removeListener();
		bloom.getAlbums().clear();

		bloom.getPanelManager().show(BloomState.ALBUM_FRAME);
		StatusBar.setProgress(0);
		StatusBar.setProgressBarVisible(true);
		bloom.getAlbumPanel().setLoading();

		SwingWorker<List<Album>, Void> workerThread = new SwingWorker<List<Album>, Void>() {
			@Override
			protected List<Album> doInBackground() {
				long start = System.currentTimeMillis();
				final List<Album> albums = albumService.loadAlbums(userID);

				// A null or empty result skips all cover work, and done() then reports no albums.
				if (albums != null && !albums.isEmpty()) {
					List<ImageFile> imageFiles = new ArrayList<ImageFile>(albums.size());

					for (Album album : albums) {
						// Albums without a cover photo get no ImageFile and no cover download, but
						// they are still added to the shared list below.
						if (album.getCoverPhotoFB() != null) {
							final String url = BloomClient.getGraphUrl() + "/" + album.getCoverPhotoFB().getId()
							        + "/picture?type=album&access_token=" + BloomClient.getSessionKey();
							ImageFile imageFile = new ImageFile();
							imageFile.setSrc(url);
							imageFile.setAid(album.getAid());
							imageFiles.add(imageFile);
						}

					}
					// Keyed by album id; if two entries share an id, the later one wins.
					HashMap<String, ImageFile> coverByAlbumId = new HashMap<String, ImageFile>(imageFiles.size());

					for (ImageFile ifile : imageFiles) {
						coverByAlbumId.put(ifile.getAid(), ifile);
					}
					AtomicInteger index = new AtomicInteger();
					List<Album> listAlbumsWithImage = new ArrayList<>();
					for (Album a : albums) {
						ImageFile imageFile = coverByAlbumId.get(a.getAid());
						if (imageFile != null) {
							// The cover becomes an entry in the album's photo list, which is where
							// LoadImgWorker later stores the loaded icon.
							a.getPhotos().add(imageFile);
							listAlbumsWithImage.add(a);
						}
					}
					final int size = listAlbumsWithImage.size();
					try {
						// invokeAndWait holds the background thread until the albums are in the
						// shared list, so covers loading later repaint rows that already exist. A
						// failure here is only printed, and the cover downloads still go ahead.
						EventQueue.invokeAndWait(new Runnable() {
							public void run() {
								logger.info("Add element");
								bloom.getAlbums().addAll(albums);
								bloom.getAlbumPanel().getLstAlbums().repaint();
							}
						});
					} catch (InvocationTargetException | InterruptedException e1) {
						e1.printStackTrace();
					}
					if (size > 0) {
						CountDownLatch latch = new CountDownLatch(size);
						int nbProcessors = Runtime.getRuntime().availableProcessors();
						// Pool size is the number of covers, capped at four threads per processor.
						// For example, 10 covers on 4 processors give min(10, 16) = 10 threads,
						// and 40 covers give 16.
						ExecutorService es = Executors.newFixedThreadPool(Math.min(size, nbProcessors * 4));

						for (Album a : listAlbumsWithImage) {
							// LoadImgWorker is a SwingWorker, so passing it to execute runs its
							// run(): doInBackground happens on a pool thread and done() is
							// scheduled on the event thread.
							es.execute(new LoadImgWorker(a.getPhotos().iterator().next(), index, size, latch, bloom
							        .getAlbums(), a));
						}
						// shutdown lets the queued workers finish but accepts no new tasks, so the
						// pool threads end once the covers are done.
						es.shutdown();

						try {
							// Each worker counts down in its done(), on the event thread. After
							// one minute the method returns anyway and only logs a warning, while
							// the remaining covers keep loading.
							boolean waitTime = latch.await(1, TimeUnit.MINUTES);
							if (!waitTime) {
								logger.log(Level.WARNING, "Timeout waiting for countdown latches");
							}
						} catch (InterruptedException e) {
							logger.log(Level.WARNING, "InterruptedException waiting for countdown latches", e);
						}

					}
				}
				// Returns the full list, including albums without a cover, or null when the
				// service returned null.
				return albums;
			}

			@Override
			protected void done() {
				try {

					// get() rethrows any failure from doInBackground as ExecutionException,
					// handled below. The status bar text is based on the shared list rather than
					// on this return value.
					List<Album> albums = get();
					final int size = bloom.getAlbums().size();
					if (size == 0) {
						StatusBar.setNbAlbums(Resource.getResource("noAlbums"));
						bloom.getAlbumPanel().setNoAlbums();
					} else if (size == 1) {
						// The singular form is used only for exactly one album; for example, 3
						// gives "3 albums".
						StatusBar.setNbAlbums(size + " album");
					} else {
						StatusBar.setNbAlbums(size + " albums");
					}
					// Selecting the first row is deferred to a later event so it happens after the
					// current processing; index 0 on an empty list selects nothing.
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							bloom.getAlbumPanel().getLstAlbums().setSelectedIndex(0);
						}
					});
				} catch (InterruptedException e) {
					DialogUtils.showErrorMessage("Error retrieving albums", e);
				} catch (ExecutionException e) {
					logger.log(Level.SEVERE, "Error retrieving album", e);
					DialogUtils.showErrorMessage("Error retrieving albums", e);
				} finally {
					Utils.setDefaultCursor();
					RetrieveAlbumsAction.this.setEnabled(true);
					bloom.getMyAlbumsAction().setEnabled(true);
					bloom.getAlbumPanel().addSelectionListener();
					StatusBar.setProgress(100);
					StatusBar.setProgressBarVisible(false);
				}
			}
		};
		workerThread.execute();
	}

	/**
	 * Called from each LoadImgWorker's done() after the shared counter is incremented. The value
	 * is rounded up; for example, 1 of 3 covers gives ceil(33.3) = 34. size is always above zero
	 * here, because workers are only created when size > 0.
	 */
	protected void updateProgress(AtomicInteger index, int size) {

		int progress = (int) Math.ceil((index.intValue() * 100d) / size);
		if (logger.isLoggable(Level.INFO)) {
			logger.info(getClass() + " - index.intValue() " + index.intValue());
			logger.info(getClass() + " - bloom.getAlbums().size() " + size);
			logger.info(getClass() + " - Progress " + progress);
		}
		StatusBar.setProgress(progress);
	}

	/**
	 * Loads one album cover. Every worker shares the same counter, total and latch, so together
	 * they drive the progress bar and release the thread waiting in retrieveAlbums.
	 */
	class LoadImgWorker extends SwingWorker<Icon, Void> {
		ImageFile photo;
		AtomicInteger index = null;
		int size = 0;
		CountDownLatch latch;
		EventList<Album> albums;
		Album album;

		public LoadImgWorker(ImageFile photo, AtomicInteger index, int size, CountDownLatch latch,
		        EventList<Album> albums, Album album) {
			this.photo = photo;
			this.index = index;
			this.size = size;
			this.latch = latch;
			this.albums = albums;
			this.album = album;
		}

		@Override
		protected Icon doInBackground() throws Exception {
			long s = System.currentTimeMillis();
			// Blocking network load, done on a pool thread.
			Icon i = Utils.retrieveImage(photo.getSrc());
			if (logger.isLoggable(Level.INFO)) {
				logger.info(getClass().getName() + " - Time to load 1 pic = " + (System.currentTimeMillis() - s));
			}
			return i;
		}

		@Override
		protected void done() {
			try {

				// On success the icon is stored on the cover entry and the list is repainted to
				// show it. A failed load shows an error dialog for that cover.
				final Icon icon = get();
				photo.setSmallIcon(icon);
				long s = System.currentTimeMillis();

				if (logger.isLoggable(Level.INFO)) {
					logger.info(getClass().getName() + " - Time to add 1 pic = " + (System.currentTimeMillis() - s));
				}

				bloom.getAlbumPanel().getLstAlbums().repaint();

			} catch (InterruptedException e) {
				DialogUtils.showErrorMessage("Error retrieving album", e);
				logger.log(Level.WARNING, "Interrupted", e);
			} catch (ExecutionException e) {
				DialogUtils.showErrorMessage("Error retrieving album", e);
				logger.log(Level.WARNING, "ExecutionException", e);
			} finally {
				// Done in finally so a failed cover still advances the counter, the progress and
				// the latch. Otherwise the waiting thread would sit until its one-minute timeout.
				index.incrementAndGet();
				RetrieveAlbumsAction.this.updateProgress(index, size);
				latch.countDown();
			}

		}
	}

}

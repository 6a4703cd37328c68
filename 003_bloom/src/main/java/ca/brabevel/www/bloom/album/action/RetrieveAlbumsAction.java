/*
 * Loads a user's photo albums off the event thread and fills the shared album list, then downloads
 * one cover icon per album in parallel. actionPerformed picks whose albums to load and calls
 * retrieveAlbums, which clears the panel and starts a SwingWorker. That worker publishes the
 * albums that have a cover, then hands each to a LoadImgWorker on a thread pool. It blocks on a
 * shared latch until every LoadImgWorker has finished. Those workers share an AtomicInteger that
 * feeds updateProgress; the outer worker's done() restores the controls and the album panel's
 * selection listener.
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
import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.SwingWorker;

/**
 * Swing action bound to Ctrl/Cmd+D; it disables itself while loading, and the worker's done()
 * re-enables it.
 */
public class RetrieveAlbumsAction extends AbstractAction {
	private Bloom bloom;
	private Logger logger = Logger.getLogger(getClass().getName());
	private IAlbumService albumService;

	/**
	 * Sets mnemonic D and an accelerator of D with Utils.SHORT_CUT_KEY_MASK.
	 */
	public RetrieveAlbumsAction(Bloom bloom, String text) {
		this.bloom = bloom;
		
		albumService = AlbumServiceFactory.getInstance();
		
		putValue(NAME, text);
		putValue(MNEMONIC_KEY, KeyEvent.VK_D);
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_D,
				Utils.SHORT_CUT_KEY_MASK));
	}

	/**
	 * The "friends" command reloads the current album user's albums and keeps the breadcrumb
	 * trail. Any other command resets the trail to the logged-in user's entry, whose own command
	 * is "friends", and then loads that user's albums.
	 */
	public void actionPerformed(ActionEvent event) {
		setEnabled(false);
	    
		if (event.getActionCommand() != null
				&& event.getActionCommand().equalsIgnoreCase("friends")) {
			retrieveAlbums(bloom.getCurrentAlbumUser().getUid(), false);
		} else {
			bloom.getBreadCrumbPanel().clear();
			bloom.addToBreadCrumb(BreadCrumbItem.Type.PERSON, Bloom
					.getUser().getFname()
					+ "'s albums", Bloom.getUser().getId(), "friends");
			retrieveAlbums(Bloom.getUser().getUid(), true);
		}

	}

	public void retrieveAlbums(String userID, final boolean ownAlbums) {
		// The listener is removed before the list is cleared and refilled so those changes don't
		// fire selection handling; done() adds it back in its finally block.
		bloom.getAlbumPanel().removeListener();

		bloom.getAlbums().clear();
		bloom.getPanelManager().show(BloomState.ALBUM_FRAME);

		StatusBar.setProgress(0);
		StatusBar.setProgressBarVisible(true);
		bloom.getAlbumPanel().setLoading();

		SwingWorker<java.util.List<Album>, Void> worker = new SwingWorker<java.util.List<Album>, Void>() {

			@Override
			protected java.util.List<Album> doInBackground() {
				long start = System.currentTimeMillis();
				java.util.List<Album> lstAlbum = albumService
						.loadAlbums(userID);

				// A null or empty result skips all icon work; done() then sees an empty list and
				// shows the no-albums state.
				if (lstAlbum != null && !lstAlbum.isEmpty()) {
					List<ImageFile> imageList = new ArrayList<ImageFile>(
							lstAlbum.size());
					String src;
					for (Album album : lstAlbum) {
						// Albums without a cover photo get no ImageFile, so they are never added
						// to the shared list or counted in the status bar.
						if (album.getCoverPhotoFB() == null)
							continue;
						// Get the image of the album
						src = "https://graph.facebook.com/"
								+ album.getCoverPhotoFB().getId()
								+ "/picture?type=album&access_token="
								+ BloomClient.getSessionKey();

						ImageFile img = new ImageFile();
						img.setSrc(src);
						img.setAid(album.getAid());
						imageList.add(img);
					}

					// Keyed by album id; if two albums share an id, the later image replaces the
					// earlier one, and both albums then receive it.
					HashMap<String, ImageFile> mapIMG = new HashMap<String, ImageFile>(
							imageList.size());
					for (ImageFile image : imageList) {
						mapIMG.put(image.getAid(), image);
					}

					final AtomicInteger counter = new AtomicInteger();
					final List<Album> listAlbumsWithImage = new ArrayList<Album>();

					for (Album album : lstAlbum) {
						ImageFile image = mapIMG.get(album.getAid());
						if (image != null) {
							album.getPhotos().add(image);
							listAlbumsWithImage.add(album);
						}
					}

					// Now download 1 image per album
					int size = listAlbumsWithImage.size();

					if (size > 0) {
						// One count per album; each LoadImgWorker counts down in its finally, so
						// failed downloads still release the wait.
						final CountDownLatch latch = new CountDownLatch(size);
						try {
							// Adds to the shared EventList on the event thread and waits for it.
							// This makes the albums visible before any icon arrives and before
							// workers repaint them.
							EventQueue.invokeAndWait(new Runnable() {
								public void run() {
									logger.info("Add element");
									bloom.getAlbums().addAll(
											listAlbumsWithImage);
									bloom.getAlbumPanel().getLstAlbums()
											.repaint();
								}
							});
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						// Pool size is min(albums, cores × 4): 10 albums on 4 cores gives 10
						// threads, and 30 albums gives 16.
						ExecutorService executorService = Executors
								.newFixedThreadPool(Math.min(size, Runtime
										.getRuntime().availableProcessors() * 4));

						for (Album album : listAlbumsWithImage) {
							// Each worker loads the first entry of the album's photo list into
							// that ImageFile.
							executorService.execute(new LoadImgWorker(album
									.getPhotos().iterator().next(), counter,
									size, latch, bloom.getAlbums(), album));
						}

						// shutdown lets the queued tasks run but accepts no new ones; the latch
						// below is what waits for them.
						executorService.shutdown();
						try {
							// Blocks this background thread at most one minute; on timeout the
							// worker returns anyway and done() counts whatever is in the list.
							if (!latch.await(1, TimeUnit.MINUTES)) {
								logger
										.log(Level.WARNING,
												"Timeout waiting for countdown latches");
							}
						} catch (InterruptedException ex) {
							logger.log(Level.WARNING,
									"InterruptedException waiting for countdown latches",
									ex);
						}
					}
				}

				// Returns the full loaded list, including albums without covers, but done() only
				// reads it to surface exceptions.
				return lstAlbum;
			}

			@Override
			protected void done() {
				try {
					@SuppressWarnings("unused")
					java.util.List<Album> list = get();
					// The count comes from the shared list, not from the returned one: 0 shows the
					// localized no-albums text, 1 shows "1 album", and 5 shows "5 albums".
					int size = bloom.getAlbums().size();
					if (size == 0) {
						StatusBar
								.setNbAlbums(Resource.getResource("noAlbums"));
						bloom.getAlbumPanel().setNoAlbums();
					} else if (size == 1) {
						StatusBar.setNbAlbums(size + " album");
					} else {
						StatusBar.setNbAlbums(size + " albums");
					}

					// done() already runs on the event thread, so this defers selecting the first
					// album until after the current event is processed.
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							bloom.getAlbumPanel().getLstAlbums()
									.setSelectedIndex(0);
						}
					});

				} catch (InterruptedException e) {
					DialogUtils.showErrorMessage("Error retrieving albums", e);
				} catch (ExecutionException e) {
					logger.log(Level.SEVERE, "Error retrieving album", e);
					DialogUtils.showErrorMessage("Error retrieving albums", e);
				} finally {
					Utils.setDefaultCursor();
					setEnabled(true);
					bloom.getMyAlbumsAction().setEnabled(true);
					bloom.getAlbumPanel().addSelectionListener();
					StatusBar.setProgress(100);
					StatusBar.setProgressBarVisible(false);
				}
			}
		};

		worker.execute();
	}

	/**
	 * Turns the completed count into a rounded-up percentage: 3 of 7 gives 300 / 7 = 42.86, shown
	 * as 43. It is called from each LoadImgWorker's done() on the event thread.
	 */
	protected void updateProgress(final AtomicInteger index, int size) {
		double progress = index.intValue() * 100;
		progress /= size;
		int prog = (int) Math.ceil(progress);

		if (logger.isLoggable(Level.INFO)) {
			logger
					.info(getClass() + " - index.intValue() "
							+ index.intValue());
			logger.info(getClass() + " - bloom.getAlbums().size() " + size);
			logger.info(getClass() + " - Progress " + prog);
		}
		StatusBar.setProgress(prog);
	}

	/**
	 * Downloads one album cover on a pool thread and stores it on the ImageFile on the event
	 * thread. All instances from one load share the counter and the latch.
	 */
	class LoadImgWorker extends SwingWorker<Icon, Void> {
		ImageFile photo;
		AtomicInteger index = null;
		int size = 0;
		CountDownLatch latch;
		EventList<Album> albums;
		Album album;

		public LoadImgWorker(ImageFile photo, AtomicInteger index, int size,
				CountDownLatch latch, EventList<Album> albums, Album album) {
			super();
			this.photo = photo;
			this.index = index;
			this.size = size;
			this.latch = latch;
			this.albums = albums;
			this.album = album;
		}

		@Override
		protected Icon doInBackground() throws Exception {
			long start = System.currentTimeMillis();
			Icon image = null;

			// Network fetch runs on the pool thread, since execute() runs the worker's run().
			image = Utils.retrieveImage(photo.getSrc());

			if (logger.isLoggable(Level.INFO)) {
				logger.info(getClass().getName()
						+ " - Time to load 1 pic = "
						+ (System.currentTimeMillis() - start));
			}
			return image;
		}

		@Override
		protected void done() {
			try {
				// get() rethrows a failed download as ExecutionException, which is reported in a
				// dialog instead of setting the icon.
				Icon image = get();
				photo.setSmallIcon(image);
				long start = System.currentTimeMillis();

				if (logger.isLoggable(Level.INFO)) {
					logger.info(getClass().getName()
							+ " - Time to add 1 pic = "
							+ (System.currentTimeMillis() - start));

				}
				bloom.getAlbumPanel().getLstAlbums().repaint();
			} catch (InterruptedException e) {
				DialogUtils.showErrorMessage("Error retrieving album", e);
				logger.log(Level.WARNING, "Interrupted", e);
			} catch (ExecutionException e) {
				DialogUtils.showErrorMessage("Error retrieving album", e);
				logger.log(Level.WARNING, "ExecutionException", e);
			} finally {
				// Increment before updateProgress so the bar reflects this worker; count down last
				// so the waiting loader resumes only after progress is updated.
				index.incrementAndGet();
				updateProgress(index, size);
				latch.countDown();
			}
		}
	}

}

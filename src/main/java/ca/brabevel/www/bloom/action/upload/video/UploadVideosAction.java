/*
 * Uploads every video listed in the upload panel on a background SwingWorker, reporting through
 * the smart progress monitor inherited from UploadMediaAction. actionPerformed lets the base class
 * prepare, then hands the panel's media list to a new worker. The worker's constructor registers
 * it with BloomClient as the upload progress listener and reads the chosen visibility before the
 * worker starts. The background loop skips files over a size limit, uploads the rest and keeps a
 * page URL for each one. done reports errors and skipped names, then either calls end with the
 * first URL or falls back to doEnd, which resets the panel, monitor, task list and frame title.
 */
package ca.brabevel.www.bloom.action.upload.video;

import ca.brabevel.www.bloom.action.upload.UploadMediaAction;
import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.ctl.BloomClient;
import ca.brabevel.www.bloom.framework.tasks.TaskManager;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.model.UploadSize;
import ca.brabevel.www.bloom.model.Video;
import ca.brabevel.www.bloom.model.Visibility;
import ca.brabevel.www.bloom.panel.upload.video.UploadVideosPanel;
import ca.brabevel.www.bloom.restfb.UploadProgressListener;
import ca.brabevel.www.bloom.service.album.AlbumServiceFactory;
import ca.brabevel.www.bloom.service.album.IAlbumService;
import ca.brabevel.www.bloom.util.Utils;
import ca.brabevel.www.bloom.util.gui.DialogUtils;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class UploadVideosAction extends UploadMediaAction {

	private static final long serialVersionUID = 7269611878550434105L;

	private UploadVideosPanel uploadVideosPanel;

	private static final Logger logger = Logger
			.getLogger(UploadVideosAction.class.getName());

	public UploadVideosAction(UploadVideosPanel uploadVideosPanel) {

		this.uploadVideosPanel = uploadVideosPanel;
		

		putValue(NAME, Resource.getResource("video.upload"));

		putValue(SHORT_DESCRIPTION, Resource.getResource("video.upload"));

		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke('I', Utils.SHORT_CUT_KEY_MASK));

		// The action starts disabled and stays that way until setEnabled(true) is called on it.
		setEnabled(false);

	}

	@Override
	protected void initProgressMonitor() {

		super.initProgressMonitor();

		getSmartProgressMon().setIconEnabled(false);

		getSmartProgressMon().setDialogDimension(new Dimension(550, 325));

		getSmartProgressMon().setProgress(1);

		getSmartProgressMon().setProgress(0);

	}

	@Override
	public void actionPerformed(ActionEvent e) {

		super.actionPerformed(e);

		// The list is read on the event thread at click time, so later changes to the panel do not
		// affect this upload.
		List<Video> videos = this.uploadVideosPanel.getVideoDisplayPanel()
				.getMediaFiles();

		// A new worker is built for each click, and its constructor reads the visibility combo
		// box, so it has to be built here on the event thread before execute.
		UploadVideosWorker worker = new UploadVideosWorker(videos);

		worker.execute();

	}

	@Override
	protected String getProgressMonitorTitle() {

		return Resource.getResource("video.upload.to.Facebook");

	}

	@Override
	protected void doEnd() {

		// repaint the list to remove the check marks from the thumbnails
		this.uploadVideosPanel.getVideoDisplayPanel().getLstMedia().repaint();

		// reset the name, title and desc fields
		uploadVideosPanel.getVideoInfoPanel().toggledFields(false);

		getSmartProgressMon().setProgress(0);

		// Drops the task returned by getTask from the TaskManager so it is no longer tracked as
		// running.
		TaskManager.getInstance().removeTask(getTask());

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Bloom.getFrame().setTitle("Bloom");
			}
		});

	}

	class UploadVideosWorker extends SwingWorker<Void, Video> implements
			UploadProgressListener {

		private List<Video> videos;

		/**
		 * Counts only videos that were actually uploaded; skipped files do not increase it, and it
		 * feeds both setStart and the percentage.
		 */
		private int count;

		private List<String> urls;

		/**
		 * Names of skipped files, comma separated, for example "a.mp4,b.mp4"; it stays empty when
		 * nothing is skipped.
		 */
		private String skippedFiles = "";

		private UploadSize uploadSize;

		private Visibility vis;
		
		public UploadVideosWorker(List<Video> videos) {

			this.videos = videos;

			// BloomClient keeps this listener, so its upload progress callbacks reach progress()
			// below.
			BloomClient.setUploadProgressListener(this);

			vis = (Visibility) uploadVideosPanel.getVideoInfoPanel()
					.getCmbVisibility().getSelectedItem();

		}

		@Override
		protected Void doInBackground() throws Exception {

			logger.info("doinBackground");

			// size counts skipped files too, so with 3 videos and 1 skipped the last value set is
			// 2 * 100 / 3 = 66 rather than 100.
			final int size = videos.size();

			urls = new ArrayList<String>(size);

			// files larger than this are skipped
			double bytes = 1.879048192e9;

			IAlbumService service = AlbumServiceFactory
					.getInstance();

			// calculate the upload sizes in advance
			for (Video video : videos) {
				// Every file's length is added to the monitor's total before any upload, including
				// files the loop later skips.
				long l = video.getFile().length();
				getSmartProgressMon().addUpload(l);
			}

			logger.info("after addupload");
			
			for (Video video : videos) {

	
				setStart(size, count);

				if (logger.isLoggable(Level.INFO)) {
					logger.info("Maximum = " + (int)video.getFile().length());
				}

				
				
				if (video.getFile().length() > bytes) {

					// A comma is added only before the second and later names, so there is never a
					// leading comma.
					if (skippedFiles.length() > 0)
						skippedFiles += ",";
					skippedFiles += video.getFile().getName();
					continue;
				}

				
				updateProgressFileAndIcon(video);
				
				// vis is assigned once per worker, so this friends default also applies to every
				// later video in the loop.
				if(vis == null)
					vis = Visibility.friends;
				
				video.setVisibility(vis.getName());
				
				// The video returned by the service replaces the local one, and its id is the one
				// used for the URL.
				video = service.upload(BloomClient.getCurrentAccount()
						.getId(), video);

				
				logger.info("video "+video.getVideoId());
				
				urls.add("http://facebook.com/" + video.getVideoId());

				count++;

				// Integer percentage of all listed videos, for example 1 of 4 uploaded gives 25.
				int progress = (count * 100 / size);

				setCurrentProgress(progress);

			}

			return null;

		}

		@Override
		protected void done() {

			try {

				// get() rethrows any exception from doInBackground as an ExecutionException, so
				// the skipped-files message is shown only when the background work finished
				// normally.
				this.get();
				if (skippedFiles.length() > 0)
					JOptionPane.showMessageDialog(Bloom.getFrame(),
							"The following files were skipped (greater than "
									+ uploadSize.getMB() + " MB): "
									+ skippedFiles);

			} catch (InterruptedException e) {
				DialogUtils.showErrorMessage("Thread was interrupted", e);
			} catch (ExecutionException e) {
				logger.log(Level.SEVERE, "ExecutionException", e);
				DialogUtils.showErrorMessage("ExecutionException", e);
			} catch (Throwable e) {
				logger.log(Level.SEVERE, "Other exception", e);

			}

			if (!urls.isEmpty()) {
				// When at least one upload succeeded, end receives the first recorded URL;
				// otherwise doEnd resets the UI and the bar is forced to 100.
				end(urls.iterator().next());
			} else {
				doEnd();
				setCurrentProgress(100);
			}

			
			
		}

		/**
		 * Called from the background thread, so the filename change is posted to the event queue.
		 */
		public synchronized void updateProgressFileAndIcon(final Video file) {

			
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					getSmartProgressMon().setFilename(file.getFile().getName());
				}
			});

		}

		
		@Override
		public void progress(int percentage, int current) {

			updateUploaded(current);

			getSmartProgressMon().setSubTaskProgress(percentage);

		}

	}

	@Override
	public String getMediaName() {
		return Resource.getResource("video.name");
	}

}

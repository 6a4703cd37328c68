/*
 * Downloads every photo of an album into a folder named after the album, inside a directory the
 * user picks. actionPerformed resets the overwrite flags, fixes the album and opens a JavaFX
 * directory chooser on the FX thread. A chosen directory leads to beginDownload, which builds the
 * progress monitor on the Swing event thread and starts DownloadAlbumWorker. The worker reloads
 * the photo list, saves each photo as a numbered .jpg, asks through FileExistsDialog when a file
 * already exists, and reports progress through update. When it finishes, the folder is opened on
 * the desktop.
 */
package ca.brabevel.www.bloom.album.action;

import ca.brabevel.www.bloom.album.AlbumPanel;
import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.framework.FileExistsDialog;
import ca.brabevel.www.bloom.gui.upload.SmartProgressMonitor;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.imaging.ImageUtils;
import ca.brabevel.www.bloom.model.Album;
import ca.brabevel.www.bloom.model.ImageFile;
import ca.brabevel.www.bloom.properties.GeneralProperties;
import ca.brabevel.www.bloom.service.album.AlbumServiceFactory;
import ca.brabevel.www.bloom.util.Utils;
import ca.brabevel.www.bloom.util.desktop.DesktopFactory;
import ca.brabevel.www.bloom.util.desktop.IDesktop;
import ca.brabevel.www.bloom.util.gui.DialogUtils;

import com.restfb.types.Photo;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.stage.DirectoryChooser;
import javafx.stage.Stage;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingWorker;
import javax.swing.UIManager;

public class SaveAlbumAction extends AbstractAction {

	protected AlbumPanel albumPanel;
	private SmartProgressMonitor spm;
	/**
	 * Decides whether the current photo is written. The worker thread writes it, and so does the
	 * file-exists dialog on the event thread.
	 */
	private boolean saveFile = true;
	/**
	 * Set by "replace all" so that later conflicts in the same run overwrite without asking;
	 * initState clears it for each new run.
	 */
	private boolean replaceAll = false;
	/** Chosen album to download to disk. */
	private Album album;
	/**
	 * If no album has been set, actionPerformed takes the album selected in the panel. The field
	 * is not cleared afterwards, so later runs reuse it until setAlbum replaces it.
	 */
	private Logger LOG = Logger.getLogger(SaveAlbumAction.class.getName());
	/**
	 * Written on the FX thread once a directory is chosen, and read on the event thread in
	 * beginDownload.
	 */
	private File dir;

	public Album getAlbum() {
		return album;
	}

	public void setAlbum(Album album) {
		this.album = album;
	}

	public SaveAlbumAction(AlbumPanel albumPanel, JPopupMenu menu) {
		this.albumPanel = albumPanel;
		String download = Resource.getResourcePro("download");
		putValue(Action.NAME, download);
		putValue(Action.SHORT_DESCRIPTION, download);
		putValue(Action.LONG_DESCRIPTION, download);
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_D, Utils.SHORT_CUT_KEY_MASK));
		putValue(Action.MNEMONIC_KEY, KeyEvent.VK_D);
		// This writes to the global UIManager defaults, so the text applies to every
		// ProgressMonitor in the application, not just this action.
		UIManager.put("ProgressMonitor.progressText", Resource.getResource("downloadAlbumTitle"));
	}

	public void actionPerformed(ActionEvent e) {

		initState();

		dir = null;
		if (album == null) {
			album = albumPanel.getSelectedAlbum();
		}
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				DirectoryChooser fc = new DirectoryChooser();
				fc.setTitle(Resource.getResource("chooseDirectory"));
				// showDialog blocks the FX thread until the chooser closes. It returns null on
				// cancel, in which case no download starts.
				File file = fc.showDialog(new Stage());

				if (file != null) {
					dir = file;
					beginDownload();
				}

			}
		});

	}

	private JFileChooser doFileChooser() {
		JFileChooser fc = null;
		try {
			Utils.setWaitCursor();
			fc = new JFileChooser(GeneralProperties.getInstance().getDefaultDirectory());
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fc.setDialogTitle(Resource.getResource("chooseDirectory"));

		} finally {
			Utils.setDefaultCursor();
		}
		return fc;
	}

	private void createPM() {
		// The 0 to 100 range matches the percentage computed in update.
		spm = new SmartProgressMonitor(Bloom.getFrame(), SmartProgressMonitor.Mode.SimpleProgressMonitor, false, 0, 100);
		spm.setIconEnabled(false);
		spm.setMaxCharactersPerLineCount(65);
		spm.setTitle(Resource.getResource("downloadAlbumTitle"));
		spm.setCancelMessage(Resource.getResource("cancelUploadTitle"));
		spm.setDialogDimension(new Dimension(640, 480));
		spm.setConfirmTitle(Resource.getResource("cancelConfirmMessage"));
	}

	class DownloadAlbumWorker extends SwingWorker<String, Void> {
		Collection<ImageFile> photos;
		Album album;
		File dir;

		public DownloadAlbumWorker(Album album, File dir) {
			this.dir = dir;
			this.album = album;
		}

		@Override
		protected String doInBackground()
		        throws Exception {
			String folder = null;

			int count = 0;
			// Photos are loaded onto a clone, so the album held by this action is not given the
			// fetched photo list.
			Album cloned = album.clone();
			cloned.setPhotos(AlbumServiceFactory.getInstance().loadPhotos(cloned.getAid()));

			photos = cloned.getPhotos();
			final int size = photos.size();
			for (ImageFile photo : photos) {
				// skipping one existing file must not skip the following ones
				saveFile = true;
				List<Photo.Image> images = photo.getImages();
				String strImageUrl = null;
				// The first entry of the image list is used when there is one; otherwise the photo
				// falls back to its big source URL.
				if (images != null && !images.isEmpty()) {
					strImageUrl = images.get(0).getSource();
				} else {
					strImageUrl = photo.getSrcBig();
				}

				String name = cloned.getName();
				if (name == null) {
					name = "image";
				}
				// The folder name is the sanitized album name, or "image" when the album has no
				// name. Every photo of the album lands in this same folder.
				name = sanitizeFolderName(name);

				folder = dir + File.separator + name;
				// Files are numbered by their zero-based position, so the first photo is 0.jpg and
				// the third is 2.jpg. A second download into the same folder therefore collides
				// with every earlier file.
				final String imgSave = folder + File.separator + count + ".jpg";

				if (!new File(folder).exists()) {
					LOG.finer("Creating dir " + folder);
					// mkdir creates only the album folder itself, inside the directory the user
					// chose.
					boolean val = new File(folder).mkdir();
					LOG.finer("returned" + val);
				}

				final File file = new File(imgSave);

				try {
					if (file.exists() && !replaceAll) {
						// The worker thread waits until the user answers the dialog, which has to
						// run on the event thread. An answer other than the three handled ones
						// leaves saveFile true, as reset at the top of the loop.
						EventQueue.invokeAndWait(new Runnable() {
							public void run() {
								FileExistsDialog fed = new FileExistsDialog(file.getName(), Resource
								        .getResource("fileExists"));

								fed.setFileExistsText(Resource.getResource("fileExists"));
								fed.setAFileNamedText(Resource.getResource("aFileNamed"));
								fed.setAlreadyExistsText(Resource.getResource("alreadyexists"));
								fed.setReplaceExistingFileText(Resource.getResource("replaceExistingFile"));
								fed.setReplaceAllButtonText(Resource.getResource("replaceAll"));
								fed.setReplaceButtonText(Resource.getResource("replace"));
								int res = fed.showDialog(Bloom.getFrame());
								// Cancel skips this file.
								if (res == FileExistsDialog.REPLACE_OPTION) {
									saveFile = true;
								} else if (res == FileExistsDialog.REPLACEALL_OPTION) {
									saveFile = true;
									replaceAll = true;
								} else if (res == FileExistsDialog.CANCEL_OPTION) {
									saveFile = false;
								}
							}
						});
					}

					if (saveFile) {
						if (file.exists() && (!file.canWrite())) {
							LOG.log(Level.SEVERE, "Could not save Album");
							DialogUtils.showErrorMessage("Could not save Album");
						}
					}
				} catch (Exception e) {
					LOG.log(Level.SEVERE, "Exception in loading properties file", e);
				}

				if (saveFile) {
					ImageUtils.saveImage(strImageUrl, imgSave);
				}

				// Progress advances for every photo, whether it was saved or skipped.
				update(count, size, strImageUrl);

				count++;
			}
			// This is the folder built for the last photo. It stays null when the album has no
			// photos, and done() then opens nothing.
			return folder;
		}

		@Override
		protected void done() {
			try {
				// get() rethrows any failure from doInBackground, and the catch below shows its
				// message in a dialog.
				String folder = get();
				IDesktop desktop = DesktopFactory.getInstance();
				if (desktop != null && folder != null) {

					desktop.openFile(new File(folder));
				}
				albumPanel.getLstAlbums().repaint();
			} catch (Exception e) {
				e.printStackTrace();
				DialogUtils.showErrorMessage(e.getMessage());
				LOG.log(Level.SEVERE, "Error Saving album", e);
			}
		}
	}

	/**
	 * Percentage after finishing photo count + 1, truncated: with count 2 and size 8, 3 * 100 / 8
	 * = 37.5 gives 37. The last photo always gives 100.
	 */
	private void update(int count, final int size, final String note) {
		final int jj = count;
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				int progress = (int) (((jj + 1) * 100) / (float) size);

				spm.setProgress(progress);
				spm.setNote(note);
				String str = String.format(Resource.getResource("downloadingPhoto") + " %d "
				        + Resource.getResource("of") + " %d", jj + 1, size);
				spm.setFilename(str);
			}
		});
	}

	/**
	 * Called from the FX thread, so it hops to the event thread before building Swing components
	 * and starting the worker.
	 */
	private void beginDownload() {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				createPM();

				DownloadAlbumWorker downloadAlbumWorker = new DownloadAlbumWorker(album, dir);
				downloadAlbumWorker.execute();

			}
		});
	}

	/**
	 * Must run before each download, or a "replace all" from an earlier run would silently
	 * overwrite files.
	 */
	private void initState() {
		replaceAll = false;
		saveFile = true;
	}

	/**
	 * Replaces every character other than letters, digits, dots and dashes
	 * with _, turns a name made only of dots into underscores and cuts the name
	 * to 200 characters.
	 * 
	 * @param name
	 *            folder name to sanitize.
	 * @return cleaned up folder name.
	 */
	static String sanitizeFolderName(String name) {
		name = name.replaceAll(" ", "_");
		// For example "My Trip!" becomes "My_Trip_", while dots and dashes are kept.
		name = name.replaceAll("[^a-zA-Z0-9.-]", "_");
		// A name such as "." or ".." would refer to the chosen directory or its parent, so it
		// becomes "_" or "__".
		if (name.matches("\\.+"))
			name = name.replace('.', '_');
		if (name.length() > 200)
			name = name.substring(0, 200);
		return name;
	}
}

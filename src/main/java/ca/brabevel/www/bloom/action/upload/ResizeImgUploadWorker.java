/*
 * Prepares photos for upload on a background thread and hands each prepared file to a separate
 * consumer thread through a shared blocking queue. The constructor reads the image preferences,
 * splits the photo list into albums of at most MAX_NUM_IMAGES, starts an UploadPhotoConsumerThread
 * that shares the queue and counter, and then calls execute. doInBackground creates any album not
 * marked as loaded on the desktop, then processes the files one at a time: it loads each image,
 * resizes and rotates it onto a new canvas, writes it to a temp file, and puts it on the queue.
 * JPEG output is re-encoded at falling quality until it is no larger than the source. done reports
 * any failure in a dialog and in the log.
 */
package ca.brabevel.www.bloom.action.upload;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.ctl.BloomClient;
import ca.brabevel.www.bloom.gui.pref.Algorithm;
import ca.brabevel.www.bloom.imaging.ImageUtils;
import ca.brabevel.www.bloom.model.Album;
import ca.brabevel.www.bloom.model.ImageFile;
import ca.brabevel.www.bloom.model.Visibility;
import ca.brabevel.www.bloom.panel.upload.photo.PhotoInfoPanel;
import ca.brabevel.www.bloom.properties.PhotoProperties;
import ca.brabevel.www.bloom.service.album.AlbumServiceFactory;
import ca.brabevel.www.bloom.util.TempFileManager;
import ca.brabevel.www.bloom.util.Utils;
import ca.brabevel.www.bloom.util.gui.DialogUtils;
import ca.brabevel.www.bloom.util.os.FileUtils;
import ca.brabevel.www.bloom.util.timing.Stopwatch;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class ResizeImgUploadWorker extends SwingWorker<String, ImageFile> {

	/**
	 * The full upload list; splitPhotos puts subList views of it into each album, so the albums
	 * share its elements and order.
	 */
	List<ImageFile> photosToUpload;

	/**
	 * Filled here, one entry per processed file, and drained by the consumer thread started in the
	 * constructor.
	 */
	private final BlockingQueue<ImageFile> queue;

	private Collection<Album> albumsToUpload;

	/**
	 * Counter shared with the consumer thread; loadImage reads it to tell whether any upload has
	 * been counted yet.
	 */
	private AtomicInteger count;

	/**
	 * Upper limit on photos per album, used both to work out the album count and the size of each
	 * chunk.
	 */
	public static final int MAX_NUM_IMAGES = 1000;

	private static final Logger LOG = Logger.getLogger(ResizeImgUploadWorker.class.getClass().getName());

	/**
	 * SimpleDateFormat is not thread-safe, so each thread gets its own instance; the pattern uses
	 * hh, a 12-hour clock, plus milliseconds.
	 */
	private static final ThreadLocal<java.text.SimpleDateFormat> sdf = new ThreadLocal<java.text.SimpleDateFormat>() {
		@Override
		protected java.text.SimpleDateFormat initialValue() {
			return new java.text.SimpleDateFormat("dd-MM-yyyy-hh-mm-ssSSS");
		}
	};

	/**
	 * Static, so each new worker overwrites it from the upload-size preference for every instance.
	 */
	public static int MAXIMUM_DIM;

	/**
	 * Chooses between a direct scaled draw and ImageUtils.createThumbnail in drawImage.
	 */
	private boolean highQuality = false;

	/**
	 * Starting JPEG quality on a 0 to 100 scale; saveJpegMultiStep steps down from here.
	 */
	private static int compression = 100;

	private UploadPhotosAction uploadPhotosAction;

	/**
	 * The consumer and consumerThread arguments are replaced by a newly built pair, which is
	 * passed to uploadPhotosAction.setConsumer.
	 */
	public ResizeImgUploadWorker(BlockingQueue<ImageFile> q, List<ImageFile> _files, UploadPhotosAction uploadPhotosAction, UploadPhotoConsumerThread consumer, Thread consumerThread, Album album) {
		
		this.photosToUpload = _files;
		this.uploadPhotosAction = uploadPhotosAction;

		uploadPhotosAction.setCurrentProgress(1);
		this.queue = q;
		this.highQuality = Algorithm.isHighQuality(Algorithm.Alg.getByName(PhotoProperties.getInstance().getAlgorithm()));
		MAXIMUM_DIM = PhotoProperties.getInstance().getUploadSize();

		uploadPhotosAction.getSmartProgressMon().setNote("Preparing...");
		uploadPhotosAction.setCurrentProgress(0);

		// On an empty list the worker stops here: count and albumsToUpload stay null, no consumer
		// is started and execute is never called.
		if (photosToUpload.isEmpty()) {
			return;
		}
		count = new AtomicInteger(0);

		int size = photosToUpload.size();
		// For example, 2500 photos give ceil(2500 / 1000) = 3 albums.
		int nbAlbums = computeRequiredAlbums(size);

		albumsToUpload = new Vector<Album>(nbAlbums);
		
		splitPhotos(album, photosToUpload, albumsToUpload, nbAlbums, getTemplateAlbum(), size);
		// The consumer is started before execute so that it is already taking from the queue when
		// the first file is put.
		UploadPhotoConsumerThread uploadPhotosConsumerThread = new UploadPhotoConsumerThread(queue, uploadPhotosAction, albumsToUpload, count, photosToUpload.size());
		consumer = uploadPhotosConsumerThread;
		consumerThread = new Thread(uploadPhotosConsumerThread);
		consumerThread.setName("UploadPhotoConsumerThread");
		uploadPhotosAction.setConsumer(consumer, consumerThread);
		consumerThread.start();

		execute();
	}

	/**
	 * Builds an album that holds only the name, description, location and visibility typed in the
	 * photo info panel; splitPhotos copies these onto each real album.
	 */
	private Album getTemplateAlbum() {
		final PhotoInfoPanel panel = uploadPhotosAction.getUploadPicsPanel().getPhotoInfoPanel();
		final String name = panel.getTxtName().getText();
		final String desc = panel.getTxtDescription().getText();
		final String location = panel.getTxtLocation().getText();
		String visibility = null;
		if (panel.getCmbVisibility().getSelectedItem() != null) {
			visibility = Album.getVisibility((Visibility) panel.getCmbVisibility().getSelectedItem());
		}
		Album template = new Album();
		template.setName(name);
		template.setDesc(desc);
		template.setLocation(location);
		template.setVisibility(visibility);
		return template;
	}

	@Override
	protected String doInBackground() throws Exception {
		final Stopwatch watch = new Stopwatch();
		watch.start();

		final int size = photosToUpload.size();

		final List<ImageFile> imageFiles = new CopyOnWriteArrayList<ImageFile>();
		// Albums get a server id here before any photo is processed, and every photo inherits its
		// album's id so the consumer knows its target.
		for (final Album album : albumsToUpload) {
			if (!album.isLoadedOnDesktop()) {
				createAlbum(album, album.getName(), album.getDesc(), album.getLocation(), album.getVisibility() == null ? "" : album.getVisibility().toString());
			}
			String albumId = album.getAid();
			album.setAid(albumId);
			for (ImageFile file : album.getPhotos()) {
				file.setAid(albumId);
				imageFiles.add(file);
			}
		}

		// One count per file; each task counts down in its finally block, and a cancel drains the
		// rest.
		final CountDownLatch latch = new CountDownLatch(imageFiles.size());
		// A single worker thread, and future.get right after each submit, make the files go
		// strictly one after another in list order.
		int nThreads = 1;
		ExecutorService service = Executors.newFixedThreadPool(nThreads);
		LOG.info("nThreads: " + nThreads);

		final AtomicBoolean stop = new AtomicBoolean();
		for (final ImageFile file : imageFiles) {
			// Set by the previous task on cancel; the file that saw the cancel is still processed,
			// then the loop drains the latch and exits.
			if (stop.get()) {
				while (latch.getCount() > 0) {
					latch.countDown();
				}
				break;
			}
			Future<Void> future = service.submit(new Callable<Void>() {

				public Void call() throws Exception {

					long s = System.currentTimeMillis();

					try {

						// The cancel flag is reset to false once it is seen, so a later upload
						// does not start out cancelled.
						if (uploadPhotosAction.isCancelled().get()) {
							uploadPhotosAction.getCancelled().set(false);
							stop.set(true);
						}

						uploadPhotosAction.setStart(size, count.get());

						String path = file.getFile().getPath();
						BufferedImage image = loadImage(file);
						image = resizeImage(file, image, MAXIMUM_DIM);

						try {
							saveTheImage(file, path, image);
							// put blocks while the queue is full, so processing waits for the
							// consumer.
							queue.put(file);
						} catch (IOException e) {
							e.printStackTrace();
							throw new RuntimeException(e);
						} catch (InterruptedException e) {
							e.printStackTrace();
							throw new RuntimeException(e);
						}

					} finally {
						latch.countDown();
						LOG.info("Time: " + (System.currentTimeMillis() - s));
					}
					return null;
				}
			});
			// An ExecutionException from a task is rethrown, which ends doInBackground and reaches
			// done through get.
			try {
				future.get();
			} catch (ExecutionException ex) {
				throw ex;
			}
		}
		service.shutdown();
		latch.await();
		return null;
	}

	private void saveTheImage(ImageFile file, String path, BufferedImage image) throws IOException {
		File outfile = null;
		UploadPhotosAction uploadPhotosAction = this.uploadPhotosAction;
		String outFileStr = null;
		java.sql.Date date = new java.sql.Date(System.currentTimeMillis());
		// The timestamp makes each temp name unique enough that files with the same original name
		// do not collide.
		String sDate = sdf.get().format(date);

		String name = file.getFile().getName();

		// A name with no dot keeps the whole name and falls back to the jpg extension.
		int index = name.lastIndexOf(".");
		String nameWithoutExt = name;
		String extension = "jpg";
		if (index != -1) {
			nameWithoutExt = name.substring(0, index);
			extension = name.substring(index + 1, name.length());
		}
		// A null image means resizeImage found no resize or rotation needed, so the original bytes
		// are copied unchanged.
		if (image != null) {
			outfile = createOutFile(nameWithoutExt, sDate, extension);
			outFileStr = outfile.toString();
			// The dialog only reports the problem; the write is still attempted.
			if (!new File(outFileStr).canWrite()) {
				DialogUtils.showErrorMessage("Can't write file " + outFileStr);
			}
			saveImage(path, image, outFileStr, compression, extension);
			if (LOG.isLoggable(Level.INFO)) {
				LOG.info(outFileStr);
			}
		} else {
			outfile = createOutFile(nameWithoutExt, sDate, extension);
			FileUtils.copyFile(new File(path), outfile);
			outFileStr = outfile.toString();
		}

		// From here on the ImageFile points at the temp copy, which is what the consumer uploads
		// and what the progress monitor measures.
		file.setFile(new File(outFileStr));
		uploadPhotosAction.getSmartProgressMon().addUpload(file.getFile().length());
	}

	private BufferedImage loadImage(ImageFile file) throws IOException {
		BufferedImage image = null;
		// Only before the first counted upload does the progress display show this file and its
		// icon.
		if (count.get() == 0) {
			uploadPhotosAction.updateProgressFileAndIcon(file);
		}
		image = ImageUtils.loadImage(file.getFile());
		return image;
	}

	/**
	 * For example, photo.jpg gives a temp file named like bloom_app_photo_ plus the timestamp,
	 * with suffix .jpg.
	 */
	private File createOutFile(String nameWithoutExt, String sDate, String extension) throws IOException {
		String fileName = "bloom_app_" + nameWithoutExt + "_" + sDate;
		return TempFileManager.createTempFile(fileName, "." + extension);
	}

	/**
	 * Runs on the event thread after doInBackground; get rethrows any failure from it, and success
	 * does nothing.
	 */
	@Override
	protected void done() {

		try {
			get();
		} catch (InterruptedException e) {
			DialogUtils.showErrorMessage("Error while uploading photos", e);
			LOG.log(Level.SEVERE, "InterruptedException while uploading", e);
		} catch (ExecutionException e) {
			DialogUtils.showErrorMessage("Error while uploading photos", e);
			LOG.log(Level.SEVERE, "ExecutionException while uploading", e);
		} catch (Throwable e) {
			DialogUtils.showErrorMessage("Error while uploading photos", e);
			LOG.log(Level.SEVERE, "Throwable while uploading", e);
		}

	}

	/**
	 * Divides in float and rounds up, so 1000 gives 1 album, 1001 gives 2 and 0 gives 0.
	 */
	protected static int computeRequiredAlbums(int _size) {
		return (int) Math.ceil(_size / ((float) MAX_NUM_IMAGES));
	}

	/**
	 * For 2500 photos and 3 albums, the chunks are 0 to 1000, 1000 to 2000 and 2000 to 2500, named
	 * template name plus 1, 2 and 3. A single album keeps the plain name.
	 */
	public static Collection<Album> splitPhotos(Album albumLoaded, List<ImageFile> photoUploads, Collection<Album> _albumsToUpload, int nbAlbums, Album album, int size) {
		int currentIndex = 0;

		Album tempAlbum;
		for (int i = 1; i <= nbAlbums; i++) {
			tempAlbum = new Album();
			if (i == 1) {
				if (albumLoaded != null && albumLoaded.getPhotos() != null) {
					int alSize = getFacebookSize(size);
					tempAlbum = albumLoaded;
					// When photos go into an already loaded album, this first chunk is taken from
					// index 0 of the upload list and currentIndex moves to its end.
					tempAlbum.setPhotos(photoUploads.subList(0, alSize));
					currentIndex += alSize;
				} else {
					int alSize = getFacebookSize(size - currentIndex);
					tempAlbum.setPhotos(photoUploads.subList(0, alSize));
					currentIndex += alSize;
				}
			} else if (i != nbAlbums) {
				int alSize = getFacebookSize(size - currentIndex);
				tempAlbum.setPhotos(photoUploads.subList(currentIndex, currentIndex + alSize));
				currentIndex += alSize;
			} else {
				int alSize = getFacebookSize(size - currentIndex);
				tempAlbum.setPhotos(photoUploads.subList(currentIndex, size));
				currentIndex += alSize;
			}

			if (nbAlbums == 1) {
				tempAlbum.setName(album.getName());
			} else {
				tempAlbum.setName(album.getName() + " " + i);
			}
			tempAlbum.setLocation(album.getLocation());
			tempAlbum.setDesc(album.getDesc());
			tempAlbum.setVisibility(album.getVisibility());
			_albumsToUpload.add(tempAlbum);
		}
		return _albumsToUpload;
	}

	private boolean saveImage(String inFile, BufferedImage image, String outputFile, int quality, String extension) throws IOException {
		ImageIO.setUseCache(false);

		File file = new File(inFile);

		long originalSize = file.length();
		long newSize = 0L;

		// Paths longer than 255 characters are cut to their first 254.
		if (outputFile.length() > 255) {
			outputFile = outputFile.substring(0, 254);
		}

		boolean jpeg = extension.toLowerCase().equals("jpg") || extension.toLowerCase().equals("jpg");
		if (jpeg) {
			quality = saveJpegMultiStep(inFile, image, outputFile, quality, extension, originalSize);

		} else {
			FileOutputStream fos = new FileOutputStream(outputFile);
			BufferedOutputStream out = new BufferedOutputStream(fos);
			try {
				ImageIO.write(image, extension, out);
			} finally {
				out.close();
			}
		}
		return true;
	}

	/**
	 * Returns the quality after the final pass's step of 10, so a file that fits at quality 80
	 * returns 70, and a run that reaches 0 returns -10.
	 */
	private int saveJpegMultiStep(String inFile, BufferedImage image, String outputFile, int quality, String extension, long originalSize) throws FileNotFoundException, IOException {
		long newSize;
		// re-encode with decreasing quality until the output is no larger than the original, or
		// until the pass at quality 0, whose file is kept
		do {
			FileOutputStream fos = new FileOutputStream(outputFile);
			BufferedOutputStream out = new BufferedOutputStream(fos);
			Stopwatch sw = new Stopwatch();
			sw.start();
			ImageOutputStream imgout = null;
			ImageWriter writer = null;
			try {
				// Clamps each pass into 0..100, so a pass below zero encodes at 0 and is the last.
				quality = Math.max(0, Math.min(quality, 100));
				String sFile = inFile.toUpperCase();
				// The check is on the source path, upper-cased, not on the output path.
				if (!isValidImageExt(sFile)) {
					throw new RuntimeException("Illegal image format");
				}
				writer = getImageWriter(image, extension);
				if (writer != null) {

					imgout = ImageIO.createImageOutputStream(out);
					writer.setOutput(imgout);

					IIOMetadata meta = null;
					ImageWriteParam param = null;
					param = writer.getDefaultWriteParam();
					param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
					// ImageIO expects quality as a fraction, so 90 becomes 0.9.
					param.setCompressionQuality((float) quality / 100.0f);
					meta = writer.getDefaultStreamMetadata(param);

					writer.write(meta, new IIOImage(image, null, null), param);
				}
				sw.stop();
				quality -= 10;
			} finally {
				cleanup(outputFile, out, imgout, writer, image);
			}
			// The size is read after cleanup has closed the streams, so it is the length of the
			// finished file.
			newSize = new File(outputFile).length();
		} while (originalSize < newSize && quality > -10);
		return quality;
	}

	/**
	 * Takes the first writer for this image type and format, passing over one whose class name
	 * ends in CLibJPEGImageWriter if another exists. If the format has no writer, it uses the
	 * first writer for jpg.
	 */
	private ImageWriter getImageWriter(BufferedImage image, String format) {
		ImageWriter writer = null;
		Iterator<ImageWriter> it = ImageIO.getImageWriters(new ImageTypeSpecifier(image), format);
		if (it.hasNext()) {
			writer = it.next();
			if (writer.getClass().getName().endsWith("CLibJPEGImageWriter")) { // skip
																				// this
																				// one
				if (it.hasNext()) {
					writer = it.next();
				}
			}
		} else {
			it = ImageIO.getImageWriters(new ImageTypeSpecifier(image), "jpg"); // fall
																				// back?
			writer = it.next();
		}
		return writer;
	}

	/**
	 * Flushes and closes the byte stream, disposes of the writer, then closes the image stream.
	 * Each failure shows an error dialog, and the method never throws.
	 */
	private void cleanup(String outputFile, BufferedOutputStream out, ImageOutputStream imgout, ImageWriter writer, BufferedImage image) {
		image = null;
		if (out != null) {
			try {
				out.flush();
				out.close();
			} catch (IOException e) {
				showErrorMessage("", outputFile, e);
			}
		}
		if (writer != null) {
			writer.dispose();
		}
		try {
			if (imgout != null) {
				imgout.flush();
				imgout.close();
			}
		} catch (IOException e) {
			showErrorMessage("IOException ", outputFile, e);
		}
	}

	private boolean isValidImageExt(String sFile) {
		return sFile.endsWith(".JPG") || sFile.endsWith(".JPEG") || sFile.endsWith(".BMP") || sFile.endsWith(".PNG") || sFile.endsWith(".GIF") || sFile.endsWith(".TIFF") || sFile.endsWith(".TIF");
	}

	/**
	 * invokeAndWait blocks this worker until the dialog is closed. Afterwards the upload control
	 * state is refreshed, and any exception from the event thread is ignored.
	 */
	private void showErrorMessage(final String msg, final String outputFile, final Exception e) {

		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					JOptionPane.showMessageDialog(Bloom.getFrame(), msg + outputFile + "\n " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					uploadPhotosAction.getUploadPicsPanel().getPhotoInfoPanel().getUploadPhotosAction().uploadPicsPanel.maybeEnableUpload(null);
				}
			});
		} catch (Exception ex) { /* Swallow */
		}

	}

	/**
	 * Returns null when the image is small enough, already JPEG and not rotated. Otherwise it
	 * returns a newly drawn image.
	 */
	private BufferedImage resizeImage(ImageFile imageFile, BufferedImage image, int maxDim) {

		int originW = image.getWidth(null);
		int originH = image.getHeight(null);

		int w = originW, h = originH;

		if (!requiresResize(imageFile, w, h)) {
			if (!imageFile.isRotated()) {
				return null;
			}
		}

		int temp = 0;

		Dimension res = resizeToMaxDimension(maxDim, w, h);
		w = res.width;
		h = res.height;

		// For 90 or 270 degrees the target size is swapped. A 4000x3000 source with max 1024
		// becomes 1024x768, then 768x1024.
		if (requiresFlip(imageFile)) {
			temp = res.width;
			w = h;
			h = temp;
		}

		return drawImage(image, w, h, imageFile);

	}

	/**
	 * Any image larger than MAXIMUM_DIM on either side, or any file not named .jpg or .jpeg, is
	 * re-encoded.
	 */
	private boolean requiresResize(ImageFile imageFile, int w, int h) {
		String ext = imageFile.getFile().getAbsolutePath().toLowerCase();
		if (w > MAXIMUM_DIM || h > MAXIMUM_DIM || !(ext.endsWith("jpg") || ext.endsWith("jpeg"))) {
			return true;
		}
		return false;
	}

	private static int getFacebookSize(int size) {
		// Caps one album's share at MAX_NUM_IMAGES, so
		// computeRequiredAlbums and splitPhotos agree on chunk size.
		return (size > MAX_NUM_IMAGES) ? MAX_NUM_IMAGES : size;
	}

	private boolean requiresFlip(final ImageFile imageFile) {
		return imageFile.isRotated() && (imageFile.getDegrees() == 90 || imageFile.getDegrees() == 270);
	}

	/**
	 * Scales the longer side to maxDim and the other side in proportion, with integer division
	 * rounding down. For 4000x3000 and 1024 this gives 1024x768, and a square image takes the else
	 * branch. An image already within maxDim is returned unchanged.
	 */
	static Dimension resizeToMaxDimension(int maxDim, int originW, int originH) {

		int w = originW, h = originH;

		if (w <= maxDim && h <= maxDim) {
			return new Dimension(w, h);
		}

		if (w > h) {
			w = maxDim;
			h = (h * maxDim) / originW;
		} else {
			h = maxDim;
			w = (w * maxDim) / originH;
		}
		return new Dimension(w, h);
	}

	private BufferedImage drawImage(BufferedImage image, int w, int h, ImageFile imageFile) {

		BufferedImage bi = createBufferedImage(image, w, h);
		Graphics2D g2 = (Graphics2D) bi.getGraphics();
		int degrees = imageFile.getDegrees();
		boolean rotated = imageFile.isRotated();
		if (Utils.desktopHints != null) {
			g2.addRenderingHints(Utils.desktopHints);
		}
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

		// Any parts of the drawn image not covered by the internal image will
		// have undefined pixels.
		// Clear the background to white when drawing.
		g2.setColor(Color.WHITE);
		g2.fillRect(0, 0, w, h);

		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		// With the 768x1024 canvas, turning 90 degrees about (384,384) maps (x,y) to (768-y,x), so
		// a 1024x768 draw fills the canvas. Turning 270 degrees about (512,512) maps (x,y) to
		// (y,1024-x), which also fits. Any other nonzero angle takes the 270 pivot.
		if (degrees != 0) {
			if (degrees == 90) {
				g2.rotate(Math.toRadians(degrees), w / 2, w / 2);
			} else if (degrees == 180) {
				g2.rotate(Math.toRadians(degrees), w / 2, h / 2);
			} else {
				g2.rotate(Math.toRadians(degrees), h / 2, h / 2);
			}
		}
		// A 90 or 270 rotation draws at h by w, the source orientation, before the rotation turns
		// it onto the w by h canvas.
		if (rotated && degrees != 180) {
			if (highQuality) {
				g2.drawImage(ImageUtils.createThumbnail(image, h, w), 0, 0, h, w, null);
			} else {
				g2.drawImage(image, 0, 0, h, w, null);
			}
		} else {
			if (highQuality) {
				LOG.info("High quality algorithm");
				g2.drawImage(ImageUtils.createThumbnail(image, w, h), 0, 0, w, h, null);
			} else {
				LOG.info("Normal quality algorithm");
				g2.drawImage(image, 0, 0, w, h, null);
			}
		}

		// The watermark is drawn with the same Graphics2D, so any rotation set above also applies
		// to it.
		if (imageFile.getWatermark() != null) {
			displayCopyright(imageFile.getWatermark(), w, h, g2);
		}
		g2.dispose();
		return bi;
	}

	/**
	 * TYPE_CUSTOM cannot be passed to the BufferedImage constructor, so such sources get an RGB
	 * canvas instead.
	 */
	private BufferedImage createBufferedImage(BufferedImage image, int w, int h) {
		BufferedImage bi;
		if (image.getType() != BufferedImage.TYPE_CUSTOM) {
			bi = new BufferedImage(w, h, image.getType());
		} else {
			bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		}
		return bi;
	}

	/**
	 * Creates the album through the album service for the current account and copies its id and
	 * link onto _album. If no user is logged in, it shows a dialog and returns null without
	 * changing _album.
	 */
	private Album createAlbum(Album _album, String name, String desc, String location, String visibility) {
		if (Bloom.getUser() == null) {
			DialogUtils.showErrorMessage("Please Log In first");
			return null;
		}
		Album data = new Album();
		data.setName(name);
		data.setDesc(desc);
		data.setLocation(location);
		data.setVisibility(visibility);
		Album createAlbum = AlbumServiceFactory.getInstance().createAlbum(data, BloomClient.getCurrentAccount().getId());
		_album.setAid(createAlbum.getAid());
		_album.setLink(createAlbum.getLink());
		return _album;
	}

	private static void displayCopyright(String copyright, int thumbWidth, int thumbHeight, Graphics2D graphics2D) {

		if (Utils.desktopHints != null) {
			graphics2D.addRenderingHints(Utils.desktopHints);
		}
		int w = SwingUtilities.computeStringWidth(graphics2D.getFontMetrics(), copyright);
		int h = Math.max(graphics2D.getFontMetrics().getHeight(), graphics2D.getFontMetrics().getAscent());

		// The text sits 10 pixels in from the right edge. For an 800-wide canvas and a 120-wide
		// string, it starts at x 670, with its baseline one line height above the bottom.
		graphics2D.drawString(copyright, (thumbWidth - w) - 10, (thumbHeight - h));
	}
}

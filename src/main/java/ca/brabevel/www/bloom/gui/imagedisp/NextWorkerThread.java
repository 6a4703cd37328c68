/*
 * Loads an image in the background for an ILoadNextImage callback: preLoadImage fires in the
 * constructor, doInBackground reads the local file or else the getSrcBig URL, and done hands the
 * image, start and time to postLoadImage.
 */
package ca.brabevel.www.bloom.gui.imagedisp;

import ca.brabevel.www.bloom.imaging.ImageUtils;
import ca.brabevel.www.bloom.model.ImageFile;

import java.awt.image.BufferedImage;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

public class NextWorkerThread extends SwingWorker<BufferedImage, Void> {

	private ImageFile file;
	long start = 0l, time;
	private ILoadNextImage loadNextImage;

	public NextWorkerThread(ILoadNextImage loadNextImage, ImageFile file, long start) {
		this.file = file;
		this.start = start;
		this.loadNextImage = loadNextImage;

		loadNextImage.preLoadImage(file);
	}

	@Override
	protected void done() {

		BufferedImage imgNext;
		try {
			imgNext = get();
			loadNextImage.postLoadImage(imgNext, start, time);
		} catch (InterruptedException ignore) {
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected BufferedImage doInBackground() throws Exception {

		if (file.getFile() == null) {
			// time stays 0 for local-file loads.
			time = System.currentTimeMillis();
			return ImageUtils.loadImgFromURL(file.getSrcBig());

		} else {
			return ImageUtils.loadImage(file.getFile());
		}
	}
}

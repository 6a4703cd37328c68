/*
 * Writes a resized copy of each image path into the output folder through Thumbnail, running in
 * the background and reporting progress to CompressMonitor. Quality, target size and output folder
 * are read from the panels when the worker is built, so later changes do not affect a running job.
 * Before each image, the loop checks the monitor for cancellation on the event thread. When a
 * target file already exists, the user is asked through FileExistsDialog unless replaceAll is set.
 * replaceAll and the semaphore are static, so every worker instance shares them. When the job
 * ends, the output folder is opened.
 */
package ca.brabevel.www.easyalbum.workers;

import ca.brabevel.www.easyalbum.CompressMonitor;
import ca.brabevel.www.easyalbum.FileExistsDialog;
import ca.brabevel.www.easyalbum.MyActionListener;
import ca.brabevel.www.easyalbum.Panel.FullsizePanel;
import ca.brabevel.www.easyalbum.Panel.SlideshowPanel;
import ca.brabevel.www.easyalbum.Thumbnail;
import ca.brabevel.www.easyalbum.util.Utils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.concurrent.Semaphore;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class CompressWorkerThread extends SwingWorker<Void, Integer> {
	ArrayList<String> images;
	static FileExistsDialog fed;
	private static boolean replaceAll = false;
	int imgSize, quality, twidth, theight;
	String outPath = "";
	boolean cancelled;
	private static Semaphore semaphore = new Semaphore(1);

	public CompressWorkerThread(ArrayList<String> images) {
		super();
		this.images = images;

		// The spinner value is converted to text and then parsed as an int.
		quality = Integer.parseInt(FullsizePanel.spQuality.getValue().toString());
		twidth = FullsizePanel.getSpWidth();
		theight = FullsizePanel.getSpHeight();
		outPath = SlideshowPanel.getOutput();
		if (!new File(outPath).exists()) {
			new File(outPath).mkdir();
		}
	}

	@Override
	protected Void doInBackground() throws Exception {
		Integer i = 0;
		cancelled = false;
		for (final String image : images) {
			
			// invokeAndWait blocks the worker until the monitor has been read on the event thread.
			SwingUtilities.invokeAndWait(new Runnable() {
	            public void run() {
	            	cancelled = CompressMonitor.getPm().isCanceled();
	            }
			});

			if (cancelled) {
				break;
			}

			// Keeps the text after the last separator; a path with no separator stays whole. For
			// example, "pics/a.jpg" becomes "a.jpg" when the separator is "/".
			String imageName = image.substring(image.lastIndexOf(File.separator)+1);
			if (i == 0) {
				updateGUI(image, i);
			}
			
			final String fullImageName = outPath + File.separator + imageName;
			
			if (new File(fullImageName).exists() && replaceAll == false ) {
				// A one-element array lets the Runnable pass the dialog's answer back, since
				// captured locals must be final.
				final int[] status = new int[1];
	            try {
	                // The single shared permit allows only one worker at a time to show the
	                // dialog.
	                semaphore.acquire();

	                SwingUtilities.invokeAndWait(new Runnable() {
	                	public void run() {
	                		try {
	                    		// replaceAll is checked again after the permit is taken, so a
	                    		// "replace all" chosen in an earlier dialog stops further
	                    		// questions and gives status 1.
	                    		if (!CompressWorkerThread.replaceAll) {   
	                    			fed = new FileExistsDialog(fullImageName);
	                    			status[0] = fed.getStatus();
	                    		} else {
	                    			status[0] = 1;
	                    		}
	                		} catch (Throwable e) {
	                			e.printStackTrace();
	                		}
	                	}
	                });
	            } finally {
	                semaphore.release();
	            }

				// The status is taken while the semaphore is held; if replaceAll was set in the
				// meantime, the file is replaced. Any status other than 1 or -1 skips the file
				// without updating progress.
				if (status[0] == 1) {
					// replace file w/ thumbnail
					new Thumbnail(image, fullImageName, twidth, theight, quality);
	                updateGUI(image, i);
				} else if (status[0] == -1) {
                	// skipping file
	                updateGUI(image, i);
				}
			} else {
				new Thumbnail(image, fullImageName, twidth, theight, quality);
                updateGUI(image, i);
			}
			// The counter also grows for skipped files.
			i++;
		}
		return null;
	}

	public static boolean isReplaceAll() {
		return replaceAll;
	}
	public static void setReplaceAll(boolean aReplaceAll) {
		replaceAll = aReplaceAll;
	}

    @Override
    protected void done() {
    	// done runs on the event thread after doInBackground ends, including after a break for
    	// cancellation, and reads the output path again from SlideshowPanel.
    	File file = new File(SlideshowPanel.getOutput());
    	Utils.openFile(file);

    	MyActionListener.setFile(file.toString());
    }

    /**
     * Each call adds exactly 1 to the progress and shows the image path as the note, waiting until
     * the event thread has applied both.
     */
    private synchronized void updateGUI(final String image, int i) throws InterruptedException, InvocationTargetException {
    	final String thisImage = image;

    	SwingUtilities.invokeAndWait(new Runnable() {
    		public void run() {
    			CompressMonitor.addProgress(1);
    			CompressMonitor.getPm().setNote(thisImage);

    		}
    	});
    }
}

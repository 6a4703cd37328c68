/*
 * Converts every photo in the upload panel's image list to the chosen format on a background
 * thread. Progress goes to the static ProgressMonitor that ConvertListener creates, and the folder
 * of the first photo opens when the loop ends. For jpg only BMP sources are converted, through
 * handleJPEG and writeIfNotExists, which ask before overwriting. Every other format goes straight
 * to writeImage, which replaces existing targets without asking. Swing work is handed to the event
 * thread with invokeLater, or with invokeAndWait for the overwrite question.
 */
package ca.brabevel.www.bloom.convert;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.model.ImageFile;
import ca.brabevel.www.bloom.util.desktop.DesktopFactory;
import ca.brabevel.www.bloom.util.gui.DialogUtils;
import ca.odell.glazedlists.EventList;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.FileImageOutputStream;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class ConvertThread extends Thread {

	private int size;
	private float compression = 0.7F;
	private String selectedItem;
	private ConvertDialog convertDialog;
	EventList<ImageFile> imageFiles;
	private int retVal;

	/**
	 * Must be built after ConvertListener sets its monitor. The zero popup delays make the monitor
	 * show at once. The file list and its size are captured here, and size is the divisor for
	 * progress.
	 */
	public ConvertThread(ConvertDialog convertDialog, String selectedItem,
			float compression) {
		this.selectedItem = selectedItem.toLowerCase();
		this.convertDialog = convertDialog;
		// The photos of the upload card, which Export resizes too.
		this.imageFiles = Bloom.getInstance().getUploadPicsPanel().getDisplayImageComponent().getMediaFiles();
		this.size =imageFiles.size();
		String title = "Image compression";
        UIManager.put("ProgressMonitor.progressText", title);
        this.compression = compression;
        ConvertListener.getPM().setProgress(0);
        ConvertListener.getPM().setMillisToDecideToPopup(0);
        ConvertListener.getPM().setMillisToPopup(0);
	}

	public void run() {
		System.currentTimeMillis();
		int i = 0;
		// Loop through all the files.
		for (ImageFile imageFile : imageFiles) {
			// Cancelling stops before the next file. Files already written stay, and the
			// completion Runnable that closes the monitor and opens the folder does not run.
			if(ConvertListener.getPM().isCanceled()){
				return;
			}

			String fileName = imageFile.getFile().getPath();
			String t = fileName;
			// Base path without extension, e.g. /p/a.b/img.bmp gives /p/a.b/img. A path with no
			// dot makes substring throw.
			t = t.substring(0, t.lastIndexOf('.'));
			if (this.selectedItem != null
					&& this.selectedItem.equalsIgnoreCase("jpg")) {
				if (fileName.toLowerCase().endsWith("bmp")) {
					handleJPEG(fileName, t, selectedItem);
				}
			} else {
				writeImage(fileName, t+ "." + this.selectedItem, selectedItem);

			}
			// Percentage of files done, counting this one. With 4 files the steps are 25, 50, 75,
			// 100, and with 3 files integer division gives 33, 66, 100.
			final int progress = ((i+1)*100)/this.size;

			SwingUtilities.invokeLater(new Runnable(){
				@Override
				public void run() {
					ConvertListener.getPM().setProgress(progress);
					ConvertListener.getPM().setNote(progress+"% done");
				}
			});
			i++;
		}

		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run() {
				ConvertListener.getPM().close();
				File file = null;
				try{
					// Opens the folder that holds the first file in the list.
					file = imageFiles.get(0).getFile().getParentFile();

					DesktopFactory.getInstance().openFile(file);
				} catch (IOException e) {
					e.printStackTrace();
					DialogUtils.showErrorMessage("Could not open file "+file.getPath(),e);
				}
			}
		});

	}

	/**
	 * Writes a .bmp copy next to the source with ImageIO's default settings, unless the target
	 * exists and the user declines to replace it.
	 */
	private void handlBMP(String fileName, String t) {
		File convertedImgFile = new File(t+ ".bmp");

		BufferedImage img = null;
		try {
			if (checkIfExists(convertedImgFile) == 0) {
				img = ImageIO.read(new File(fileName));
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		if (img != null) {
			try {
				ImageIO.write(img, "bmp", convertedImgFile);
			} catch (IOException e) {
				JOptionPane.showMessageDialog(Bloom.getFrame(), "Could not write BMP File\n" + e.getMessage()
						, "BMP Conversion failed",
						JOptionPane.ERROR_MESSAGE);
			}
		}

	}

	/**
	 * Any exception from the check and write is reduced to a console line naming the file, so the
	 * loop goes on to the next file.
	 */
	private void handleJPEG(String fileName, String t, String format) {
		try {

			File convertedImgFile = new File(t+ ".jpg");

			writeIfNotExists(fileName, t, convertedImgFile,format);
		} catch (Exception e) {
			System.out.println("Problem with " + fileName);
		}
	}

	private void writeIfNotExists(String fileName, String t,
			File convertedImgFile, String format) {
		// Check if file exists
		if (checkIfExists(convertedImgFile) == 0) {
			writeImage(fileName, t + ".jpg", format);

		}
	}

	/**
	 * Returns 0 when the file is absent or the user picks Yes (option index 0), 1 for No, and -1
	 * when the dialog is closed or the wait fails. Callers write only on 0. retVal is a field
	 * because the Runnable running on the event thread cannot assign a local variable.
	 */
	private int checkIfExists(final File file) {
		retVal = -1;
		if(!file.exists()){
			return 0;
		}
		try {
			// Blocks this worker thread until the user answers. Calling this from the event thread
			// would throw an Error.
			SwingUtilities.invokeAndWait(new Runnable() {

				@Override
				public void run() {
					Object[] options = { "Yes", "No" };
					int n = JOptionPane.showOptionDialog(
							Bloom.getFrame(),
							file + " already exists.\n Do you want to replace it?",
							"File already exists",
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE, null, options,
							options[0]);
					retVal = n; 
				}
			});
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return retVal;

	}
	private void writeImage( String originFileName, String sFile,
			String format) {
		Iterator<ImageWriter> iter = ImageIO
				.getImageWritersByFormatName(format);
		// Uses the first writer for the name; next() throws NoSuchElementException when there is
		// none.
		ImageWriter writer = iter.next();
		ImageWriterSpi provider = writer.getOriginatingProvider();
		System.out.println(provider.getVendorName());
		System.out.println(provider.getVersion());
		System.out.println(provider.getNativeImageMetadataFormatName());
		System.out.println(provider.getNativeStreamMetadataFormatName());
		System.out.println(provider.isFormatLossless());
		ImageWriteParam imageWriteParam = writer.getDefaultWriteParam();
		// Explicit mode applies the slider quality, e.g. 0.7. A writer that cannot compress throws
		// UnsupportedOperationException here.
		imageWriteParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		imageWriteParam.setCompressionQuality(this.compression);
		File file = new File(sFile);
		FileImageOutputStream output = null;
		try {
			BufferedImage img = ImageIO.read(new File(originFileName));
			// No thumbnails or metadata are passed, so only the pixels are written.
			IIOImage image = new IIOImage(img, null, null);
			// The source is read first, so an older, longer target can be removed before writing.
			file.delete();
			output = new FileImageOutputStream(file);
			writer.setOutput(output);


			writer.write(null, image, imageWriteParam);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (output != null) {
				try {
					// Flushing and closing in finally releases the stream even when the write
					// fails.
					output.flush();
					output.close();
					SwingUtilities.invokeLater(new Runnable(){
						@Override
						public void run() {

						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

	}

}

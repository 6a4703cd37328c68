/*
 * Converts every image listed in MySP.model to the format chosen in the Convert dialog, on a
 * background thread, and reports progress through the ProgressMonitor held by ConvertListener. For
 * JPEG output only BMP sources are converted, using a shared JPEG ImageWriter at the requested
 * quality, and the user is asked before an existing file is replaced. For BMP output every listed
 * image is read and rewritten with ImageIO. Per-item progress and the final close of the monitor
 * are posted with SwingUtilities.invokeLater. The loop runs over the model size taken in the
 * constructor.
 */
package ca.brabevel.www.easyalbum;

import ca.brabevel.www.easyalbum.Panel.MySP;
import ca.brabevel.www.easyalbum.util.Utils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.FileImageOutputStream;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class ConvertThread extends Thread {
	/**
	 * Static, so the writer is looked up once when the class loads and every ConvertThread shares
	 * it.
	 */
	static Iterator<ImageWriter> iter = ImageIO.getImageWritersByFormatName("jpeg");
	static ImageWriter writer = iter.next(); // We pick the first one
	int size;
	float compression = (float) 0.7;
	String selectedItem;
	
	public ConvertThread(String selectedItem, float compression){
		this.selectedItem = selectedItem;
		
		size = MySP.model.size();
		
		String title = "Image compression";
		UIManager.put("ProgressMonitor.progressText", title);
		
		this.compression = compression;
		
		// Needs ConvertListener to have created the monitor first; the zero delays make it pop up
		// at once instead of waiting to estimate the duration.
		ConvertListener.getPM().setProgress(0);
		ConvertListener.getPM().setMillisToDecideToPopup(0);
		ConvertListener.getPM().setMillisToPopup(0);
	}
	
	@Override
	public void run() { 
		for (int i = 0; i < size; i++) {
			// After a cancel, the remaining iterations do nothing and post no progress, though the
			// loop still counts up to size.
			if(!ConvertListener.getPM().isCanceled()){
				String t = MySP.model.get(i).toString();
				String fileName = MySP.model.get(i).toString();
				// Strips the extension to build the target name: "photos/a.bmp" becomes
				// "photos/a", to which ".jpg" or ".bmp" is then added.
				t = t.substring(0, t.lastIndexOf('.'));
		
				if (selectedItem != null
						&& (selectedItem.equalsIgnoreCase("jpg") || selectedItem.equalsIgnoreCase("jpeg"))) {
					if (fileName.toLowerCase().endsWith("bmp")) {
						try {
							File convertedImgFile = new File(t + ".jpg");
							if (!convertedImgFile.exists()) {
								// File does not exist, use
								// WriteImage
								writeImage(fileName, t + ".jpg");
		
							} else {
								// Ask user what he wants to
								// do
								Object[] options = { "Yes", "No" };
								int n = JOptionPane
										.showOptionDialog(
												EasyAlbum.frame,
												t
														+ ".jpg"
														+ " already exists."
														+ "\n Do you want to replace it?",
												"File already exists",
												JOptionPane.YES_NO_OPTION,
												JOptionPane.QUESTION_MESSAGE, null,
												options, options[0]);
								// n is the index of the chosen option, so only "Yes" (0)
								// overwrites; "No" or closing the prompt (-1) keeps the existing
								// file.
								if (n == 0) {
									writeImage(fileName, t + ".jpg");
								}
							}
						} catch (Exception e) {
							// Any failure for this file is only printed, and the loop moves on to
							// the next image.
							System.out.println("Problem with " + fileName);
						}
					}
				} else if (selectedItem != null
						&& selectedItem.equalsIgnoreCase("bmp")) {
					File convertedImgFile = new File(t + ".bmp");
					BufferedImage img = null;
					try {
						img = ImageIO.read(new File(fileName));
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					// ImageIO.read returns null when no installed reader handles the file, so such
					// images are skipped without a message.
					if (img != null) {
						try {
							ImageIO.write(img, "bmp", convertedImgFile);
							Utils.updateStatusBar(convertedImgFile.toString());
							MyActionListener.setFile(convertedImgFile.getParent().toString());
						} catch (IOException e) {
							JOptionPane.showMessageDialog(EasyAlbum.frame,
									"Could not write BMP File\n"
											+ e.getMessage(),
									"BMP Conversion failed",
									JOptionPane.ERROR_MESSAGE);
						}
		
					}
				}
				// Based on the position in the list, not on successful conversions: with size 8,
				// the third item gives 3*100/8 = 37. The final local lets the Runnable capture the
				// value.
				final int progress = (i + 1) * 100 / size;
				
				SwingUtilities.invokeLater(new Runnable(){
					public void run() {
						ConvertListener.getPM().setProgress(progress);
						ConvertListener.getPM().setNote(progress + "% done");
					}
				});
			}
			
		}
		// Queued after the loop, whether it finished or was cancelled, so it runs after every
		// progress update already posted.
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				ConvertListener.getPM().close();
			}
		});
	}
	
	private void writeImage(String originFileName, String sFile) {
		ImageWriteParam iwp = writer.getDefaultWriteParam();
		// setCompressionQuality only takes effect once the mode is MODE_EXPLICIT; the quality runs
		// from 0 to 1.
		iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		iwp.setCompressionQuality(compression);

		File file = new File(sFile);
		FileImageOutputStream output = null;
		try {
			// An older, longer file would keep its last bytes, so it is removed first.
			file.delete();
			output = new FileImageOutputStream(file);
			writer.setOutput(output);

			BufferedImage img = ImageIO.read(new File(originFileName));
			IIOImage image = new IIOImage(img, null, null);
			// No stream metadata and no image metadata are written; only the pixels and the
			// quality setting are used.
			writer.write(null, image, iwp);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Reached whenever the stream was opened, so closing it and the status bar update
			// happen however the try block ended.
			if (output != null) {
				try {
					output.flush();
					output.close();
					
					SwingUtilities.invokeLater(new Runnable(){
						public void run() {
							Utils.updateStatusBar(file.toString());
							MyActionListener.setFile(file.getParent().toString());
						}
					});
					
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}

/*
 * Static helpers for the album program. They check file extensions against the supported image
 * types and load images through ImageIO, picking a colour space where the reader offers one. They
 * also switch the main frame's cursor, open files or folders in the operating system, and report
 * saves in the status label on the Swing event thread. currentFile is static state, so every
 * caller reads and writes the same value through the getter and setter.
 */
package ca.brabevel.www.easyalbum.util;

import ca.brabevel.www.easyalbum.EasyAlbum;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.stream.FileImageInputStream;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class Utils {
	public final static String jpeg = "jpeg";
	public final static String jpg = "jpg";
	public final static String gif = "gif";
	public final static String tiff = "tiff";
	public final static String tif = "tif";
	public final static String png = "png";
	public final static String bmp = "bmp";
	public final static String mp3 = "mp3";
	public final static String del = ";";
	
	static File currentFile;
	
	/*
	 * Get the extension of a file.
	 */  
	public static String getExtension(File f) {
	    String ext = null;
	    String s = f.getName();
	    // If the name has no dot, i is -1 and the method returns null.
	    int i = s.lastIndexOf('.');

	    // The test i > 0 skips names that start with a dot, such as ".hidden", and i < length-1
	    // skips names ending in a dot, such as "photo.". For "Beach.JPG", i is 5 and the result is
	    // "jpg".
	    if (i > 0 &&  i < s.length() - 1) {
	        ext = s.substring(i+1).toLowerCase();
	    }
	    return ext;
	}
	
	public static File getCurrentFile() {
		return currentFile;
	}
	
	public static void setCurrentFile(File file) {
		currentFile = file;
	}

	/**
	 * Returns null when the suffix is not jpg, jpeg, png or bmp, when ImageIO has no reader for
	 * it, or when reading fails with an IOException.
	 */
	public static Image loadImage(String file) {
		BufferedImage bimg = null;
		// lower-cased copy only for the extension checks; the path itself keeps its case
		String lowerFile = file.toLowerCase();

		try {
			Iterator<ImageReader> it = null;
	  
			// check file type and use appropriate ImageReader
			if (lowerFile.endsWith(".jpg") || lowerFile.endsWith(".jpeg" )) {
				// Both .jpg and .jpeg use the readers registered for "jpg".
				it = ImageIO.getImageReadersBySuffix("jpg");
			} else if (lowerFile.endsWith(".png" )) {
				it = ImageIO.getImageReadersBySuffix("png");
			} else if (lowerFile.endsWith(".bmp" )) {
				it = ImageIO.getImageReadersBySuffix("bmp");
			}
			
	  		ImageReader jpegReader = null;
	  		if (it != null && it.hasNext()) {
	  			// Only the first matching reader is used.
	  			jpegReader = it.next();
	  		}
	  		
			if (jpegReader != null) {
				FileImageInputStream fiis = null;
				try {
				fiis = new FileImageInputStream(new File(file));
		  		jpegReader.setInput(fiis);
		  		Iterator<ImageTypeSpecifier> typeIterator = jpegReader.getImageTypes(0);

		  		ImageTypeSpecifier its = null;
		  		ColorSpace cs;
		  		
		  		// Check to see if we got a color space other than sRGB or if the image only has 1 raster
		  		while (typeIterator != null && typeIterator.hasNext() && its == null) {
		  			ImageTypeSpecifier tmp = typeIterator.next();
		  			cs = tmp.getColorModel().getColorSpace();
		  			if (cs.getType() == ColorSpace.TYPE_RGB && 
		  					!cs.isCS_sRGB() ) {
		  				its = tmp;
			        }
		  		}

		  		ImageReadParam param = jpegReader.getDefaultReadParam();
		  		param.setDestinationType(its);
		  		bimg = jpegReader.read(0, param);
				} finally {
					// The reader is disposed and the stream closed even when read throws; the
					// exception then reaches the outer catch and the method returns null.
					jpegReader.dispose();
					if (fiis != null) {
						fiis.close();
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return bimg;
	}
	
	public static void setDefaultCursor() {
		EasyAlbum.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
	public static void setWaitCursor() {
		EasyAlbum.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}
	
	public static boolean isSupportedExtension(File file) {
		String extension = Utils.getExtension(file);
		if (extension != null) {
			// Only gif, jpeg, jpg, png, bmp and tif are accepted. Because getExtension lower-cases
			// its result, "Photo.PNG" passes and "scan.tiff" does not.
			if (extension.equals(Utils.gif) ||
			    extension.equals(Utils.jpeg) ||
				extension.equals(Utils.jpg) ||
				extension.equals(Utils.png) ||
				extension.equals(Utils.bmp) ||			
				extension.equals(Utils.tif)) {
				return true;
			}
		}		        	
		return false;
	}
	
	/**
	 * Open a supported file.  
	 * 
	 * @return <code>true</code> if the file was successfully opened, <code>false</code> otherwise
	 */
	public static boolean openFile(File file) {
		Desktop desktop = null;
		// The method returns true when Desktop or its OPEN action is unsupported, since nothing
		// was tried. It returns false only after open throws and the error dialog is shown.
		if (Desktop.isDesktopSupported()) {
			desktop = Desktop.getDesktop();
			if (desktop.isSupported(Desktop.Action.OPEN)) {
				try {
					desktop.open(file);
				} catch (IOException e) {
		        	JOptionPane.showMessageDialog(EasyAlbum.frame, "Problem opening file" + "\n" + e.getMessage(),
		        			"Could not open file", JOptionPane.ERROR_MESSAGE);
		        	return false;
				}
			} 
		} 
		return true;	
	}

	/**
	 * Open the given path in Windows Explorer.  
	 * 
	 * @return <code>true</code> if Explorer was started, <code>false</code> otherwise
	 */
	public static boolean openExplorer(String file) {
		try {
			Runtime.getRuntime().exec("explorer.exe " + file);
		} catch (IOException e) {
        	JOptionPane.showMessageDialog(EasyAlbum.frame, "Problem opening file" + "\n" + e.getMessage(),
        			"Could not open file", JOptionPane.ERROR_MESSAGE);
        	return false;
		}
		// true means the explorer process was started, not that the path opened.
		return true;	
	}

	public static void updateStatusBar(final String file) {
		// Swing labels must be changed on the event thread; off that thread the update is queued
		// and the method returns before the text changes.
		if (SwingUtilities.isEventDispatchThread()) {
			EasyAlbum.lblStatus.setText(file + " saved successfully");
		} else {
        	// update the label on the EDT
	        EventQueue.invokeLater(new Runnable() {
	            public void run() {
	            	EasyAlbum.lblStatus.setText(file + " saved successfully");
	            }
	        });
		}
	}

}

package ca.brabevel.www.bloom.util;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.panel.MyFilter;
import ca.brabevel.www.bloom.photo.action.RotateThumbnailAction;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class Utils {

	/**
	 * The extension of MP3 Files
	 */
	public static final String mp3 = "mp3";

	/**
	 * The delimiter used to separate fields in a string.
	 */
	public static final String del = ";";

	static File currentFile;

	/**
	 * The menu shortcut key mask of the platform.
	 */
	public static final int SHORT_CUT_KEY_MASK = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

	/**
	 * The default logger.
	 */
	public static Logger logger = Logger.getLogger("Bloom");

	public static final ImageIcon noImage = new ImageIcon(RotateThumbnailAction.class.getClassLoader().getResource("ca/brabevel/www/bloom/img/q_default.gif"));

	public static final Map desktopHints = (Map) Toolkit.getDefaultToolkit().
			getDesktopProperty("awt.font.desktophints");

	/**
	 * Get the extension of a file.
	 */
	public static String getExtension(File f) {
		return getExtension(f.getName());
	}

	/**
	 * Get the extension of a file.
	 */
	public static String getExtension(String fileName) {
		String ext = null;
		String s = fileName;
		// A leading dot, as in ".bashrc", or a trailing dot gives null. For "Photo.JPG" this gives
		// "jpg".
		int i = s.lastIndexOf('.');
		if (i > 0 &&  i < s.length() - 1) {
			ext = s.substring(i+1).toLowerCase();
		}

		return ext;
	}


	/**
	 * Join the given strings, separated by commas.
	 *
	 * @param list the strings to join
	 * @return the comma separated string, or an empty string if the list is empty
	 */
	public static String convertToComma(List<String> list) {
		if(list.isEmpty()) {
			return "";
		}

		StringBuilder sb = new StringBuilder(100);
		for (Iterator<String> iterator = list.iterator(); iterator.hasNext();) {
			String keyword = iterator.next();
			sb.append(keyword);
			sb.append(",");
		}
		// This drops the trailing comma. The empty case is handled first, so a character is always
		// there to remove.
		sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}

	/**
	 * String.split drops trailing empty strings, so "a,b," gives [a, b]. The list is fixed size
	 * and cannot be added to or removed from.
	 */
	public static List<String> parseCommaSeparatedString(String property) {
		String[] keywords = property.split(",");
		return Arrays.asList(keywords);
	}

	/**
	 * The current file being processed.
	 *
	 * @return File The file selected and being processed
	 */
	public static File getCurrentFile() {
		return currentFile;
	}

	/**
	 * Save current file as a member variable.
	 *
	 * @param file the current file
	 */
	public static void setCurrentFile(File file) {
		currentFile = file;
	}

	/**
	 * Load an image using CLib image reader. Returns null if the file is not a jpeg nor a jpg.
	 *
	 * @param file the image file to be loaded
	 * @return the generated buffered image
	 */
	public static BufferedImage loadImageCLib(String file) {
		BufferedImage bimg = null;

		Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("jpg");

		ImageReader reader = null;
		ImageInputStream iis = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			iis = ImageIO.createImageInputStream(fis);
			while (readers.hasNext()) {
				reader = readers.next();
				// Only the CLib reader is tried. Every other JPEG reader is skipped.
				if (!reader.getClass().getName().endsWith("CLibJPEGImageReader")) {
					continue;
				}

				// A read failure is ignored, so the method returns null or the result of an
				// earlier reader.
				try {
					// Set the image data in the CLibImageReader
					reader.setInput(iis, true);
					bimg = reader.read(0);
				} catch (IOException e) { }
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(iis != null) {
				try {
					iis.flush();
					iis.close();
				} catch(Exception e) {
				}
			}
			if(fis != null) {
				try {
					fis.close();
				} catch(IOException e) {
				}
			}

		}
		return bimg;
	}

	/**
	 * Load an image using JPEG image reader. Returns null if the file is not a jpeg nor a jpg.
	 *
	 * @param file the image file to be loaded
	 * @return the generated buffered image
	 */
	public static BufferedImage loadImageJpeg(String file) {
		BufferedImage bimg = null;

		Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("jpg");
		ImageReader reader = null;
		ImageInputStream iis = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			iis = ImageIO.createImageInputStream(fis);
			while (readers.hasNext()) {
				reader = readers.next();
				// This is the reverse of loadImageCLib: every reader except the CLib one is tried,
				// and the last one to succeed wins.
				if (reader.getClass().getName().endsWith("CLibJPEGImageReader")) {
					continue;
				}
				

				try {
					// Set the image data in the JPEGImageReader
					reader.setInput(iis, true);
					bimg = reader.read(0);
				} catch (IOException e) { }
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(iis != null) {
				try {
					iis.flush();
					iis.close();
				} catch(Exception e) {
				}
			}
			if(fis != null) {
				try {
					fis.close();
				} catch(IOException e) {
				}
			}

		}
		return bimg;
	}


	/**
	 * Set the default cursor.
	 */
	public static void setDefaultCursor() {
		Bloom.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Set the wait cursor.
	 */
	public static void setWaitCursor() {
		Bloom.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}


	public static List<File> visitAllDirsAndFiles(File dir, MyFilter filter) {
		List<File> files = new ArrayList<File>();
		return visitAllDirsAndFilesRecursive(files, dir, filter);
	}


	private static List<File> visitAllDirsAndFilesRecursive(List<File> files, File dir, MyFilter filter) {
		if (dir.isDirectory()) {
			// Accepted entries of each directory are added before the method descends into it. A
			// directory the filter accepts is added and also walked.
			File[] listFiles = dir.listFiles();
			if (listFiles == null) {
				return files;
			}
			for (File file : listFiles) {
				if(filter.accept(file)) {
					files.add(file);
				}
			}
			String[] children = dir.list();
			for (int i=0, n=children.length; i< n; i++) {
				visitAllDirsAndFilesRecursive(files, new File(dir, children[i]), filter);
			}
		}
		return files;
	}

	/**
	 * Whole minutes are truncated. For 89 minutes this gives "1 h ago", and for 1500 minutes "1 d
	 * ago". A future date gives a negative minute count, which returns "-N min ago".
	 */
	public static String dateDiff(Date updateDate) {
		Timestamp now = new Timestamp(new java.util.Date().getTime());
		int min = calcDateDifference(Calendar.MINUTE, updateDate, new Date(now.getTime()));
		int hour = 0;
		int day = 0;
		if (min == 0) {
			return " now";
		} else if(min < 60){
			return min + " min ago";
		} else if (min >= 60 && min < 24 * 60) {
			hour = min / 60;
			return hour + " h ago";
		} else {
			hour = min / 60;
			day = hour / 24;
			return day + " d ago";
		}
	}

	/**
	 * Return the diff between 2 dates.
	 * @param calendarItem Calendar.DATE, Calendar.HOUR_OF_DAY and Calendar.MINUTE
	 * @param d1 the start date
	 * @param d2 the end date
	 * @return the difference
	 */
	public static int calcDateDifference(float calendarItem, Date d1, Date d2) {
		int x = 1000;
		if (calendarItem == Calendar.DATE) {
			x = x * 60 * 60 * 24;
		} else if (calendarItem == Calendar.HOUR_OF_DAY) {
			x = x * 60 * 60;
		} else if (calendarItem == Calendar.MINUTE) {
			x = x * 60;
		} else {
			return 1;
		}
		// The millisecond difference is divided by the unit and truncated toward zero before
		// narrowing to int.
		return (int) ((d2.getTime() - d1.getTime()) / x);
	}

	/**
	 * Retrieves an image from the given URL
	 *
	 * @param strImageUrl the location of the image
	 * @return the image
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	public static Icon retrieveImage(String strImageUrl) throws MalformedURLException, IOException {
		// Retrieve Image
		logger.info("URL to retrieve " + strImageUrl);
		InputStream is = null;

		URL imgUrl = null;

		imgUrl = new URL(strImageUrl);
		is = imgUrl.openStream();

		// Decoding is serialized on the ICC_Profile class across threads, so only one retrieval
		// decodes at a time.
		synchronized (ICC_Profile.class) {
			ImageInputStream iis = ImageIO.createImageInputStream(is);

			Iterator<ImageReader> it = ImageIO.getImageReadersBySuffix("jpg");
			// The first reader for the "jpg" suffix is used whatever the URL's actual format. A
			// failed decode is logged and null is returned.
			ImageReader reader = it.next();
			reader.setInput(iis);

			Icon icon = null;
			try {
				Image image = reader.read(0);
				icon = new ImageIcon(image);
			} catch (IIOException e) {
				// In case a JPEG is buggy
				logger.log(Level.WARNING, "Error loading image at URL = "
						+ strImageUrl, e);
				return null;
			} finally {
				reader.dispose();
				// The stream is closed whether decoding succeeded or not. It is not closed if an
				// exception happens before this try block.
				is.close();
			}

			return icon;
		}
	}

	/**
	 * @param s the String to check
	 * @return true if the String is null or blank, false otherwise
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/**
	 * @param length the length of the data
	 * @return The encoded size of a String in Base64
	 */
	public static long getBase64Size(long length) {
		// This is the unpadded character count. For example, 10 bytes gives ceil(13.33) = 14,
		// while padded Base64 output is 16.
		return (long) Math.ceil(4.0 * length / 3.0);
	}


}

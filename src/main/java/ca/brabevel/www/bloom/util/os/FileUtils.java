package ca.brabevel.www.bloom.util.os;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.NumberFormat;

import javax.swing.filechooser.FileSystemView;

/**
 * File helpers: sizes for display, copying, and the folder file choosers open in.
 */
public class FileUtils {

	/**
	 * Binary units: 1 KB is 1024 bytes and 1 MB is 1048576 bytes.
	 */
	private static final long KB = 1024L;
	private static final long MB = KB * 1024L;

	/**
	 * The largest number of MB formatLength shows; bigger sizes are shown as this value.
	 */
	private static final long MAX_DISPLAYED_MB = 100L;

	private FileUtils() {
	}

	/**
	 * Formats a byte count for the upload progress: below 1024 bytes in B, below 1024 KB in KB,
	 * otherwise in MB, up to 100 MB. The number is rounded to a whole and grouped, e.g. 1000 gives
	 * "1,000 B", 9999 gives "10 KB" and 65000000 gives "62 MB".
	 */
	public static String formatLength(long length) {
		// Grouping follows the default locale, so 1000 may show as "1.000 B" where the dot is the
		// separator.
		NumberFormat nf = NumberFormat.getIntegerInstance();
		if (length < KB) {
			return nf.format(length) + " B";
		} else if (length < MB) {
			// Rounding can reach 1024, e.g. 1048575 bytes shows as "1,024 KB" rather than "1 MB".
			return nf.format(Math.round((double) length / KB)) + " KB";
		}
		// The cap applies after rounding, e.g. 200000000 bytes is about 191 MB and shows as "100
		// MB".
		return nf.format(Math.min(Math.round((double) length / MB), MAX_DISPLAYED_MB)) + " MB";
	}

	/**
	 * The folder file choosers start in: the user's documents folder on Windows, the home folder
	 * elsewhere.
	 */
	public static File getFileChooserDefaultDir() {
		return FileSystemView.getFileSystemView().getDefaultDirectory();
	}

	/**
	 * Copies the content of source over target, which may already exist.
	 */
	public static void copyFile(File source, File target) throws IOException {
		Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * True on Java 6 and later, which have Window.setIconImages.
	 */
	public static boolean isJava6() {
		String version = System.getProperty("java.specification.version");
		// Versions without a "1." prefix, such as "11", pass the first test. Older ones compare as
		// strings, so "1.8" passes and "1.5" fails.
		return !version.startsWith("1.") || version.compareTo("1.6") >= 0;
	}
}

package ca.brabevel.www.bloom.util;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Creates Bloom's temporary files (resized photos waiting for upload, a fallback log) in one
 * folder under the system temp folder. Files are only marked deleteOnExit, which can fail on
 * Windows while a file is still open, so loading this class deletes what earlier runs left there
 * for more than a day.
 */
public class TempFileManager {
	private static final Logger LOG = Logger.getLogger(TempFileManager.class.getName());

	/**
	 * 24 x 60 x 60 x 1000 = 86,400,000 ms.
	 */
	private static final long MAX_AGE_MILLIS = 24L * 60 * 60 * 1000;

	private static final File TEMP_DIR = new File(System.getProperty("java.io.tmpdir"), "Bloom");

	static {
		// Runs once per JVM when the class is first used, before any createTempFile call.
		deleteOldFiles();
	}

	private TempFileManager() {
	}

	/**
	 * Creates a new empty file whose name starts with prefix and ends with suffix. It is deleted
	 * when the program ends.
	 */
	public static File createTempFile(String prefix, String suffix) throws IOException {
		// If the folder cannot be created, dir is null and File.createTempFile uses the system
		// temp folder.
		File dir = (TEMP_DIR.isDirectory() || TEMP_DIR.mkdirs()) ? TEMP_DIR : null;
		File file = File.createTempFile(prefix, suffix, dir);
		file.deleteOnExit();
		return file;
	}

	private static void deleteOldFiles() {
		File[] files = TEMP_DIR.listFiles();
		if (files == null) {
			return;
		}
		long limit = System.currentTimeMillis() - MAX_AGE_MILLIS;
		for (File file : files) {
			// Age is judged by last-modified time; subfolders are left alone.
			if (file.isFile() && file.lastModified() < limit && !file.delete()) {
				LOG.log(Level.INFO, "Could not delete old temp file " + file);
			}
		}
	}
}

package ca.brabevel.www.bloom.restfb;

import com.restfb.BinaryAttachment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A facebook BinaryAttachment that holds a reference to a File object.
 * This object is used by the {@link BloomFacebookClient} and {@link BloomWebRequestor} to upload files.  
 *
 */
public class BloomBinaryAttachment extends BinaryAttachment {
	/**
	 * Kept alongside the stream so a requestor can read the file itself and stream it through
	 * httpclient.
	 */
	private final File file;

	private static final Logger LOG = Logger.getLogger(BloomBinaryAttachment.class.getName());
	/**
	 * Instantiates a new bloom binary attachment.
	 * 
	 * @param filename
	 *            the filename (same as file.getName() )
	 * @param data
	 *            the input stream
	 * @param file
	 *            the file.
	 */
	protected BloomBinaryAttachment(String filename, InputStream data, File file) {
		// The stream opened in with() is handed to the base attachment, which owns it from here
		// on.
		super(filename, data);
		this.file = file;
	}

	/**
	 * Gets the binary attachment.
	 * 
	 * @param filename
	 *            the filename (same as file.getName() )
	 * @param file
	 *            the file
	 * @return the binary attachment
	 */
	public static BinaryAttachment with(String filename, File file) {
		try {
			// Opens the file right away, so a missing file fails here rather than at upload time.
			return new BloomBinaryAttachment(filename, new FileInputStream(file), file);
		} catch (FileNotFoundException e) {
			LOG.log(Level.WARNING, "Error", e);
			// Wrapped in an unchecked exception, so callers need no throws clause; the warning is
			// logged first.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Gets the file.
	 * 
	 * @return the file
	 */
	public File getFile() {
		return file;
	}
	
}

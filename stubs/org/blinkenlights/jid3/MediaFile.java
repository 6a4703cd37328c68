// Stands in for JID3's org.blinkenlights.jid3.MediaFile (JID3 is served by no package registry);
// the tag reading itself is handed on to mp3agic (com.mpatric.mp3agic).
package org.blinkenlights.jid3;

import java.io.File;

/**
 * A file whose ID3 tags can be read.
 */
public abstract class MediaFile {

	protected final File file;

	protected MediaFile(File file) {
		this.file = file;
	}

	/**
	 * The tags found in the file, v1 before v2; empty when it has none.
	 */
	public abstract ID3Tag[] getTags() throws ID3Exception;
}

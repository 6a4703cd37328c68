// Stands in for JID3's org.blinkenlights.jid3.ID3Exception (JID3 is served by no package registry);
// the tag reading itself is handed on to mp3agic (com.mpatric.mp3agic).
package org.blinkenlights.jid3;

/**
 * Thrown when the tags of a file cannot be read, or a tag lacks the value asked for.
 */
public class ID3Exception extends Exception {

	public ID3Exception(String message) {
		super(message);
	}

	public ID3Exception(String message, Throwable cause) {
		super(message, cause);
	}
}

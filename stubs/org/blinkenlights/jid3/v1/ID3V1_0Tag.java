// Stands in for JID3's org.blinkenlights.jid3.v1.ID3V1_0Tag (JID3 is served by no package registry);
// the tag reading itself is handed on to mp3agic (com.mpatric.mp3agic).
package org.blinkenlights.jid3.v1;

import com.mpatric.mp3agic.ID3v1;

import org.blinkenlights.jid3.ID3Tag;

/**
 * An ID3 v1 tag: fixed-width fields at the end of the file.
 */
public class ID3V1_0Tag extends ID3Tag {

	private final ID3v1 tag;

	public ID3V1_0Tag(ID3v1 tag) {
		this.tag = tag;
	}

	/**
	 * The title, or null when the field is blank.
	 */
	public String getTitle() {
		String title = tag.getTitle();
		return title == null || title.trim().isEmpty() ? null : title;
	}
}

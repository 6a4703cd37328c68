// Stands in for JID3's org.blinkenlights.jid3.v2.ID3V2_3_0Tag (JID3 is served by no package registry);
// the tag reading itself is handed on to mp3agic (com.mpatric.mp3agic).
package org.blinkenlights.jid3.v2;

import com.mpatric.mp3agic.ID3v2;

import org.blinkenlights.jid3.ID3Exception;
import org.blinkenlights.jid3.ID3Tag;

/**
 * An ID3 v2 tag. Absent text frames give null.
 */
public class ID3V2_3_0Tag extends ID3Tag {

	private final ID3v2 tag;

	public ID3V2_3_0Tag(ID3v2 tag) {
		this.tag = tag;
	}

	public String getAlbum() {
		return tag.getAlbum();
	}

	public String getArtist() {
		return tag.getArtist();
	}

	/**
	 * The title frame (TIT2), or null when the tag has no title.
	 */
	public TIT2TextInformationFrame getTIT2TextInformationFrame() {
		return tag.getTitle() != null ? new TIT2TextInformationFrame(tag.getTitle()) : null;
	}

	/**
	 * The year (TYER, or the start of TDRC in v2.4).
	 *
	 * @throws ID3Exception when the tag has no year or it is not a number
	 */
	public int getYear() throws ID3Exception {
		String year = tag.getYear();
		if (year == null || !year.trim().matches("\\d{1,4}(\\D.*)?")) {
			throw new ID3Exception("No year in tag: " + year);
		}
		return Integer.parseInt(year.trim().split("\\D", 2)[0]);
	}
}

// Stands in for JID3's org.blinkenlights.jid3.v2.TIT2TextInformationFrame (JID3 is served by no
// package registry); the tag reading itself is handed on to mp3agic (com.mpatric.mp3agic).
package org.blinkenlights.jid3.v2;

/**
 * The title frame (TIT2) of an ID3 v2 tag.
 */
public class TIT2TextInformationFrame {

	private final String title;

	public TIT2TextInformationFrame(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}

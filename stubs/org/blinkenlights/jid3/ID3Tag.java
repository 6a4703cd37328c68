// Stands in for JID3's org.blinkenlights.jid3.ID3Tag (JID3 is served by no package registry);
// the tag reading itself is handed on to mp3agic (com.mpatric.mp3agic).
package org.blinkenlights.jid3;

/**
 * A tag read from a media file: ID3 v1 (v1.ID3V1_0Tag) or ID3 v2 (v2.ID3V2_3_0Tag).
 */
public abstract class ID3Tag {

	protected ID3Tag() {
	}
}

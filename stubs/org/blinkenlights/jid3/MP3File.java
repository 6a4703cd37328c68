// Stands in for JID3's org.blinkenlights.jid3.MP3File (JID3 is served by no package registry);
// the tag reading itself is handed on to mp3agic (com.mpatric.mp3agic).
package org.blinkenlights.jid3;

import com.mpatric.mp3agic.InvalidDataException;
import com.mpatric.mp3agic.Mp3File;
import com.mpatric.mp3agic.UnsupportedTagException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.blinkenlights.jid3.v1.ID3V1_0Tag;
import org.blinkenlights.jid3.v2.ID3V2_3_0Tag;

/**
 * An MP3 file. Its ID3 v1 tag (v1.0 or v1.1) comes as an ID3V1_0Tag and its ID3 v2 tag
 * (v2.2, v2.3 or v2.4) as an ID3V2_3_0Tag.
 */
public class MP3File extends MediaFile {

	public MP3File(File file) {
		super(file);
	}

	@Override
	public ID3Tag[] getTags() throws ID3Exception {
		Mp3File mp3;
		try {
			mp3 = new Mp3File(file);
		} catch (IOException | UnsupportedTagException | InvalidDataException e) {
			throw new ID3Exception("Cannot read the tags of " + file + ": " + e.getMessage(), e);
		}
		List<ID3Tag> tags = new ArrayList<ID3Tag>();
		if (mp3.hasId3v1Tag()) {
			tags.add(new ID3V1_0Tag(mp3.getId3v1Tag()));
		}
		if (mp3.hasId3v2Tag()) {
			tags.add(new ID3V2_3_0Tag(mp3.getId3v2Tag()));
		}
		return tags.toArray(new ID3Tag[tags.size()]);
	}
}

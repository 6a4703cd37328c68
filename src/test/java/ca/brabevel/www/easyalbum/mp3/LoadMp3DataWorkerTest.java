package ca.brabevel.www.easyalbum.mp3;

import static ca.brabevel.www.easyalbum.Gui.onEdt;
import static ca.brabevel.www.easyalbum.Gui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ca.brabevel.www.easyalbum.Gui;
import ca.brabevel.www.easyalbum.mp3.model.MP3Model;

import com.mpatric.mp3agic.ID3v1Tag;
import com.mpatric.mp3agic.ID3v23Tag;
import com.mpatric.mp3agic.Mp3File;

import java.io.File;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;

/**
 * Dropping files on the music table: the MP3 among them is listed with the tags read from it.
 */
public class LoadMp3DataWorkerTest {

	@Rule
	public Gui.TemporaryFolderClosingWindows tmp = new Gui.TemporaryFolderClosingWindows();

	@Test
	public void readsTagsOfDroppedMp3s() throws Exception {
		Mp3File mp3 = new Mp3File(Gui.silentMp3(tmp.newFile("raw.mp3"), 10));
		ID3v1Tag v1 = new ID3v1Tag();
		v1.setTitle("Old title");
		ID3v23Tag v2 = new ID3v23Tag();
		v2.setTitle("Sunrise");
		v2.setArtist("The Testers");
		v2.setAlbum("First Album");
		v2.setYear("2004");
		mp3.setId3v1Tag(v1);
		mp3.setId3v2Tag(v2);
		File song = new File(tmp.getRoot(), "song.mp3");
		mp3.save(song.getPath());

		MP3TableModel model = new MP3TableModel();
		// Files without the mp3 extension are skipped.
		new LoadMp3DataWorker(new File[] { song, tmp.newFile("notes"), tmp.newFolder("more.mp3") }, model, null).get();
		for (int i = 0; i < 100 && model.getRowCount() == 0; i++) {
			SwingUtilities.invokeAndWait(() -> { });
			Thread.sleep(50);
		}

		assertEquals(1, model.getRowCount());
		MP3Model read = model.getFiles().get(0);
		assertEquals(song, read.getFile());
		// The ID3 v2 title wins over the v1 one.
		assertEquals("Sunrise", read.getTitle());
		assertEquals("The Testers", read.getArtist());
		assertEquals("First Album", read.getAlbum());
		assertEquals(Integer.valueOf(2004), read.getYear());
	}

	@Test
	public void sizeColumnSortsByNumber() throws Exception {
		// 834, 4170 and 12510 bytes: as text they would sort the other way round
		File[] songs = { Gui.silentMp3(tmp.newFile("large.mp3"), 30), Gui.silentMp3(tmp.newFile("small.mp3"), 2),
				Gui.silentMp3(tmp.newFile("middle.mp3"), 10) };
		JTable table = onEdt(() -> {
			JTable t = new ChooseMP3Dialog(null).getTblMp3();
			Gui.drop(t, songs);
			return t;
		});
		assertTrue(waitFor(() -> table.getRowCount() == 3));

		String order = onEdt(() -> {
			// a click on the Size header
			table.getRowSorter().toggleSortOrder(3);
			return table.getValueAt(0, 0) + " " + table.getValueAt(1, 0) + " " + table.getValueAt(2, 0);
		});
		assertEquals("small middle large", order);
	}
}

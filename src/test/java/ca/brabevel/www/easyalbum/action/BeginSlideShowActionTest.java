/*
 * Drives the album's slideshow button end to end: the Music button opens the Choose Music dialog,
 * and a song dropped there is added to the list that BeginSlideShowAction keeps in a static field.
 * Two clicks on the slideshow button then start and pause the show, and Esc closes the frame. The
 * player status expected depends on whether the machine has a sound output line.
 */
package ca.brabevel.www.easyalbum.action;

import static ca.brabevel.www.easyalbum.Gui.onEdt;
import static ca.brabevel.www.easyalbum.Gui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ca.brabevel.www.easyalbum.EasyAlbum;
import ca.brabevel.www.easyalbum.Gui;
import ca.brabevel.www.easyalbum.ZoomImageFrame;

import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;
import javax.swing.JButton;
import javax.swing.JTable;

import javazoom.jlgui.basicplayer.BasicPlayer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

/**
 * The slideshow with background music: choosing an MP3, then Start and Pause.
 */
public class BeginSlideShowActionTest {

	@Rule
	public Gui.TemporaryFolderClosingWindows tmp = new Gui.TemporaryFolderClosingWindows();

	/**
	 * getFiles() is static, so the song added here would still be listed in later tests unless the
	 * list is emptied after each one.
	 */
	@After
	public void forgetTheChosenMusic() {
		BeginSlideShowAction.getFiles().clear();
	}

	@Test
	public void slideshowRunsWithTheChosenMusicAndPauses() throws Exception {
		File a = tmp.image("a.jpg", 40, 30);
		File b = tmp.image("b.jpg", 40, 30);
		File song = Gui.silentMp3(tmp.newFile("song.mp3"), 40);

		ZoomImageFrame frame = onEdt(() -> {
			EasyAlbum.createAndShowGUI();
			return new ZoomImageFrame(ImageIO.read(a), a.getPath(), false, null, Arrays.asList(a, b));
		});
		// Music: the song dropped on the dialog's table is listed, selected and added
		JTable table = onEdt(() -> {
			frame.getBtnMusic().doClick();
			JTable t = Gui.find(Gui.dialog("Choose Music"), JTable.class, c -> true);
			Gui.drop(t, song);
			return t;
		});
		// The dropped file turns into a row only some time later, so the count is polled rather
		// than asserted at once.
		assertTrue(waitFor(() -> table.getRowCount() == 1));
		onEdt(() -> {
			table.setRowSelectionInterval(0, 0);
			Gui.find(Gui.dialog("Choose Music"), JButton.class, c -> "Add".equals(c.getText())).doClick();
			return null;
		});
		// Add leaves exactly the selected song in the shared list and closes the dialog.
		assertEquals(Arrays.asList(song), BeginSlideShowAction.getFiles());
		assertNull(Gui.dialog("Choose Music"));

		BeginSlideShowAction show = (BeginSlideShowAction) frame.btnSlideshow.getAction();
		onEdt(() -> {
			frame.btnSlideshow.doClick();
			return null;
		});
		// The first click starts the timer and relabels the button Pause; the second click below
		// stops it and relabels it Start.
		assertTrue(show.isStopSlideShow() && show.timer.isRunning());
		assertEquals("Pause", show.getValue(BeginSlideShowAction.NAME));
		// With a sound device the song plays; without one (as on CI) the player stays unopened
		// and the slideshow goes on without music.
		boolean sound = AudioSystem.isLineSupported(
				new DataLine.Info(SourceDataLine.class, new AudioFormat(44100, 16, 2, true, false)));
		assertEquals(sound ? BasicPlayer.PLAYING : BasicPlayer.UNKNOWN, show.bmp.getPlayer().getStatus());

		onEdt(() -> {
			frame.btnSlideshow.doClick();
			return null;
		});
		assertFalse(show.isStopSlideShow() || show.timer.isRunning());
		assertEquals("Start", show.getValue(BeginSlideShowAction.NAME));
		assertEquals(sound ? BasicPlayer.PAUSED : BasicPlayer.UNKNOWN, show.bmp.getPlayer().getStatus());

		// closing the frame (Esc) stops the music
		onEdt(() -> {
			frame.getEscAction().actionPerformed(null);
			return null;
		});
		// After Esc the action has let go of its player, so getPlayer() returns null.
		assertNull(show.bmp.getPlayer());
	}
}

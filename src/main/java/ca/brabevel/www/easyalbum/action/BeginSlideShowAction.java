/*
 * Starts and pauses a slide show on a zoom frame: a Swing timer advances one image every three
 * seconds while background music plays from the shared file list. The stopSlideShow flag is true
 * while the show runs. actionPerformed toggles it, and the timer's own listener resets everything
 * to the Start state when the show ends or the flag is cleared. setStopSlideShow lets other code
 * halt the timer and close the music player.
 */
package ca.brabevel.www.easyalbum.action;

import ca.brabevel.www.easyalbum.EasyAlbum;
import ca.brabevel.www.easyalbum.ZoomImageFrame;
import ca.brabevel.www.easyalbum.mp3.BackgroundMusicPlayer;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.Timer;

import javazoom.jlgui.basicplayer.BasicPlayerException;

/**
 * Action to start the slide show. Also stops, 
 * should be split into 2 separate actions
 */
public class BeginSlideShowAction extends AbstractAction {

	private boolean stopSlideShow;
	Timer timer;
	BackgroundMusicPlayer bmp;
	private ZoomImageFrame zoomFrame;
	private static ImageIcon imgStartSlideshow = new ImageIcon(BeginSlideShowAction.class.getResource("/ca/brabevel/www/easyalbum/img/Play24.gif"));
	private static ImageIcon imgPauseSlideshow = new ImageIcon(BeginSlideShowAction.class.getResource("/ca/brabevel/www/easyalbum/img/Pause24.gif"));
	
	/**
	 * ActionListener for the timer
	 */
	Action slideshowAction = new AbstractAction() {

		@Override
		public void actionPerformed(ActionEvent e) {
			// Short-circuit order matters: next() is only called while the flag is true, so a
			// cleared flag resets the UI without advancing. A false return from next() stops the
			// timer and pauses the music the same way.
			if (!stopSlideShow || !zoomFrame.next()) {
				zoomFrame.btnSlideshow.setIcon(imgStartSlideshow);
				stopSlideShow = false;
				timer.stop();
				BeginSlideShowAction.this.putValue(Action.NAME, "Start");
				try {
					if (bmp.getPlayer() != null)
						bmp.getPlayer().pause();
				} catch (BasicPlayerException ex) {
					JOptionPane.showMessageDialog(EasyAlbum.frame, "Could not play MP3 file", "Playback error " + ex.getMessage(), JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	};

	public BeginSlideShowAction(boolean stopped, ZoomImageFrame zoomFrame) {
		stopSlideShow = stopped;
		this.zoomFrame = zoomFrame;
		putValue(Action.LARGE_ICON_KEY, imgStartSlideshow);
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
		putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_N));
		putValue(Action.NAME, "Start");
		bmp = new BackgroundMusicPlayer();
	}

	/**
	 * Toggles play/pause state
	 */
	@Override
	public void actionPerformed(ActionEvent ae) {
		if (!stopSlideShow) {
			//set the slideshow icon to "pause"
			zoomFrame.btnSlideshow.setPreferredSize(zoomFrame.btnSlideshow.getPreferredSize());
			zoomFrame.btnSlideshow.setIcon(imgPauseSlideshow);
			//start the slideshow
			if(!files.isEmpty())
				bmp.playInBackground(files);
			// A new timer is built on each start with a 3000 ms delay, so each image stays three
			// seconds before next() is called.
			timer = new Timer(3000, slideshowAction);
			stopSlideShow = true;
			putValue(Action.NAME, "Pause");
			timer.start();
		} else {
			stopSlideShow = false;
			timer.stop();
			putValue(Action.NAME, "Start");
			try {
				if (bmp.getPlayer() != null)
					bmp.getPlayer().pause();
			} catch (BasicPlayerException e) {
				JOptionPane.showMessageDialog(EasyAlbum.frame, "Could not play MP3 file", "Playback error " + e.getMessage(), JOptionPane.ERROR_MESSAGE);
			}
			zoomFrame.btnSlideshow.setIcon(imgStartSlideshow);
		}

	}

	public boolean isStopSlideShow() {
		return stopSlideShow;
	}

	public void setStopSlideShow(boolean stopSlideShow) {
		this.stopSlideShow = stopSlideShow;
		if(timer != null && timer.isRunning())
			timer.stop();
		// The music player is closed whichever value is set, and the button icon and action name
		// are left as they are.
		bmp.close();
	}

	static Vector<File> files = new Vector<File>();

	public static Vector<File> getFiles() {
		return files;
	}

	public static void setFiles(Vector<File> files) {
		BeginSlideShowAction.files = files;
	}

}

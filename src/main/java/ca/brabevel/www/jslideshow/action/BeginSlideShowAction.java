/*
 * Toggles a timed slideshow on a ZoomImageFrame. Each press either starts a Swing Timer that calls
 * next() every 3000 ms and shows the pause icon, or stops the timer and restores the play icon.
 * The stopSlideShow flag is true while the show runs. The tick handler and setStopSlideShow also
 * clear the flag or stop the timer, so the next press starts the show again. Ctrl+N fires the
 * action.
 */
package ca.brabevel.www.jslideshow.action;

import ca.brabevel.www.jslideshow.ZoomImageFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.Timer;

public class BeginSlideShowAction extends AbstractAction{
	private boolean stopSlideShow;
	Timer timer;
	private ZoomImageFrame zoomFrame;

	public static ImageIcon imgStartSlideshow = new ImageIcon(BeginSlideShowAction.class.getResource("/ca/brabevel/www/jslideshow/img/Play24.gif"));
	private static ImageIcon imgPauseSlideshow = new ImageIcon(BeginSlideShowAction.class.getResource("/ca/brabevel/www/jslideshow/img/Pause24.gif"));
	public BeginSlideShowAction(boolean stopSlideShow, ZoomImageFrame zoomFrame){
		this.stopSlideShow = stopSlideShow;
		this.zoomFrame = zoomFrame;

		this.putValue(this.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N,ActionEvent.CTRL_MASK));
		this.putValue(this.MNEMONIC_KEY, new Integer(KeyEvent.VK_N));
	}

	// Timer tick: advance to the next image, or stop when the show was halted or no image is left
	Action slideshowAction = new AbstractAction(){
		public void actionPerformed(ActionEvent e) {
            if (!stopSlideShow || !zoomFrame.next()) {
                zoomFrame.slideshowButton.setIcon(imgStartSlideshow);
                // Clearing the flag here makes the following press take the start branch.
                stopSlideShow = false;
                timer.stop();
            }
		}
	};
	public void actionPerformed(ActionEvent ae) {
	    if (!stopSlideShow) {
	        // Fixing the current preferred size keeps the button from resizing when its icon is
	        // swapped.
	        zoomFrame.slideshowButton.setPreferredSize(zoomFrame.slideshowButton.getPreferredSize());
	        zoomFrame.slideshowButton.setIcon(imgPauseSlideshow);

	        // With files loaded, each start builds a fresh Timer; otherwise the earlier timer is
	        // reused, or one is created below if none exists yet.
	        if (!files.isEmpty())
	            timer = new Timer(3000, slideshowAction);

	        stopSlideShow=true;

	        if (timer == null)
	            timer =  new Timer(3000, slideshowAction);
	        timer.start();

	    } else {
	        stopSlideShow = false;
	        timer.stop();
	        zoomFrame.slideshowButton.setIcon(imgStartSlideshow);
	    }
	}
	public boolean isStopSlideShow() {
    	return stopSlideShow;
   	}
	/**
	 * This stops a running timer but leaves the button icon unchanged.
	 */
	public void setStopSlideShow(boolean stopSlideShow) {
		this.stopSlideShow = stopSlideShow;
		if (timer != null && timer.isRunning()) {
			timer.stop();
		}
	}
	/**
	 * Static, so every instance shares the same file list.
	 */
	static Vector<File> files =  new Vector<File>();
	public static Vector<File> getFiles() {
		return files;
	}
	public static void setFiles(Vector<File> files) {
		BeginSlideShowAction.files = files;
	}
}

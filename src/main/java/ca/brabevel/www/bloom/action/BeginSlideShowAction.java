/*
 * Toggles a slideshow in an image display frame. Starting it swaps the toolbar button to the pause
 * icon and starts a three-second Swing timer whose listener advances the frame. Toggling again
 * stops the timer and restores the play icon and tooltip. The stopSlideShow flag is true while the
 * slideshow runs. The timer listener stops itself and resets the button once the flag is cleared
 * or next(true) returns false. Every toggle also calls togglePlay on the frame's glass pane.
 */
package ca.brabevel.www.bloom.action;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.gui.imagedisp.ImageDisplayFrame;
import ca.brabevel.www.bloom.gui.imagedisp.MyGlassPane;
import ca.brabevel.www.bloom.i18.Resource;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.Timer;

@SuppressWarnings("serial")
public class BeginSlideShowAction extends AbstractAction {
	/**
	 * True while the timer is meant to be running; the constructor argument sets the starting
	 * state.
	 */
	private boolean stopSlideShow;
	
	private Timer timer;
	public static final ImageIcon imgStartSlideshow = new ImageIcon(Bloom.class.getResource("/ca/brabevel/www/bloom/img/Play24.gif"));
	public static final ImageIcon imgPauseSlideshow = new ImageIcon(Bloom.class.getResource("/ca/brabevel/www/bloom/img/Pause24.gif"));
	private ImageDisplayFrame zoomFrame;
	Action slideshowAction = null;
	
	/**
	 * Static, so it is shared by every instance; a non-empty list makes each start build a fresh
	 * timer.
	 */
	static Vector<File> files = new Vector<File>();
	
	private String startSlideshowText;
	private String pauseSlideshow;
	
	
	public BeginSlideShowAction(boolean stopSlideShow, ImageDisplayFrame zoomFrame) {
		this.stopSlideShow = stopSlideShow;
		this.zoomFrame = zoomFrame;
		
		startSlideshowText = Resource.getResource("startSlideshow");
		pauseSlideshow = Resource.getResource("pauseSlideshow");
		
		slideshowAction = new AbstractAction() {   
			public void actionPerformed(ActionEvent e) {
				// Short-circuit: once the flag is false, next is not called. Otherwise the frame
				// advances, and a false result ends the slideshow, with the timer found through
				// the event source.
				if (!BeginSlideShowAction.this.stopSlideShow || !zoomFrame.next(true)) {
					zoomFrame.getToolBar().btnSlideshow.setIcon(imgStartSlideshow);
					zoomFrame.getToolBar().btnSlideshow.setToolTipText(startSlideshowText);
					BeginSlideShowAction.this.stopSlideShow = false;
					((Timer) e.getSource()).stop();
				}
			}        
		};
	}
	
	public void actionPerformed(ActionEvent e) {
		if (!stopSlideShow) {
			// Fixing the preferred size at its current value keeps the button from resizing when
			// the icon changes.
			zoomFrame.getToolBar().btnSlideshow.setPreferredSize(zoomFrame.getToolBar().btnSlideshow.getPreferredSize());
			zoomFrame.getToolBar().btnSlideshow.setIcon(imgPauseSlideshow);
			zoomFrame.getToolBar().btnSlideshow.setToolTipText(pauseSlideshow);
			
			// With files present, each start replaces the timer; with none, the first timer is
			// created once and then reused.
			if (!files.isEmpty())
				timer = new Timer(3000, slideshowAction);
			
			stopSlideShow = true;
			if (timer == null)
				timer = new Timer(3000, slideshowAction);
	
			timer.start();
		}
		else {
			stopSlideShow = false;
			timer.stop();
			
			zoomFrame.getToolBar().btnSlideshow.setToolTipText(startSlideshowText);
			zoomFrame.getToolBar().btnSlideshow.setIcon(imgStartSlideshow);
		}
		
		((MyGlassPane)zoomFrame.getGlassPane()).togglePlay();
	}

	public boolean isStopSlideShow() {
		return stopSlideShow;
	}

	/**
	 * Only clears or sets the flag and stops a running timer; the button's icon and tooltip are
	 * left as they are.
	 */
	public void setStopSlideShow(boolean stopSlideShow) {
		this.stopSlideShow = stopSlideShow;
		
		if (timer != null && timer.isRunning())
			timer.stop();
	}

	static public Vector<File> getFiles() {
		return files;
	}

	static public void setFiles(Vector<File> files) {
		BeginSlideShowAction.files = files;
	}
}

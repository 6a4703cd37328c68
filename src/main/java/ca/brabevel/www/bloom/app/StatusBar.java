/*
 * A status bar holding a fixed-width status text, an album-count label that fills the spare width,
 * and a progress bar that starts hidden. The labels and progress bar are static and assigned in
 * the constructor, so the static setters act on the most recently built status bar. Before any
 * StatusBar exists they throw NullPointerException.
 */
package ca.brabevel.www.bloom.app;

import ca.brabevel.www.bloom.event.ImageThumbnailSizeChangedEvent;
import ca.brabevel.www.bloom.i18.Resource;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.bushe.swing.event.EventBus;
import org.jdesktop.swingx.JXStatusBar;

public class StatusBar extends JXStatusBar {

	private static final long serialVersionUID = -4464613591344132747L;
	/**
	 * Static so any code can update the status without a reference to the bar.
	 */
	private static JLabel statusLabel;
	private static JLabel nbAlbumsLabel;
	private static JProgressBar progressBar;
	private JSlider sldThumbSize;

	public StatusBar() {
		statusLabel = new JLabel(Resource.getResource("notConnected"));
		nbAlbumsLabel = new JLabel("");
		JXStatusBar.Constraint c1 = new JXStatusBar.Constraint();
		// c1 is reused for the progress bar, so status label and progress bar are each 250 pixels
		// wide.
		c1.setFixedWidth(250);
		add(statusLabel, c1);
		
		JXStatusBar.Constraint c2 = new JXStatusBar.Constraint(JXStatusBar.Constraint.ResizeBehavior.FILL);
		
		JXStatusBar.Constraint constraintThumb = new JXStatusBar.Constraint();
		constraintThumb.setFixedWidth(150);
		
		add(nbAlbumsLabel, c2);
		progressBar = new JProgressBar(0, 100);
		progressBar.setStringPainted(true);
		progressBar.setVisible(false);
		add(progressBar, c1);
		setVisible(true);
	}
	
	private JSlider getSliderThumbSize() {
		// Thumbnail size steps 1 to 4, starting at 2.
		sldThumbSize = new JSlider(JSlider.HORIZONTAL, 1, 4, 2);
		sldThumbSize.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				JSlider source = (JSlider) e.getSource();
			      // Publishes only once the user releases the knob, so a drag sends one event with
			      // the final value, not one per step.
			      if (!source.getValueIsAdjusting()) {
			    	  int value = sldThumbSize.getValue();
			    	  EventBus.publish(new ImageThumbnailSizeChangedEvent(value));
			      }
				
			}
		});
		return sldThumbSize;
	}
	public static void setNbAlbums(String text) {
		nbAlbumsLabel.setText(text);
	}

	public static void setStatus(String text) {
		statusLabel.setText(text);
	}

	public static void clearStatus() {
		// A single space rather than empty text keeps the label from collapsing to zero height.
		statusLabel.setText(" ");
	}

	public static JLabel getStatusLabel() {
		return statusLabel;
	}

	public static JLabel getNbAlbumsLabel() {
		return nbAlbumsLabel;
	}

	public static void setProgress(int progress) {
		// Values outside 0 to 100 are clamped by the bar's model, so 150 shows as 100.
		progressBar.setValue(progress);
	}
	public static void setProgressBarVisible(boolean visible) {
		progressBar.setVisible(visible);
	}

	public static int getProgress() {
		return progressBar.getValue();
	}

	public static void setIndeterminate(boolean indeterminate) {
		progressBar.setIndeterminate(indeterminate);
	}


}

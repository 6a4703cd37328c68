package ca.brabevel.www.easyalbum.Panel;

import ca.brabevel.www.jslideshow.ExifPanel;

import java.awt.Image;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Shows the size and EXIF data of an image in its own window; the panel's Close button closes it.
 */
@SuppressWarnings("serial")
public class ExifDialog extends JDialog {

	public ExifDialog(JFrame owner, Image image, String path) {
		super(owner, new File(path).getName() + " - Exif");
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		ExifPanel exifPanel = new ExifPanel(image, path);
		// the panel only hides itself on Close
		exifPanel.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentHidden(ComponentEvent e) {
				dispose();
			}
		});
		getContentPane().add(exifPanel);
		// pack sizes the dialog before setLocationRelativeTo, so centring over the owner uses the
		// final size; the constructor then shows it.
		pack();
		setLocationRelativeTo(owner);
		setVisible(true);
	}
}

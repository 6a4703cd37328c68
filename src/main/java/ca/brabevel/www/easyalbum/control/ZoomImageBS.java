package ca.brabevel.www.easyalbum.control;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Shows one photo file, scaled to fit the label and centred; the text shows until a photo is
 * loaded.
 */
@SuppressWarnings("serial")
public class ZoomImageBS extends JLabel {

	/**
	 * volatile because setImage writes it from a worker thread while paintComponent reads it on
	 * the event dispatch thread.
	 */
	private volatile Image image;

	public ZoomImageBS(String text) {
		super(text, CENTER);
	}

	/**
	 * Loads the file and shows it. It may be called off the event dispatch thread; a file that
	 * cannot be read shows its name instead.
	 */
	public void setImage(File file) {
		Image loaded = null;
		try {
			loaded = ImageIO.read(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Written before invokeLater so the repaint sees the new image. A failed read clears the
		// previous image.
		image = loaded;
		final String text = loaded == null ? "Cannot show " + file.getName() : "";
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setText(text);
				repaint();
			}
		});
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// A local copy, so the null check and the drawing use the same image even if setImage runs
		// in between.
		Image img = image;
		if (img != null) {
			int w = img.getWidth(null);
			int h = img.getHeight(null);
			// The longer side fits the label and the other keeps the ratio; small photos are not
			// enlarged.
			double scale = Math.min(1.0, Math.min((double) getWidth() / w, (double) getHeight() / h));
			// For a 4000x3000 photo in an 800x600 label, scale is min(1, 0.2, 0.2) = 0.2, which
			// draws it at 800x600.
			int sw = (int) (w * scale);
			int sh = (int) (h * scale);
			Graphics2D g2 = (Graphics2D) g;
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g2.drawImage(img, (getWidth() - sw) / 2, (getHeight() - sh) / 2, sw, sh, null);
		}
	}
}

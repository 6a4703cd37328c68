/*
 * Listens to a file chooser and keeps a thumbnail of the selected file, painted centred and no
 * larger than SIZE pixels on its longer side; a directory change clears it, and each selection
 * change reloads it.
 */
package ca.brabevel.www.bloom.gui.component;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * File chooser accessory that shows a thumbnail of the selected image file.
 */
@SuppressWarnings("serial")
public class ImagePreview extends JComponent implements PropertyChangeListener {

	private static final int SIZE = 90;
	private Image thumbnail;

	/**
	 * The 10 pixels beyond SIZE leave a margin around the thumbnail.
	 */
	public ImagePreview(JFileChooser fc) {
		setPreferredSize(new Dimension(SIZE + 10, SIZE + 10));
		fc.addPropertyChangeListener(this);
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		String prop = e.getPropertyName();
		if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(prop)) {
			thumbnail = null;
			repaint();
		} else if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop)) {
			thumbnail = loadThumbnail((File) e.getNewValue());
			repaint();
		}
	}

	/**
	 * Scales the image so its longer side is SIZE pixels; null when the file is not a readable
	 * image.
	 */
	private Image loadThumbnail(File file) {
		if (file == null || !file.isFile()) {
			return null;
		}
		try {
			BufferedImage image = ImageIO.read(file);
			if (image == null) {
				return null;
			}
			// Passing -1 for the other side keeps the aspect ratio, and Math.min keeps small
			// images from being enlarged: a 400x300 image becomes 90 wide, while a 60x40 one stays
			// 60 wide.
			if (image.getWidth() >= image.getHeight()) {
				return image.getScaledInstance(Math.min(SIZE, image.getWidth()), -1, Image.SCALE_FAST);
			}
			return image.getScaledInstance(-1, Math.min(SIZE, image.getHeight()), Image.SCALE_FAST);
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (thumbnail != null) {
			// A scaled image can report a width of -1 until it has loaded; Math.max then keeps the
			// origin at 0, and passing this as the observer repaints once the size is known.
			int x = Math.max(0, (getWidth() - thumbnail.getWidth(this)) / 2);
			int y = Math.max(0, (getHeight() - thumbnail.getHeight(this)) / 2);
			g.drawImage(thumbnail, x, y, this);
		}
	}
}

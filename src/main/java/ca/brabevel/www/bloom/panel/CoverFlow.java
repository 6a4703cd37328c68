/*
 * Shows one image in an undecorated, non-modal dialog centred on screen, with a caption bar above
 * it, and steps through a shared list of images. currentIndex holds the list position. The right
 * and left arrows move forward or back with wraparound, and each step reloads the image, updates
 * the caption and notifies the SelectionListener. ImageLabel fits the image to the screen and
 * repacks the dialog to match. Escape or a double left click on the image hides and disposes the
 * dialog.
 */
package ca.brabevel.www.bloom.panel;

import ca.brabevel.www.bloom.action.upload.ResizeImgUploadWorker;
import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.event.SelectionListener;
import ca.brabevel.www.bloom.imaging.ImageUtils;
import ca.brabevel.www.bloom.model.ImageFile;
import ca.brabevel.www.bloom.util.Utils;
import ca.odell.glazedlists.EventList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class CoverFlow extends JDialog {
	/**
	 * These are starting values only; ImageLabel.setImage overwrites both with the fitted size of
	 * each image it receives.
	 */
	private int preferredWidth = ResizeImgUploadWorker.MAXIMUM_DIM;
	private int preferredHeight = ResizeImgUploadWorker.MAXIMUM_DIM;
	/**
	 * Index into imageFiles of the image on show.
	 */
	private int currentIndex;
	private EventList<ImageFile> imageFiles;
	private Action closeAction;
	private Action nextAction;
	private Action previousAction;
	private ImageLabel imageLabel;
	private SelectionListener selectionListener;
	private TopTitleBar titleBar;
	/**
	 * The screen area usable by windows, read again on each setImage call.
	 */
	private Rectangle maximumBounds;
	/**
	 * Height of the caption bar, also used to place the caption's baseline.
	 */
	private static final int TITLE_HEIGHT = 25;

	public CoverFlow(ImageFile imageFile, EventList<ImageFile> imageFiles, SelectionListener listener) {
		// Owned by the main frame and non-modal; the null graphics configuration means the default
		// screen.
		super(Bloom.getFrame(), "Show Image", false, null);
		this.selectionListener = listener;
		this.imageFiles = imageFiles;

		// Must follow the assignment of imageFiles, since it scans that list.
		setCurrentImageIndex(imageFile);

		// Set the close and escape actions
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		// WHEN_IN_FOCUSED_WINDOW bindings on the root pane fire whichever component in the dialog
		// has focus.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "closeWindow");
		getRootPane().getActionMap().put("closeWindow", getCloseAction());

		// Set the next image action
		KeyStroke right = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0, false);
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(right, "nextImage");
		getRootPane().getActionMap().put("nextImage", getNextImage());

		// Set the prev image action
		KeyStroke left = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0, false);
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(left, "prevImage");
		getRootPane().getActionMap().put("prevImage", getPreviousAction());

		setLayout(new BorderLayout());
		// Must come before the first pack(), which here happens inside imageLabel.setImage. A
		// dialog that is already displayable cannot change its decoration.
		setUndecorated(true);
		imageLabel = new ImageLabel();
		BufferedImage bi = loadBufferedImage(imageFile);
		imageLabel.setImage(bi);
		// paintComponent reads the file's rotation, so the file must be set before the dialog is
		// shown.
		imageLabel.setImageFile(imageFile);
		add(imageLabel, BorderLayout.CENTER);
		titleBar = new TopTitleBar();
		// titleBar must exist first, because setTitle writes to it.
		setTitle(imageFile);
		titleBar.setPreferredSize(new Dimension(200, TITLE_HEIGHT));
		add(titleBar, BorderLayout.NORTH);
		pack();
		setLocationRelativeTo(null);
		requestFocusInWindow();
		setVisible(true);
	}

	private void setTitle(ImageFile imageFile) {
		// A null caption becomes empty text, so the bar shows only its gradient.
		if (imageFile.getCaption() != null) {
			titleBar.setText(imageFile.getCaption());
		}
		else {
			titleBar.setText("");
		}
		titleBar.repaint();
	}

	/**
	 * Paints its own gradient over the whole bar, then draws the text centred in black over it.
	 */
	class TopTitleBar extends JLabel {
		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);

			Graphics2D g2 = (Graphics2D) g;
			int w = getWidth();
			int h = getHeight();
			GradientPaint gradientPaint = new GradientPaint(0f, 0f, Color.BLACK, 0f, getHeight(), Color.WHITE);
			g2.setPaint(gradientPaint);

			g2.fillRect(0, 0, w, h);

			if (getText() != null) {

				if (Utils.desktopHints != null) {
					g2.addRenderingHints(Utils.desktopHints);
				}

				g2.setColor(Color.BLACK);
				FontMetrics metrics = getFontMetrics(getFont());
				Rectangle2D bounds = metrics.getMaxCharBounds(getGraphics());
				int fontHeight = (int) bounds.getHeight() + metrics.getLeading();

				int firstLine = SwingUtilities.computeStringWidth(metrics, getText());
				// The baseline is 25 - (12 - fontHeight/2). For example, a fontHeight of 20 gives
				// 25 - 2 = 23.
				int y = TITLE_HEIGHT - (12 - (int) (fontHeight / 2f));
				g2.drawString(getText(), w / 2 - firstLine / 2, y);
			}
		}
	}

	private BufferedImage loadBufferedImage(ImageFile imageFile) {
		BufferedImage bi = null;
		// Internet images with a non-blank src are loaded from their big URL. If that fails, the
		// downloaded thumbnail is shown after printing the stack trace.
		if (imageFile.isInternet() && imageFile.isDownloaded() && imageFile.getSrc() != null && !imageFile.getSrc().trim().equals("")) {
			try {
				bi = ImageUtils.loadImgFromURL(imageFile.getSrcBig());
			}
			catch (IOException e) {
				e.printStackTrace();
				bi = imageFile.getImage();
			}
		}
		else {
			// All other images are read from their local file.
			bi = ImageUtils.loadImage(imageFile.getFile());
		}
		return bi;
	}

	private Action getNextImage() {
		if (nextAction == null) {
			nextAction = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					// Wraps forward: with 5 images, index 4 becomes 5 and then 0.
					currentIndex++;
					if (currentIndex >= imageFiles.size()) {
						currentIndex = 0;
					}
					reloadImage();
				}
			};
		}
		return nextAction;
	}

	private Action getPreviousAction() {
		if (previousAction == null) {
			previousAction = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					// Wraps backward: with 5 images, index 0 becomes -1 and then 4.
					currentIndex--;
					if (currentIndex < 0) {
						currentIndex = imageFiles.size() - 1;
					}
					reloadImage();
				}
			};
		}
		return previousAction;
	}

	private void setCurrentImageIndex(ImageFile imageFile) {
		int count = 0;
		// The first entry equal to the opened file wins. If none matches, currentIndex stays 0.
		for (ImageFile iff : imageFiles) {
			if (imageFile.equals(iff)) {
				currentIndex = count;
				break;
			}
			count++;
		}
	}

	private Dimension determineSmallSize(Image image, int desiredWidth, int desiredHeight) {

		int imageWidth = image.getWidth(null);
		int imageHeight = image.getHeight(null);

		// Scales only when a side reaches its limit, dividing both sides by the same ratio. A
		// second pass rescales if the other side still overflows. For example, 2000x1800 into
		// 800x600 gives ratio 2.5 and 800x720, then ratio 1.2 and 666x600. A 500x400 image with
		// limits of 800x600 is returned unchanged.
		if (imageWidth >= desiredWidth || imageHeight >= desiredHeight) {
			if (imageWidth > imageHeight) {
				float ratio = ((float) imageWidth) / desiredWidth;
				imageWidth = desiredWidth;
				imageHeight = (int) (imageHeight / ratio);
				if (imageHeight > desiredHeight) {
					ratio = ((float) imageHeight) / desiredHeight;
					imageHeight = desiredHeight;
					imageWidth = (int) (imageWidth / ratio);
				}
			}
			else {
				float ratio = ((float) imageHeight) / desiredHeight;
				imageHeight = desiredHeight;
				imageWidth = (int) (imageWidth / ratio);
				if (imageWidth > desiredWidth) {
					ratio = ((float) imageWidth) / desiredWidth;
					imageWidth = desiredWidth;
					imageHeight = (int) (imageHeight / ratio);
				}
			}
		}
		return new Dimension(imageWidth, imageHeight);
	}

	private Action getCloseAction() {
		if (closeAction == null) {
			closeAction = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					close();
				}
			};
		}
		return closeAction;
	}

	private void close() {
		setVisible(false);
		// Hides the window, then releases its native resources.
		dispose();
	}

	private void reloadImage() {
		ImageFile imageFile = imageFiles.get(currentIndex);
		imageLabel.setImage(loadBufferedImage(imageFile));
		imageLabel.setImageFile(imageFile);
		setTitle(imageFile);
		imageLabel.repaint();
		// The listener hears only of arrow-key steps, not of the image shown on opening.
		selectionListener.selectionChanged(imageFile);
	}

	class ImageLabel extends JLabel {

		private Image image;
		private ImageFile imageFile;

		public ImageLabel() {
			addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// A double left click closes the dialog.
					if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
						close();
					}
				}
			});
			setFocusable(true);
		}

		protected void paintComponent(Graphics g) {
			super.paintComponent(g);

			// Fits the image into the stored preferred size, which setImage has already set to the
			// image's fitted size.
			Dimension d = determineSmallSize(image, preferredWidth, preferredHeight);

			Graphics2D g2 = (Graphics2D) g;

			// The rotation is applied before drawing, so drawImage works in the rotated
			// coordinates.
			if (imageFile.isRotated()) {
				rotate(g2);
			}
			// Centres the scaled image within the label's actual width and height.
			g2.drawImage(image, (getWidth() - d.width) / 2, (getHeight() - d.height) / 2, d.width, d.height, null);
		}

		private void rotate(Graphics2D g2) {
			// Rotate the image if needed
			AffineTransform rotate = AffineTransform.getRotateInstance(Math.toRadians(imageFile.getDegrees()), getWidth() / 2f, getHeight() / 2f);
			// transform composes with the existing transform rather than replacing it. The
			// rotation is about the label's centre, by getDegrees() degrees.
			g2.transform(rotate);
		}

		public Image getImage() {
			return image;
		}

		public void setImage(BufferedImage bi) {
			this.image = bi;
			// For example, a 3000x2000 image on a 1920x1040 usable area is first clamped to
			// 1900x1020. The fit then gives 1900x1266 and finally 1530x1020.
			preferredWidth = bi.getWidth();
			preferredHeight = bi.getHeight();
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			maximumBounds = ge.getMaximumWindowBounds();
			if (preferredWidth > maximumBounds.width) {
				preferredWidth = maximumBounds.width - 20;
			}
			if (preferredHeight > maximumBounds.height) {
				preferredHeight = maximumBounds.height - 20;
			}
			Dimension dim = determineSmallSize(bi, preferredWidth, preferredHeight);
			preferredHeight = dim.height;
			preferredWidth = dim.width;
			// These are the enclosing dialog's pack and placement, so the dialog resizes and
			// recentres around each new image.
			pack();
			setLocationRelativeTo(null);
		}

		/**
		 * All three size getters report the fitted image size, so pack() and BorderLayout size the
		 * dialog around the image.
		 */
		@Override
		public Dimension getPreferredSize() {
			return new Dimension(preferredWidth, preferredHeight);
		}

		@Override
		public Dimension getSize() {
			return new Dimension(preferredWidth, preferredHeight);
		}

		@Override
		public Dimension getMaximumSize() {
			return new Dimension(preferredWidth, preferredHeight);
		}

		public ImageFile getImageFile() {
			return imageFile;
		}

		public void setImageFile(ImageFile imageFile) {
			this.imageFile = imageFile;
		}
	}

}

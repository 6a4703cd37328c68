package ca.brabevel.www.bloom.thread;

import ca.brabevel.www.bloom.model.FacebookUser;
import ca.brabevel.www.bloom.util.gui.DialogUtils;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingWorker;

/**
 * SwingWorker class to return users icon of Facebook username.
 * 
 */
public class GetImageWorker extends SwingWorker<ImageIcon, Void>
{
	private FacebookUser user;
	private int thumbnailWidth = 50;
	private Object callingObj;
	private final Logger LOG = Logger.getLogger(getClass().getName());

	/**
	 * Creates Worker to retrieve a user's icon.
	 * 
	 * @param user The Facebook user.
	 * @param callingObj A JLabel to place the icon on when completed, or a JList that is left untouched.
	 * @param thumbWidth Size of the longer side of the thumbnail, or 0 to keep the original size.
	 */
	public GetImageWorker(FacebookUser user, Object callingObj, int thumbWidth)
	{
		this.user = user;
		this.callingObj = callingObj;
		this.thumbnailWidth = thumbWidth;

	}

	/*
	 * Use ImageIO to get user icon.
	 */
	protected ImageIcon doInBackground() throws Exception
	{
		BufferedImage img = ImageIO.read(user.getIconURL());
		
		// Determine thumbnail size from WIDTH and HEIGHT
		int width = img.getWidth();
		int height = img.getHeight();
		// A thumbnailWidth of 0 keeps the image at its original size.
		if (thumbnailWidth != 0) {
			if (width > height) {
				width = thumbnailWidth;
				// Landscape: the longer side becomes thumbnailWidth and the height keeps the
				// aspect ratio, e.g. 200x100 with 50 gives 50x25. The float cast stops integer
				// division from yielding 0.
				height = (int) (width * ((float) height / img.getWidth()));
			} else if (width == height) {
				width = thumbnailWidth;
				height = thumbnailWidth;
			} else {
				height = thumbnailWidth;
				// Portrait: the height becomes thumbnailWidth, e.g. 100x200 with 50 gives 25x50.
				width = (int) (height * ((float) width / img.getHeight()));
			}
		}

		// Create buffered image that does not support transparency
		BufferedImage thumbImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		// Create graphics which can be used to draw into the buffered image
		Graphics2D graphics2D = thumbImage.createGraphics();
		// Scale the image with bilinear interpolation
		graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		// Drawing into a TYPE_INT_RGB image drops any transparency in the source image.
		graphics2D.drawImage(img, 0, 0, width, height, null);
		// Clean-up
		graphics2D.dispose();

		return new ImageIcon(thumbImage);
	}

	@Override
	protected void done()
	{
		try {
			ImageIcon icon = get();
			// The icon is stored on the user before the label is updated, so list renderers can
			// read it.
			user.setIcon(icon);
			
			// A JList only gets the icon through the user model; any other non-null object must be
			// a JLabel, or the cast throws ClassCastException.
			if (callingObj != null && !(callingObj instanceof JList))
				((JLabel) callingObj).setIcon(icon);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
			LOG.log(Level.SEVERE, "Error Getting image", e);
			DialogUtils.showErrorMessage("Error while getting image", e);
		}

	}

}

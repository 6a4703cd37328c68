/*
 * A JLabel that paints one image on a black background, either at full size, fitted to the
 * available area, or scaled by a zoom factor, and can rotate it about its centre. iWidth and
 * iHeight hold the size actually drawn. setImage, setPercentage and setZoomFactor set them.
 * renderLoop runs on every paint, recomputes the available area from the owning ZoomImageFrame,
 * and then refits or resets that size depending on fitToScreen and zoomFactor. After drawing, the
 * drawn size becomes the preferred size, so an enclosing scroll pane can follow it.
 */
package ca.brabevel.www.easyalbum;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.PixelGrabber;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.graphics.GraphicsUtilities;

public class ZoomImage extends JLabel{

	private Image image;

	private int imageWidth, imageHeight;

	private float factor;

	private int screenWidth, screenHeight;

	private Dimension dim;

	private float screenFactor;

	private int maxUnitIncrement = 1;

	private BufferedImage bImage;

	private double zoomFactor = 1.0;

	/**
	 * iWidth and iHeight are the size drawn on screen; realWidth and realHeight are the bounds
	 * picked in the constructor.
	 */
	private int iWidth, iHeight, realWidth, realHeight;

	private boolean fitToScreen = false;

	private ZoomImageFrame zoomImageFrame;
	
	private boolean fullScreen;

	boolean  DEBUG = false;
	boolean rotate = false;
	/**
	 * Rotation in degrees, accumulated by rotateImg and applied about the component centre while
	 * rotate is true.
	 */
	private double degree = 0.0;
	private int xstart, ystart;
	


	ZoomImage(Image i, ZoomImageFrame zoomImageFrame) {
		this.zoomImageFrame = zoomImageFrame;
		image = i;

		// Converts the image to a screen-compatible format; the cast requires the argument to be a
		// BufferedImage.
		image = GraphicsUtilities.toCompatibleImage((BufferedImage) image);

		imageWidth = image.getWidth(null);
		imageHeight = image.getHeight(null);
		realWidth = imageWidth;
		realHeight = imageHeight;


		iWidth = imageWidth;
		iHeight = imageHeight;

		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();

		factor = (float) imageWidth / imageHeight;

		screenWidth = (int) ge.getMaximumWindowBounds().getWidth();
		
		screenHeight = (int) ge.getMaximumWindowBounds().getHeight()
				- zoomImageFrame.buttonPanel.getHeight() - 10;



		// the screen ratio
		screenFactor = screenWidth / screenHeight;

		// An image that fits keeps its size. Otherwise the whole area is used without regard to
		// aspect ratio, so 4000x3000 on a 1920x1040 area gives 1920x1040.
		if (imageHeight <= screenHeight && imageWidth <= screenWidth) {
			realWidth = imageWidth;
			realHeight = imageHeight;
		} else {
			realWidth = screenWidth;
			realHeight = screenHeight;
		}


	}

	@Override
	public void paintComponent(Graphics g) {

		super.paintComponent(g);

		renderLoop(g);
	}


	public void renderLoop(Graphics g) {

		// The available area is read again on each paint, so resizing the frame refits the image.
		// When the EXIF panel is shown, the width comes from the scroll pane's viewport.
		if (!fullScreen) {
			Dimension s = zoomImageFrame.getSize();
			if(DEBUG) System.out.println(s.width + ":" + s.height);
			screenHeight = s.height - zoomImageFrame.buttonPanel.getHeight() - 60;
			if(zoomImageFrame.getExifPanel().isVisible()) {
				screenWidth = zoomImageFrame.getSpane().getViewport().getWidth();
			}else {
				screenWidth = s.width;
			}
		} else {
			Dimension s = this.getSize();	
			screenHeight = s.height;
			if(zoomImageFrame.getExifPanel().isVisible()) {
				screenWidth = zoomImageFrame.getSpane().getViewport().getWidth();
			}else {
				screenWidth = s.width;
			}
		}

		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
			RenderingHints.VALUE_INTERPOLATION_BICUBIC);

		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		
		if(rotate) {
			// The rotation is applied before the black fill, so both the fill and the image are
			// drawn rotated.
			g2.rotate(Math.toRadians(degree), this.getWidth()/2, this.getHeight()/2);
		}
		
		g2.setColor(Color.BLACK);
		g2.fillRect(0, 0, this.getWidth(), this.getHeight());

		
		
		if (image != null) {

			float ratio = 0;
			if (fitToScreen) {
				// Fitting happens only at zoom 1.0 and only when the image reaches the area on
				// either side. The longer side is fitted first and the other is then clamped. For
				// 3840x2880 in 1920x1000, width becomes 1920 and height 1440, which is too tall,
				// so height becomes 1000 and width (int)(1920/1.44) = 1333.
				if ((imageWidth >= screenWidth || imageHeight >= screenHeight)
					&& zoomFactor == 1.0) {
					if ((imageWidth >= screenWidth || imageHeight >= screenHeight)) {
						if (imageWidth > imageHeight) {
							ratio = (float) iWidth / screenWidth;
							iWidth = screenWidth;
							iHeight = (int) (iHeight / ratio);
							if (iHeight > screenHeight) {
								ratio = (float) iHeight / screenHeight;
								iHeight = screenHeight;
								iWidth = (int) (iWidth / ratio);
							}

						} else {
							ratio = (float) iHeight / screenHeight;
							iHeight = screenHeight;
							iWidth = (int) (iWidth / ratio);
							if (iWidth > screenWidth) {
								ratio = (float) iWidth / screenWidth;
								iWidth = screenWidth;
								iHeight = (int) (iHeight / ratio);
							}
						}
					}
				}
			} else if (zoomFactor == 1.0) {

				iWidth = imageWidth;
				iHeight = imageHeight;
			}

			if(DEBUG) {
				System.out.println("iWidth" + iWidth + ": " + iHeight);
				System.out.println("Factor: " + zoomFactor);
				System.out.println("Calc: " + (screenWidth - iWidth) / 2);
				System.out.println("Ration or" + (float) imageWidth / imageHeight);
				System.out.println("Ration now" + (float) iWidth / iHeight);
			}
			
			int xcoord = 0, yccord = 0;
			// Centres the image when either side fits. A side that does not fit starts at 0.
			if(screenWidth >= iWidth || screenHeight >= iHeight) {
				xcoord =  Math.max(0, (screenWidth - iWidth) / 2);
				yccord =  Math.max(0, (screenHeight - iHeight) / 2);
			}


			g2.drawImage(image, xcoord, yccord, iWidth, iHeight, null);
			this.setPreferredSize(new Dimension(iWidth, iHeight));	
			revalidate();

		} else {
			if (!zoomImageFrame.isLast()) {
				g2.drawString("Loading...", this.getSize().width / 2, this
					.getSize().height / 2);
			}
		}

	}

	/**
	 * A BufferedImage is returned unchanged. Otherwise ImageIcon waits for the pixels to load, and
	 * the image is copied unscaled at 0,0 into a new image. With a screen, the new image has the
	 * given width and height; when headless, it takes the source's own size.
	 */
	public BufferedImage toBufferedImage(Image image, int width, int height) {
		long s = System.currentTimeMillis();
		if (image instanceof BufferedImage) {
			if(DEBUG) System.out
				.println("startToBuffered: " + (System.currentTimeMillis() - s));
			return (BufferedImage) image;
		}

		// This code ensures that all the pixels in the image are loaded.
		image = new ImageIcon(image).getImage();

		// Determine if the image has transparent pixels
		boolean hasAlpha = hasAlpha(image);

		// Create a buffered image with a format that's compatible with the
		// screen
		BufferedImage bimage = null;
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		try {
			// Determine the type of transparency of the new buffered image
			int transparency = Transparency.OPAQUE;
			if (hasAlpha) {
				transparency = Transparency.BITMASK;
			}

			// Create the buffered image
			GraphicsDevice gs = ge.getDefaultScreenDevice();
			GraphicsConfiguration gc = gs.getDefaultConfiguration();
			bimage = gc.createCompatibleImage(width, height, transparency);
		} catch (HeadlessException e) {
		} // No screen

		if (bimage == null) {
			// Create a buffered image using the default color model
			int type = BufferedImage.TYPE_INT_RGB;
			if (hasAlpha) {
				type = BufferedImage.TYPE_INT_ARGB;
			}
			bimage = new BufferedImage(image.getWidth(null), image.getHeight(null), type);
		}

		// Copy image to buffered image
		Graphics g = bimage.createGraphics();

		// Paint the image onto the buffered image
		g.drawImage(image, 0, 0, null);
		g.dispose();
		
		if(DEBUG) System.out.println("ToBuffered: " + (System.currentTimeMillis() - s));

		return bimage;

	}


	/**
	 * @param image
	 *            the image to set
	 */
	public  void setImage(Image image) {
		this.image = null;
		this.image = image;
		// Off the event thread the image is replaced but the stored sizes are not, so they still
		// describe the previous image until a later call on the event thread.
		if (SwingUtilities.isEventDispatchThread() && image != null) {
			imageWidth = image.getWidth(null);
			imageHeight = image.getHeight(null);

			iWidth = imageWidth;
			iHeight = imageHeight;
		}
		this.repaint();
	}

	/**
	 * @return the image
	 */
	public Image getImage() {
		return image;
	}
	
	public void rotateImg(double degree) {
		// Only the increment is reduced mod 360, not the total: 450 adds 90, and four calls of 90
		// leave degree at 360. Once set, rotate stays true within this class.
		this.degree += degree % 360;
		rotate = true;
		this.repaint();
	}

	public boolean hasAlpha(Image image) {
		// If buffered image, the color model is readily available
		if (image instanceof BufferedImage) {
			BufferedImage bimage = (BufferedImage) image;
			return bimage.getColorModel().hasAlpha();
		}

		// Use a pixel grabber to retrieve the image's color model;
		// grabbing a single pixel is usually sufficient enough
		PixelGrabber pg = new java.awt.image.PixelGrabber(image, 0, 0, 1, 1, false);
		try {
			pg.grabPixels();
		} catch (InterruptedException e) {
		}

		// Get the image's color model
		ColorModel cm = pg.getColorModel();
		return cm.hasAlpha();
	}

	public int getRealWidth() {
		return realWidth - 10;
	}

	public int getRealHeight() {
		return realHeight - 10;
	}

	public double getZoomFactor() {
		return zoomFactor;
	}

	public void setZoomFactor(double f) {

		// setFitToScreen resets zoomFactor to 1.0 first, so an f at or below 0.001 leaves the zoom
		// at 1.0 and scales by 1. Height follows the width's change: 1000x750 with f 1.5 becomes
		// 1500x1125.
		setFitToScreen(true);
		if (f > (0.001)) {
			zoomFactor = f;
		}
		float oldIWidth = iWidth;

		if(DEBUG) System.out.println("Factor: " + f);
		iWidth = (int) (iWidth * zoomFactor);

		iHeight = (int) (iHeight * iWidth / oldIWidth);

		if(DEBUG) System.out.println(iWidth + ", " + iHeight);
		repaint();

	}

	public void setPercentage(float percentage) {
		zoomFactor = percentage;

		// This is an absolute scale from the image's own size, so 0.5 on 4000x3000 gives
		// 2000x1500. Fit mode is left as it is.
		iWidth = (int) (imageWidth * percentage);
		iHeight = (int) (imageHeight * percentage);

		repaint();
	}

	public Dimension getPreferredScrollableViewportSize() {
		return new Dimension(iWidth, iHeight);
	}

	public int getScrollableBlockIncrement(Rectangle visibleRect,
		int orientation, int direction) {
		if (orientation == SwingConstants.HORIZONTAL)
			return visibleRect.width - maxUnitIncrement;
		else
			return visibleRect.height - maxUnitIncrement;
	}

	public boolean getScrollableTracksViewportHeight() {
		return false;
	}

	public boolean getScrollableTracksViewportWidth() {
		return false;
	}

	public int getScrollableUnitIncrement(Rectangle visibleRect,
		int orientation, int direction) {

		int currentPosition = 0;
		if (orientation == javax.swing.SwingConstants.HORIZONTAL)
			currentPosition = visibleRect.x;
		else
			currentPosition = visibleRect.y;
		// Positions snap to multiples of maxUnitIncrement. While it is 1, both directions give 1:
		// from position 37, backward yields 0 and so returns 1, and forward yields 38-37 = 1.
		if (direction < 0) {
			int newPosition = currentPosition
				- (currentPosition / maxUnitIncrement) * maxUnitIncrement;
			return (newPosition == 0) ? maxUnitIncrement : newPosition;
		} else {
			return ((currentPosition / maxUnitIncrement) + 1)
				* maxUnitIncrement - currentPosition;
		}
	}

	int getIWidth() {
		// Multiplies the stored width by zoomFactor, so iWidth 1500 at factor 1.5 returns 2250.
		return (int) (iWidth * zoomFactor);
	}

	void setIWidth(int width) {
		iWidth = width;
	}

	int getIHeight() {
		return (int) (iHeight * zoomFactor);
	}

	void setIHeight(int height) {
		iHeight = height;
	}

	boolean isFitToScreen() {
		return fitToScreen;
	}

	/**
	 * Any change of fit mode also resets zoomFactor to 1.0, which lets renderLoop refit or reset
	 * the size on the next paint.
	 */
	void setFitToScreen(boolean fitToScreen) {
		zoomFactor = 1.0;
		this.fitToScreen = fitToScreen;
		repaint();
	}

	/**
	 * @param fullScreen the fullScreen to set
	 */
	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

	/**
	 * @return the fullScreen
	 */
	public boolean isFullScreen() {
		return fullScreen;
	}

	public int getXstart() {
		return xstart;
	}

	public void setXstart(int xstart) {
		// Adds to the stored offset rather than replacing it; setYstart does the same.
		this.xstart += xstart;
	}

	public int getYstart() {
		return ystart;
	}

	public void setYstart(int ystart) {
		this.ystart += ystart;
	}

}

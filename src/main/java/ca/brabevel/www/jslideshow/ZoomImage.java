package ca.brabevel.www.jslideshow;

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

/**
 * Panel that displays the image
 * 
 * 
 */

public class ZoomImage extends JLabel {

	private Image image;
	private int imageWidth;
	private int imageHeight;
	private float factor;

	private int screenWidth;
	private int screenHeight;
	private float screenFactor;

	private int maxUnitIncrement = 1;

	private double zoomFactor = 1;

	private int iWidth;
	private int iHeight;
	
	private int realWidth;
	private int realHeight;
	
	private boolean fitToScreen = false;
	private boolean fullScreen;

	boolean DEBUG = false;
	boolean rotate  = false;
	private double degree = 0.0;
	
	private int xstart;
	private int ystart;
	
	private float alphaComposite = 0.25f;	

	/**
	 * The screen size defaults to 640x480 until setScreenWidth and setScreenHeight are called.
	 */
	ZoomImage(Image i) {
		screenHeight = 480;
		screenWidth = 640;
		
		if (i != null){
			setUpDimensions(i);
		}
	}

	/**
	 * realWidth and realHeight are set only here; setImage leaves them unchanged.
	 */
	public void setUpDimensions(Image i) {
		image = i;
		imageWidth = image.getWidth(null);
		imageHeight = image.getHeight(null);
		
		realWidth = imageWidth;
		realHeight = imageHeight;

		iWidth = imageWidth;
		iHeight = imageHeight;
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		renderLoop(g);
	}

	public void renderLoop(Graphics g) {

		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_QUALITY);
			if (rotate){
				g2.rotate(Math.toRadians(degree), getWidth() / 2, getHeight() / 2);
			}
		
		g2.setColor(Color.BLACK);
		g2.fillRect(0, 0, getWidth(), getHeight());
		if (image != null) {
			float ratio = 0;
			if (fitToScreen) {
				// Fitting happens only at zoom 1 and only when the image reaches the screen size
				// in at least one dimension. The image is scaled along its longer side, then
				// clamped on the other side. Example: 2000x1000 on 640x480 gives a ratio of 3.125,
				// so the result is 640x320.
				if (
				((imageWidth >= screenWidth) || (imageHeight >= screenHeight))
						&& (zoomFactor == 1)
						&& ((imageWidth >= screenWidth) || (imageHeight >= screenHeight))) {
					// iWidth and iHeight are scaled in place, so later paints start from the
					// fitted size. Once it fits, the ratio becomes 1 and the size stays stable.
					if (imageWidth > imageHeight) {
						ratio = iWidth / (float) screenWidth;
						iWidth = screenWidth;
						iHeight = (int) (iHeight / ratio);
						if (iHeight > screenHeight) {
							ratio = iHeight / (float) screenHeight;
							iHeight = screenHeight;
							iWidth = (int) (iWidth / ratio);
						}
					} else {
						ratio = iHeight / (float) screenHeight;
						iHeight = screenHeight;
						iWidth = (int) (iWidth / ratio);
						if (iWidth > screenWidth) {
							ratio = iWidth / (float) screenWidth;
							iWidth = screenWidth;
							iHeight = (int) (iHeight / ratio);
						}
					}
				}
			} else if (zoomFactor == 1) {
				iWidth = imageWidth;
				iHeight = imageHeight;
			}

			if (DEBUG) {
				System.out.println("iWidth" + iWidth + ": " + iHeight);
				System.out.println("Factor: " + zoomFactor);
				System.out.println("Calc: " + ((screenWidth - iWidth) / 2));
				System.out
						.println("Ration or" + ((float) imageWidth / imageHeight));
				System.out.println("Ration now" + ((float) iWidth / iHeight));
			}

			int xcoord = 0;
			int ycoord = 0;
			// This centres the image. If the image is larger than the screen in only one
			// dimension, the offset for that dimension is negative. Both offsets stay 0 only when
			// the image exceeds the screen in both dimensions.
			if ((screenWidth >= iWidth) || (screenHeight >= iHeight)) {
				xcoord = (screenWidth - iWidth) / 2;
				ycoord = (screenHeight - iHeight) / 2;

			}

			if (DEBUG) {
				System.out.println("Screen Height: " + screenHeight);
			}
			g2.drawImage(image, xcoord, ycoord, iWidth, iHeight, null);

			// Preferred size follows the drawn size on every paint, so an enclosing scroll pane
			// tracks the zoom.
			setPreferredSize(new Dimension(iWidth, iHeight));
			revalidate();

		} else {

			g2.setColor(Color.WHITE);
			g2.drawString("Loading...", getSize().width / 2,
					getSize().height / 2);
		}
	}

	public BufferedImage toBufferedImage(java.awt.Image image, int width,
			int height) {
		long s = System.currentTimeMillis();
		// A BufferedImage is returned unchanged, and width and height are ignored.
		if (image instanceof BufferedImage) {
			if (DEBUG) {
				System.out.println("startToBuffered: "
						+ (System.currentTimeMillis() - s));
			}
			return (BufferedImage) image;
		}

		// This code ensures that all the pixels in the image are loaded
		image = new ImageIcon(image).getImage();
		// Determine if the image has transparent pixels
		boolean hasAlpha = hasAlpha(image);

		// Create a buffered image with a format that's compatible with the
		// screen
		BufferedImage bimage = null;
		GraphicsEnvironment ge = GraphicsEnvironment
				.getLocalGraphicsEnvironment();
		try {
			// Determine the type of transparency of the new buffered image
			int transparency = Transparency.OPAQUE;
			if (hasAlpha) {
				transparency = Transparency.BITMASK;
			}

			// Create the buffered image
			GraphicsDevice gs = ge.getDefaultScreenDevice();
			GraphicsConfiguration gc = gs.getDefaultConfiguration();
			// The compatible image uses the width and height arguments. The fallback below uses
			// the image's own dimensions instead.
			bimage = gc.createCompatibleImage(width, height, transparency);
		} catch (HeadlessException e) {
			// The system does not have a screen
		}

		if (bimage == null) {
			// Create a buffered image using the default color model
			int type = BufferedImage.TYPE_INT_RGB;
			if (hasAlpha) {
				type = BufferedImage.TYPE_INT_ARGB;
			}
			bimage = new BufferedImage(image.getWidth(null),
					image.getHeight(null), type);
		}

		// Copy image to buffered image
		Graphics g = bimage.createGraphics();
		// Paint the image onto the buffered image
		g.drawImage(image, 0, 0, null);
		g.dispose();
		if (DEBUG) {
			System.out
					.println("ToBuffered: " + (System.currentTimeMillis() - s));
		}
		return bimage;

	}

	public void setImage(Image image) {
		this.image = null;
		this.image = image;
		// Off the event dispatch thread only the reference is replaced. The stored dimensions keep
		// the previous image's values.
		if (SwingUtilities.isEventDispatchThread()){
			if (image != null) {
				imageWidth = image.getWidth(null);
				imageHeight = image.getHeight(null);
	
				iWidth = imageWidth;
				iHeight = imageHeight;
			}
		}
		repaint();
	}

	public Image getImage() {
		return image;
	}

	public void rotateImg(double degree) {
		// The modulo applies to each increment, not to the running total, so degree can grow past
		// 360. Rotation is about the component's centre.
		this.degree += degree % 360;
		rotate = true;
		repaint();
	}

	public boolean hasAlpha(Image img) {
		// If buffered image, the color model is readily available
		if (img instanceof BufferedImage) {
			BufferedImage bimage = (BufferedImage) img;
			return bimage.getColorModel().hasAlpha();
		}

		// Use a pixel grabber to retrieve the image's color model;
		// grabbing a single pixel is usually sufficient
		PixelGrabber pg = new PixelGrabber(img, 0, 0, 1, 1, false);
		// An interruption is ignored, and the colour model is read anyway.
		try {
			pg.grabPixels();
		} catch (InterruptedException e) {
		}

		// Get the image's color model
		ColorModel cm = pg.getColorModel();
		return cm.hasAlpha();
	}

   public int getRealWidth(){
	   // Both real sizes are reported 10 pixels smaller than the original image.
	   return realWidth-10;
   }

   public int getRealHeight(){
	   return realHeight-10;
   }

	public double getZoomFactor() {
		return zoomFactor;
	}


	public void setZoomFactor(double f) {
		// This first resets zoom to 1. A factor of 0.001 or less is ignored, so zoom stays at 1.
		setFitToScreen(true);
		
		if(f > 0.001)
		this.zoomFactor = f;
		float oldIWidth = iWidth;
		if(DEBUG) System.out.println("Factor: " + f);
		iWidth = (int) (iWidth * zoomFactor);
		// Height is scaled by the same ratio as width, which keeps the aspect. Example: 640x320 at
		// f 1.5 becomes 960x480.
		iHeight = (int) ((iHeight * iWidth) / oldIWidth);
		if(DEBUG)	System.out.println(iWidth + ", " + iHeight);
		repaint();
	}
	
	public void setPercentage(float percentage)
	{
		this.zoomFactor = percentage;
		// The percentage is applied to the original image size, not the current size. For example,
		// 0.5 of 2000x1000 gives 1000x500.
		iWidth = (int) (imageWidth * percentage);
		iHeight = (int) (imageHeight * percentage);
		repaint();
	}

	/**
	 * Return the preferred size of the viewport for a view component. For
	 * example, the preferred size of a <code>JList</code> component is the size
	 * required to accommodate all of the cells in its list however the value of
	 * <code>preferredScrollableViewportSize</code> is the size required for
	 * <code>JList.getVisibleRowCount()</code> rows. A component without any
	 * properties that would affect the viewport size should just return
	 * <code>getPreferredSize()</code> here.
	 * 
	 * @return The preferredSize of a JViewport whose view is this Scrollable.
	 * @see JViewport#getPreferredSize
	 */
	public Dimension getPreferredScrollableViewportSize() {
		return new Dimension(iWidth, iHeight);
	}

	/**
	 * Components that display logical rows or columns should compute the
	 * scroll increment that will completely expose one block of rows or
	 * columns, depending on the value of orientation.
	 * <p>
	 * Scrolling containers, like JScrollPane, will use this method each time
	 * the user requests a block scroll.
	 * 
	 * @param visibleRect The view area visible within the viewport
	 * @param orientation Either SwingConstants.VERTICAL or SwingConstants.HORIZONTAL.
	 * @param direction Less or equal to zero to scroll up/back, greater than
	 * zero for down/forward.
	 * @return The "block" increment for scrolling in the specified direction.
	 * This value should always be positive.
	 * @see JScrollBar#setBlockIncrement
	 * @see SwingConstants#VERTICAL
	 * @see SwingConstants#HORIZONTAL
	 */
	public int getScrollableBlockIncrement(Rectangle visibleRect,
			int orientation, int direction) {
		// A block scroll moves one unit less than the visible extent, so one unit of the previous
		// view stays visible.
		if (orientation == SwingConstants.HORIZONTAL)
			return visibleRect.width - maxUnitIncrement;
		else
			return visibleRect.height - maxUnitIncrement;
	}

	/**
	 * Return true if a viewport should always force the height of this
	 * Scrollable to match the height of the viewport. For example a
	 * columnar text view that flowed text in left to right columns could
	 * effectively disable vertical scrolling by returning true here.
	 * <p>
	 * Scrolling containers, like JViewport, will use this method each time
	 * they are validated.
	 * 
	 * @return True if a viewport should force the Scrollables height to
	 * match its own.
	 */
	public boolean getScrollableTracksViewportHeight() {
		return false;
	}

	/**
	 * Return true if a viewport should always force the width of this
	 * Scrollable to match the width of the viewport. For example a normal
	 * text view that supported line wrapping would return true here, since it 
	 * would be undesirable for wrapped lines to disappear beyond the right 
	 * edge of the viewport. Note that returning true for a Scrollable 
	 * whose ancestor is a JScrollPane effectively disables horizontal 
	 * scrolling. 
	 * <p> 
	 * Scrolling containers, like JViewport, will use this method each 
	 * time they are validated. 
	 * 
	 * @return True if a viewport should force the Scrollable's width to match 
	 *			its own. 
	 */ 
	public boolean getScrollableTracksViewportWidth() { 
		return false; 
	} 

	/** 
	 * Components that display logical rows or columns should compute 
	 * the scroll increment that will completely expose one new row 
	 * or column, depending on the value of orientation. Ideally, 
	 * components should handle a partially exposed row or column by
	 * returning the distance required to completely expose the item.
	 * <p> 
	 * Scrolling containers, like JScrollPane, will use this method 
	 * each time the user requests a unit scroll. 
	 *
	 * @param visibleRect The view area visible within the viewport 
	 * @param orientation Either SwingConstants.VERTICAL or SwingConstants.HORIZONTAL. 
	 * @param direction Less or equal to zero to scroll up/back, greater than zero for 
	 *					down/forward.
	 * @return The "unit" increment for scrolling in the specified direction 
	 * @see JScrollBar#setUnitIncrement 
	 * @see SwingConstants#VERTICAL 
	 * @see SwingConstants#HORIZONTAL  
	 */
	public int getScrollableUnitIncrement(Rectangle visibleRect, 
			int orientation, 
			int direction) {
		//Get the current position. 
		int currentPosition = 0; 
		if (orientation == SwingConstants.HORIZONTAL) { 
			currentPosition = visibleRect.x; 
		} else { 
			currentPosition = visibleRect.y; 
		} 

		//Return the number of pixels between currentPosition 
		//and the nearest maxUnitIncrement boundary in the 
		//scrolling direction. 
		if (direction < 0) { 
			// With maxUnitIncrement at 1, both branches always return 1.
			int newPosition = currentPosition - 
			(currentPosition / maxUnitIncrement)
			* maxUnitIncrement;
			return (newPosition == 0) ? maxUnitIncrement : newPosition; 
		} else { 
			return ((currentPosition / maxUnitIncrement) + 1)
			* maxUnitIncrement 
			- currentPosition; 
		}
	}


	int getIWidth() {
		// This returns the stored width multiplied by the current zoom factor, not the stored
		// width itself.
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
	void setFitToScreen(boolean fitToScreen) {
		// Toggling fit mode always resets zoom to 1.
		this.zoomFactor = 1;
		this.fitToScreen = fitToScreen;
		repaint();
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

	/**
	 * @return the xstart
	 */
	public int getXstart() {
		return xstart;
	}

	/**
	 * @param xstart the offset to add to xstart
	 */
	public void setXstart(int xstart) {
		// This adds the argument to the current value instead of replacing it. The same applies to
		// setYstart.
		this.xstart += xstart;
	}

	/**
	 * @return the ystart
	 */
	public int getYstart() {
		return ystart;
	}

	/**
	 * @param ystart the offset to add to ystart
	 */
	public void setYstart(int ystart) {
		this.ystart += ystart;
	}
	/**
	 * @return the screenWidth
	 */
	public int getScreenWidth() {
		return screenWidth;
	}

	/**
	 * @param screenWidth the screenWidth to set
	 */
	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	/**
	 * @return the screenHeight
	 */
	public int getScreenHeight() {
		return screenHeight;
	}

	/**
	 * @param screenHeight the screenHeight to set
	 */
	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	/**
	 * @return the alphaComposite
	 */
	public float getAlphaComposite() {
		return alphaComposite;
	}

	/**
	 * @param alphaComposite the alphaComposite to set
	 */
	public void setAlphaComposite(float alphaComposite) {
		this.alphaComposite = alphaComposite;
	}


}

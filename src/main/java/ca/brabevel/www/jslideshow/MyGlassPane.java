/*
 * Paints a translucent grey rounded box, 200 by 80 pixels, centred 10 pixels above the bottom
 * edge, showing image/total, the image width and height, the time value and two arrow icons.
 * Callers store values through the setters and repaint; paintComponent reads them and records the
 * box origin in xstart and ystart, which getNextRect and getPreviousRect use, so their areas match
 * the last paint.
 */
package ca.brabevel.www.jslideshow;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Draw the translucent info box over the zoomed image.
 * Show information about the image that's being viewed.
 *
 */

public class MyGlassPane extends JComponent {
			
	int width;
	int height;
	
	int imgWidth;
	int imgHeight;
	float speed;

	int image;
	int totalImages;
	
	private static BasicStroke stroke = new BasicStroke(4);
	
	static final Font font = UIManager.getFont("Label.font").deriveFont(14F);
		
	final static ImageIcon imgNext = new ImageIcon(ZoomImageFrame.class.getResource("/ca/brabevel/www/jslideshow/img/24-arrow-next.png"));
	final static ImageIcon imgPrev = new ImageIcon(ZoomImageFrame.class.getResource("/ca/brabevel/www/jslideshow/img/24-arrow-previous.png"));
	private static final int HEIGHT = 80;
	private static final int WIDTH = 200;
	int xstart;
	int ystart;
	/**
	 * Shared by both rectangle getters, so each call overwrites the bounds the other returned.
	 */
	Rectangle rect = new Rectangle();
	/**
	 * Drawing code
	 */
	protected void paintComponent(Graphics g) {
		width = getWidth();
		height = getHeight();
		
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		
		// Everything drawn afterwards, text and icons included, is blended at 70 percent opacity.
		AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.7f);
		g2.setComposite(composite);
		g2.setColor(Color.GRAY);
		// In an 800 by 600 component ystart is 600 - 80 - 10 = 510 and xstart is (800 - 200) / 2 =
		// 300.
		ystart = getHeight() - HEIGHT - 10;
		xstart = (getWidth() - WIDTH) / 2;
		RoundRectangle2D rect = new RoundRectangle2D.Double(xstart,ystart, WIDTH, HEIGHT,
				20, 20);
		g2.fill(rect);
		g2.setBackground(Color.RED);
		g2.draw(rect);
		g2.setStroke(stroke);
		g2.setPaint(null);
		g2.setColor(Color.WHITE);
		g2.setFont(font);
		int x =  55;
		int y = 20;
		g2.drawString(image + "/" + totalImages, xstart + 20, ystart + y );
		g2.drawString("Width: ", xstart + 20, ystart + y + 20);
		g2.drawString(String.valueOf(imgWidth), xstart + x + 10, ystart + y + 20);
		g2.drawString("Height: ", xstart + x + 50, ystart + y + 20);
		g2.drawString(String.valueOf(imgHeight), xstart + x + 105, ystart + y + 20);
		g2.drawString("Time: ", xstart + 20, ystart + (y + 40));
		g2.drawString(String.valueOf(speed), xstart + x + 25, ystart + (y + 40));
		g2.drawImage(imgNext.getImage(), xstart + 170, ystart + 55, this);
		g2.drawImage(imgPrev.getImage(), xstart + 140, ystart + 55, this);

		g2.dispose();
	}


	public int getImgWidth() {
		return imgWidth;
	}


	public void setImgWidth(int imgWidth) {
		this.imgWidth = imgWidth;
	}


	public int getImgHeight() {
		return imgHeight;
	}


	public void setImgHeight(int imgHeight) {
		this.imgHeight = imgHeight;
	}


	public float getSpeed() {
		return speed;
	}


	public void setSpeed(float speed) {
		this.speed = speed;
	}


	public int getImage() {
		return image;
	}


	public void setImage(int image) {
		this.image = image;
	}


	public int getTotalImages() {
		return totalImages;
	}


	public void setTotalImages(int totalImages) {
		this.totalImages = totalImages;
	}
	
	public Rectangle getNextRect(){
		// Matches where the next icon is drawn; with the origin above it covers x 470 to 494 and y
		// 565 to 589, and before the first paint the origin is 0,0.
		rect.setBounds(xstart + 170,ystart + 55, 24,24);
		return rect;
	}
	
	public Rectangle getPreviousRect(){
		rect.setBounds(xstart + 140,ystart + 55, 24,24);
		return rect;
	}
}

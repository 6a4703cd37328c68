/*
 * Paints a translucent grey rounded box, centred horizontally near the bottom of the component,
 * showing the image counter, the image width and height, the time value and next/previous arrow
 * icons. The setters only store the values, and the next repaint draws them. Each paint also
 * records the box's corner in xstart and ystart, which getNextRect and getPreviousRect use to
 * report where the arrows were drawn, so hit tests match the last paint.
 */
package ca.brabevel.www.easyalbum.Panel;

import ca.brabevel.www.easyalbum.EasyAlbum;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.UIManager;

public class MyGlassPane extends JComponent{
	int width, height;
	int imgWidth, imgHeight;
	float speed;
	int image, totalImages;

	private static BasicStroke stroke = new BasicStroke(4);
	final static Font font = UIManager.getFont("Label.font").deriveFont(14f);

	final static ImageIcon imgNext = new ImageIcon(EasyAlbum.class.getResource("img/24-arrow-next.png"));
	final static ImageIcon imgPrev = new ImageIcon(EasyAlbum.class.getResource("img/24-arrow-previous.png"));

	/**
	 * Fixed box size in pixels; the text and arrow offsets below are hand-placed to fit inside it.
	 */
	private static final int HEIGHT = 80;
	private static final int WIDTH = 200;

	static final LinearGradientPaint gradient = new LinearGradientPaint(0f, 0f , 0f, 20f , new float[] {0.2f , 0.5f , 0.51f, 0.7f}, new Color[] {Color.BLACK, Color.BLACK, Color.WHITE, Color.BLACK});

	/**
	 * Zero until the first paint, so the arrow rectangles sit at the top-left before then.
	 */
	int xstart; 
	int ystart;

	@Override
	protected void paintComponent(Graphics g) {
		width = getWidth();
		height = getHeight();
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.7f);  
		g2.setComposite(composite);

		//all shapes are grey
		g2.setColor(Color.GRAY);

		//create a round rect horizontally centered near the bottom of the frame
		ystart = getHeight()-HEIGHT-10;
		// With an 800 by 600 pane, xstart is (800-200)/2 = 300 and ystart is 600-80-10 = 510.
		xstart = (getWidth()-WIDTH)/2;

		RoundRectangle2D rect = new RoundRectangle2D.Double(xstart,
				ystart,
				WIDTH,
				HEIGHT,
				20.0,
				20.0);

		g2.fill(rect);

		g2.setPaint(gradient);
		g2.setBackground(Color.RED);
		g2.draw(rect);

		//paint the text in the round rect
		g2.setStroke(stroke);
		g2.setPaint(null);
		g2.setColor(Color.WHITE);

		g2.setFont(font);
		// Offsets are from the box corner: three text rows 20 px apart, plus two label/value
		// columns on the middle row.
		g2.drawString(image+"/"+totalImages, xstart+20, ystart+20);
		g2.drawString("Width: ", xstart+20, ystart+40);
		g2.drawString(String.valueOf(imgWidth), xstart+65, ystart+40);
		g2.drawString("Height: ", xstart+105, ystart+40);
		g2.drawString(String.valueOf(imgHeight), xstart+160, ystart+40);
		g2.drawString("Time: ", xstart+20, ystart+60);
		g2.drawString(String.valueOf(speed), xstart+80, ystart+60);

		//add navigation arrows
		g2.drawImage(imgNext.getImage(), xstart+170,ystart+55,this);
		g2.drawImage(imgPrev.getImage(), xstart+140,ystart+55,this);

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

	/**
	 * One shared Rectangle serves both getters, so calling either one overwrites a rectangle
	 * returned earlier.
	 */
	Rectangle rect = new Rectangle();
	public 	Rectangle getNextRect(){
		rect.setBounds(xstart+170,ystart+55,24,24);
		return rect;
	}

	public Rectangle getPreviousRect() {
		rect.setBounds(xstart+140,ystart+55,24,24);
		return rect;
	}
}

/*
 * Paints a translucent box centred near the bottom of the image display frame, showing the current
 * image number over the total and a play or pause glyph. It also sits over the frame's panels as a
 * mouse layer. Clicks, presses, releases and moves are converted to the coordinates of the deepest
 * component under the pointer in each of several panels, and re-sent there. paintComponent
 * computes the box and glyph positions that getPlayRect, getNextRect and getPreviousRect read, so
 * those rectangles reflect the last paint.
 */
package ca.brabevel.www.bloom.gui.imagedisp;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.util.Utils;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.GeneralPath;
import java.awt.geom.RoundRectangle2D;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class MyGlassPane extends JComponent implements MouseListener, MouseMotionListener
{
	private int imgWidth;
	private int imgHeight;
	private float speed;
	// the current image displayed
	private int image;
	// the total images in the directory
	private int totalImages;


	/**
	 * The four-pixel stroke gives the pause bars their thickness.
	 */
	private static BasicStroke		stroke	= new BasicStroke(4.0f);

	final static Font				font	= UIManager.getFont("Label.font").deriveFont(14f).deriveFont(Font.BOLD);
	final static ImageIcon imgNext = new ImageIcon(Bloom.class.getResource("/ca/brabevel/www/bloom/img/24-arrow-next.png"));
	final static ImageIcon imgPrev = new ImageIcon(Bloom.class.getResource("/ca/brabevel/www/bloom/img/24-arrow-previous.png"));

	/**
	 * Box size in pixels. WIDTH is static and changed through setWIDTH, so it is shared by every
	 * instance.
	 */
	private static int				HEIGHT	= 60;
	private static int				WIDTH	= 200;
	/**
	 * Size of the play triangle and the pause bars.
	 */
	private static int tHeight = 20;
	private static int tWidth = 15;
	int xstart;
	int ystart;
	Rectangle rect = new Rectangle();
	Rectangle playRect = new Rectangle();
	ImageDisplayFrame			frame;

	private int tStartx;
	private int tStarty;
	private boolean play = true;
	/**
	 * Extra lift, in pixels, of the box above its default place 10 px from the bottom.
	 */
	private int topX = 0;

	public MyGlassPane(ImageDisplayFrame frame)
	{
		this.frame = frame;
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		Graphics2D g2d = (Graphics2D) g;

		// take any hints from the system
		if (Utils.desktopHints != null)
		{
			g2d.addRenderingHints(Utils.desktopHints);
		}
		// add some of our own
		g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

		// Sixty percent opacity applies to everything drawn afterward, including the text and the
		// glyph.
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.60f));
		g2d.setColor(Color.GRAY);

		// With a 1000 x 600 pane and topX 0, ystart is 600 - 60 - 10 = 530 and xstart is (1000 -
		// 200) / 2 = 400.
		ystart = getHeight() - HEIGHT - 10 - topX;
		xstart = (getWidth() - WIDTH) / 2;
		g2d.fill(new RoundRectangle2D.Double(xstart, ystart, WIDTH, HEIGHT, 20, 20));
		g2d.setStroke(stroke);
		g2d.setPaint(null);

		g2d.setColor(Color.white);
		g2d.setFont(font);
		FontMetrics fontMetrics = g2d.getFontMetrics();
		String strText = image + "/" + totalImages;
		int width = fontMetrics.stringWidth(strText);
		// Baseline is 15 px below the box top, centred horizontally by the measured string width.
		g2d.drawString(strText, xstart + (WIDTH - width) / 2, ystart + 15);

		// With WIDTH 200 the glyph starts 92 px in, and its 20 px height spans 32 to 52 px down
		// the 60 px box.
		tStartx = xstart + (WIDTH - tWidth) / 2;
		tStarty = ystart + 32;
		if (play)
		{
			drawPlay(g2d);
		}
		else
		{
			drawPause(g2d);
		}
		g2d.dispose();
	}
	private void drawPause(Graphics2D g2d)
	{
		g2d.drawLine(tStartx, tStarty, tStartx, tStarty + tHeight);
		int gap = 8;
		// The second bar is 8 px right of the first.
		g2d.drawLine(tStartx + gap, tStarty, tStartx + gap, tStarty + tHeight);
	}
	private void drawPlay(Graphics2D g2d)
	{

		// Right-pointing triangle: a vertical left edge, with the tip tWidth to the right at
		// mid-height.
		GeneralPath polyline = new GeneralPath(GeneralPath.WIND_EVEN_ODD);

		int midy = tStarty + (tHeight / 2);
		polyline.moveTo(tStartx, tStarty);
		polyline.lineTo(tStartx, tStarty + tHeight);
		polyline.lineTo(tStartx + tWidth, midy);
		polyline.lineTo(tStartx, tStarty);
		polyline.closePath();
		g2d.fill(polyline);
	}
	@Override
	public void mouseClicked(MouseEvent e)
	{
		redispatchMouseEvent(e, false);
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		redispatchMouseEvent(e, false);
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		// Only releases request a repaint, once per target container.
		redispatchMouseEvent(e, true);
	}

	@Override
	public void mouseDragged(MouseEvent e)
	{

	}

	@Override
	public void mouseMoved(MouseEvent e)
	{
		// Uses the glyph bounds from the last paint; before the first paint the rectangle sits at
		// the pane's origin.
		if (getPlayRect().contains(e.getPoint()))
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}
		else
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			setToolTipText(null);
		}
		redispatchMouseEvent(e, false);
	}

	private void redispatchMouseEvent(MouseEvent e, boolean repaint)
	{
		// Every listed container is tried in turn, so a point that lies in overlapping panels
		// reaches each of them.
		redispatch(frame.getZoomImage(), e, repaint);
		redispatch(frame.getPopup(), e, repaint);
		redispatch(frame.getButtonPanel(), e, repaint);
		redispatch(frame.getPnlTag(), e, repaint);
		redispatch(frame.getPnlFilmstrip(), e, repaint);
	}

	private void redispatch(Container cont, MouseEvent e, boolean repaint)
	{
		Point glassPanelPoint = e.getPoint();
		Point zoomImagePoint = SwingUtilities.convertPoint(this, glassPanelPoint, cont);
		// Points above the container are skipped. getDeepestComponentAt returns null for a point
		// outside the container in any other direction.
		if (zoomImagePoint.y >= 0)
		{
			Component component = SwingUtilities.getDeepestComponentAt(cont, zoomImagePoint.x, zoomImagePoint.y);
			if (component != null)
			{
				Point componentPoint = SwingUtilities.convertPoint(this, glassPanelPoint, component);
				// A new event aimed at the found component, with the point converted straight from
				// glass pane to component coordinates and the other fields copied.
				component.dispatchEvent(new MouseEvent(component, e.getID(), e.getWhen(), e.getModifiers(), componentPoint.x, componentPoint.y, e
						.getClickCount(), e.isPopupTrigger()));
			}
		}
		if (repaint)
		{
			repaint();
		}
	}

	public int getImgWidth()
	{
		return imgWidth;
	}
	public void setImgWidth(int imgWidth)
	{
		this.imgWidth = imgWidth;
	}

	public int getImgHeight()
	{
		return imgHeight;
	}
	public void setImgHeight(int imgHeight)
	{
		this.imgHeight = imgHeight;
	}

	public float getSpeed()
	{
		return speed;
	}

	public void setSpeed(float speed)
	{
		this.speed = speed;
	}

	public int getImage()
	{
		return image;
	}

	public void setImage(int image)
	{
		// No repaint here; the new number shows on the next paint.
		this.image = image;
	}

	public int getTotalImages()
	{
		return totalImages;
	}

	public void setTotalImages(int totalImages)
	{
		this.totalImages = totalImages;
	}

	public Rectangle getNextRect()
	{
		// getNextRect and getPreviousRect fill and return the same rect object, so each result is
		// overwritten by the next call to either.
		rect.setBounds(xstart + 170, ystart + 55, 24, 24);
		return rect;
	}
	public Rectangle getPreviousRect()
	{
		rect.setBounds(xstart + 140, ystart + 55, 24, 24);
		return rect;
	}
	public Rectangle getPlayRect()
	{
		playRect.setBounds(tStartx, tStarty, tWidth, tHeight);
		return playRect;
	}
	public boolean isPlay()
	{
		return play;
	}
	public void togglePlay()
	{
		// The repaint swaps the glyph, while the hand cursor in mouseMoved keeps using the same
		// playRect.
		play = !play;
		repaint();
	}
	public static void setWIDTH(int WIDTH)
	{
		MyGlassPane.WIDTH = WIDTH;
	}
	public int getTopX()
	{
		return topX;
	}
	public void setTopX(int topX)
	{
		this.topX = topX;
	}
}

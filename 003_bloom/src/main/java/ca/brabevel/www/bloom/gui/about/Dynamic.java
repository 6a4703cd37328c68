/*
 * Paints the About credits as text that scrolls upward, moving one step on each paint.
 * paintComponent both draws the text and advances the vertical position and opacity, so the speed
 * follows how often AboutDialog's timer asks for repaints. The date text comes from AboutDialog's
 * static field.
 */
package ca.brabevel.www.bloom.gui.about;

import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.properties.BloomProperties;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.UIManager;

class Dynamic extends JComponent {
	int x, y;
	boolean goUp = true;
	boolean changeColor = false;
	/**
	 * Fixed size reported as minimum, preferred and maximum, so layouts keep the panel at 250×200.
	 */
	static final Dimension preferredSize = new Dimension(250, 200);

	final Font font = UIManager.getFont("Label.font").deriveFont(Font.PLAIN,
			13f);
	final Font fontLarge = UIManager.getFont("Label.font").deriveFont(
			Font.BOLD, 14.00f);

	/**
	 * Desktop text antialiasing hints; the cast is to a raw Map, and null is handled at paint
	 * time.
	 */
	Map desktopHints;
	private String broughtToYou = null;
	private String allRightsReserved;
	private String appName;

	private float alpha = 0.1f;

	public Dynamic() {
		x = 60;
		y = 200;
		desktopHints = (Map) Toolkit.getDefaultToolkit().getDesktopProperty(
				"awt.font.desktophints");

		broughtToYou = Resource.getResource("broughtToYou");
		allRightsReserved = Resource.getResource("allRightsReserved");
		// Appends " PRO" when the properties report a pro build.
		appName = AboutDialog.APPL_FULL_NAME
				+ (BloomProperties.getInstance().isPro() ? " PRO" : "");
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
	    Graphics2D g2 = (Graphics2D) g;
		g2.setFont(font);
		
		if (desktopHints != null) {
			g2.addRenderingHints(desktopHints);
		}

		g2.setBackground(Color.white);

		if (alpha >= 1.0f) {
			alpha = 0.1f;
		}
		// The composite uses the alpha left by the previous paint, since the branches below change
		// it only afterwards.
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				alpha));
		// Each paint moves the title up: from 200 to 149 one pixel per paint at 0.7 opacity, then
		// two pixels per paint to 49 at 0.8, then one per paint to -1. At -1 it jumps back to 200.
		if (y >= 150 && y <= 200) {
			y--;
			alpha = 0.7f;
		} else if (y >= 50 && y < 150) {
			y -= 2;
			alpha = 0.8f;
		} else if (y >= 0 && y < 50) {
			y--;
			alpha = 0.7f;
		} else {
			y = 200;
		}

		g2.setFont(fontLarge);
		g2.drawString(appName, x, y);

		g2.setFont(font);
		// The three lines below are spaced 30 pixels apart beneath the title, so they scroll with
		// it.
		g2.drawString(AboutDialog.date, x, y + 30);
		g2.drawString(broughtToYou, x, y + 60);
		g2.drawString(allRightsReserved, x, y + 90);

		changeColor = !changeColor;
	}

	public void update() {
		repaint();
	}

	@Override
	public Dimension getMinimumSize() {
		return preferredSize;
	}

	@Override
	public Dimension getMaximumSize() {
		return preferredSize;
	}

	@Override
	public Dimension getPreferredSize() {
		return preferredSize;
	}
}

/*
 * Draws the About text block: the full application name, with a PRO suffix when the properties say
 * so, the date from AboutDialog, and two localized lines. The block scrolls upward by one or two
 * pixels on each paint and wraps back to the bottom after it passes the top. Its size is fixed at
 * 250×200, and AboutDialog's timer drives the repaints.
 */
package ca.brabevel.www.bloom.gui.about;

import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.properties.BloomProperties;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;

class Dynamic extends JComponent {

	int x = 60;
	/**
	 * Baseline of the first line; starting at 200 places it at the bottom edge.
	 */
	int y = 200;
	boolean goUp = true;
	boolean changeColor = false;
	static final Dimension d = new Dimension(250, 200);
	final Font font = UIManager.getFont("Label.font")
			.deriveFont(Font.PLAIN, 13);
	final Font fontLarge = UIManager.getFont("Label.font").deriveFont(
			Font.BOLD, 14);
	java.util.Map desktopHints;
	private String broughtToYou = null;

	private String allRightsReserved;

	private String appName;

	public Dynamic() {
		// Desktop text-rendering hints may be absent from the toolkit, which is why paintComponent
		// checks for null.
		desktopHints = (java.util.Map) (java.awt.Toolkit
				.getDefaultToolkit()
				.getDesktopProperty("awt.font.desktophints"));

		broughtToYou = Resource.getResource("broughtToYou");
		allRightsReserved = Resource.getResource("allRightsReserved");

		appName = AboutDialog.APPL_FULL_NAME + (BloomProperties.getInstance().isPro() ? " PRO":"");
	}

	private float alpha = .1f;

	@Override
	public void paintComponent(Graphics g) {

		super.paintComponent(g);

		java.awt.Graphics2D g2d = (java.awt.Graphics2D) g;

		g2d.setFont(font);

		if (desktopHints != null) {
			g2d.addRenderingHints(desktopHints);
		}

		g2d.setBackground(Color.white);

		if (alpha >= 1) {
			alpha = .1f;
		}
		// The composite is set before the y branch below chooses a new alpha, so each frame uses
		// the alpha chosen on the previous frame; the first paint uses 0.1.
		g2d.setComposite(java.awt.AlphaComposite
				.getInstance(java.awt.AlphaComposite.SRC_OVER, alpha));

		// Speed bands: y from 200 to 150 moves 1px, from 149 to 50 moves 2px, and from 49 to 0
		// moves 1px. For example, 51 becomes 49, then 48. At -1 the else branch resets y to 200
		// and that frame is drawn at 200.
		if ((y >= 150) && (y <= 200)) {
			y--;
			alpha = .7f;
		} else if ((y >= 50) && (y < 150)) {// middle, faster
			y -= 2;
			alpha = .8f;
		} else if ((y >= 0) && (y < 50)) {
			y--;
			alpha = .7f;
		} else {
			y = 200;
		}

		g2d.setFont(fontLarge);
		g2d.drawString(appName, x, y);
		g2d.setFont(font);
		g2d.drawString(AboutDialog.date, x, y + 30);
		g2d.drawString(broughtToYou, x, y + 60);
		g2d.drawString(allRightsReserved, x, y + 90);
		changeColor = !changeColor;

	}

	public void update() {
		repaint();
	}

	/**
	 * Min, max and preferred sizes all return the same Dimension, so layouts always give the
	 * animation 250×200.
	 */
	@Override
	public Dimension getMinimumSize() {
		return d;
	}

	@Override
	public Dimension getMaximumSize() {
		return d;
	}

	@Override
	public Dimension getPreferredSize() {
		return d;
	}

}

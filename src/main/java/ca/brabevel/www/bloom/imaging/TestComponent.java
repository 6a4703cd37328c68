/*
 * Swing component that paints a test sheet for image orientation: one row of 200×200 images, each
 * holding a red angle label and an F-shaped mark turned by that angle, then a second row of the
 * same images passed through ImageTransformUtils.horizontalflip.
 */
package ca.brabevel.www.bloom.imaging;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * Class to identify different rotation angles
 * 
 */
class TestComponent extends JComponent {

	@Override
	protected void paintComponent(Graphics g) {

		super.paintComponent(g);

		int inc = 10;

		g.drawString("Rotate", 10, 10);

		// Five images at -90, 0, 90, 180 and 270, placed 210 px apart so each 200 px image has a
		// 10 px gap.
		for (int i = -90; i < 360; i += 90) {
			g.drawImage(drawF(i), inc, 25, null);
			inc += 210;
		}

		inc = 10;

		g.drawString("Flip horizontal", 10, 250);

		// Inclusive bound gives five images, 0 through 360.
		for (int i = 0; i <= 360; i += 90) {
			g.drawImage(ImageTransformUtils.horizontalflip(drawF(i)), inc, 275, null);
			inc += 210;
		}
	}

	private BufferedImage drawF(int angle) {

		int w = 200;
		int h = 200;

		BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);

		Graphics2D g = bi.createGraphics();

		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		g.setColor(Color.RED);
		g.drawString(String.valueOf(angle), 15, 15);
		// The label is drawn before the rotate, so it stays upright; only the lines below turn
		// about the centre (100, 100).
		g.rotate(Math.toRadians(angle), w / 2, h / 2);

		// Flag
		g.drawLine(50, 50, 80, 50);
		g.drawLine(50, 50, 50, 120);
		g.drawLine(50, 100, 70, 100);

		return bi;
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(1920, 1024);
	}
}

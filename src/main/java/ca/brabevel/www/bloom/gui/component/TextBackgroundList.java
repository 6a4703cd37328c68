/*
 * A JList that paints a gray, centered hint over its area while its model holds no items. In
 * upload mode it draws two text lines and a dashed, rounded 400 by 300 rectangle. Otherwise it
 * draws only messageNoMedia. The mode and the texts are plain properties, read again on every
 * paint.
 */
package ca.brabevel.www.bloom.gui.component;

import ca.brabevel.www.bloom.util.BloomConstants;
import ca.brabevel.www.bloom.util.Utils;
import ca.odell.glazedlists.swing.DefaultEventListModel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JList;

/**
 * List that paints a background message when it has no elements.
 */
public class TextBackgroundList<T> extends JList<T> {
	private static final long serialVersionUID = 1L;
	private boolean uploadMode;
	private String line1, line2, messageNoMedia;
	private static final int RECT_WIDTH = 400;
	private static final int RECT_HEIGHT = 300;
	private EnableActions enableActions;
	/**
	 * A single 15-unit entry, so dashes and gaps are both 15 long.
	 */
	final static float dash1[] = { 15.0f };

	final BasicStroke dashed = new BasicStroke(2.0f, BasicStroke.CAP_BUTT,
			BasicStroke.JOIN_MITER, 10.0f, dash1, 0.0f);

	public TextBackgroundList(EnableActions enableActions,
			DefaultEventListModel<T> imageFilesModel) {
		super(imageFilesModel);
		this.enableActions = enableActions;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// The hint is drawn on top of the normal list painting, and only while the model is empty.
		if (getModel().getSize() == 0) {
			Graphics2D g2 = (Graphics2D) g;
			if (Utils.desktopHints != null) {
				g2.addRenderingHints(Utils.desktopHints);
			}
			int h = getHeight();
			int w = getWidth();

			g2.setFont(BloomConstants.font18);
			FontMetrics metrics = g2.getFontMetrics();
			int fontHeight = metrics.getHeight();
			// Centers one font height vertically: with h = 500 and a 24-pixel font height, y =
			// 238.
			int y = (h - fontHeight) / 2;

			if (uploadMode) {
				// Expects line1 and line2 to be set before painting in upload mode; line2 sits 40
				// pixels below line1.
				int sw = metrics.stringWidth(line1);
				int sw2 = metrics.stringWidth(line2);

				g.setColor(Color.GRAY);
				int x = (w - sw) / 2;

				g2.drawString(line1, x, y);
				g2.drawString(line2, (w - sw2) / 2, y + 40);
				g2.setStroke(dashed);
				// Integer division centers the rectangle: a 600 by 500 list puts its corner at
				// (100, 100), and a list narrower than 400 gives a negative x.
				g2.draw(new RoundRectangle2D.Double((w - RECT_WIDTH) / 2, (h
						- RECT_HEIGHT) / 2, RECT_WIDTH, RECT_HEIGHT, 15, 15));
			} else {
				int sw = metrics.stringWidth(messageNoMedia);

				g.setColor(Color.GRAY);

				g2.drawString(messageNoMedia, (w - sw) / 2, y);
			}
		}
	}

	public boolean isUploadMode() {
		return uploadMode;
	}

	public void setUploadMode(boolean uploadMode) {
		this.uploadMode = uploadMode;
	}

	public String getLine1() {
		return line1;
	}

	public void setLine1(String line1) {
		this.line1 = line1;
	}

	public String getLine2() {
		return line2;
	}

	public void setLine2(String line2) {
		this.line2 = line2;
	}

	public String getMessageNoMedia() {
		return messageNoMedia;
	}

	public void setMessageNoMedia(String messageNoMedia) {
		this.messageNoMedia = messageNoMedia;
	}
}

/*
 * Draws a fixed 90x30 label with a black-to-white gradient, its text centred in bold white, and a
 * close icon in the lower-right corner. The text is kept in a field and painted directly rather
 * than set as JLabel text. A single left click inside the 16-pixel icon square runs the supplied
 * OnCloseAction. Moving the mouse over that square switches the main frame's cursor to a hand.
 * Hit-testing and icon drawing both use offsets of 16 and 30 from the right and bottom edges, so
 * they must change together.
 */
package ca.brabevel.www.bloom.panel;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.util.Utils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class CloseableLabel extends JLabel {
	private final Font font = UIManager.getFont("Label.font").deriveFont(Font.BOLD);
	/**
	 * Loaded once from the classpath and shared by all instances; paintComponent draws this same
	 * image.
	 */
	public static final ImageIcon closeIcon = new ImageIcon(Bloom.class.getResource("/" + "ca/brabevel/www/bloom" + "/img/emblem-unreadable.png"));
	private static final long serialVersionUID = -8985098372622859910L;

	private final Dimension dim = new Dimension(90, 30);
	private String str;

	private OnCloseAction onCloseAction;

	public CloseableLabel(String str, OnCloseAction onCloseAction) {
		super();
		this.str = str;
		this.onCloseAction = onCloseAction;

		final JButton close = new JButton();
		close.setIcon(closeIcon);
		close.setToolTipText(Resource.getResource("closeButton"));
		close.setMargin(new Insets(0, 0, 0, 0));
		close.setSize(16, 16);
		close.setPreferredSize(new Dimension(16, 16));
		close.setMinimumSize(new Dimension(16, 16));
		close.setMaximumSize(new Dimension(16, 16));

		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Only a single left click counts. The second event of a double click has a count
				// of 2 and is ignored.
				if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 1) {
					if (isInCloseButton(CloseableLabel.this, e)) {
						// Resets the frame-wide cursor, which hovering may have set to a hand,
						// before running the close callback.
						Bloom.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						CloseableLabel.this.onCloseAction.onClose();
					}
				}
			}
		});

		addMouseMotionListener(new MouseAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				maybeSetLinkCursor(CloseableLabel.this, e);
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				maybeSetLinkCursor(CloseableLabel.this, e);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				Bloom.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});

	}

	/**
	 * The cursor is set on the whole main frame, not on this label.
	 */
	private void maybeSetLinkCursor(JLabel panelHeader, MouseEvent e) {
		if (isInCloseButton(panelHeader, e)) {
			Bloom.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}
		else {
			Bloom.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		int w = getWidth();
		int h = getHeight();
		GradientPaint gradientPaint = new GradientPaint(0f, 0f, Color.BLACK, 0f, getHeight(), Color.WHITE);
		g2.setPaint(gradientPaint);
		g2.fillRect(0, 0, w, h);

		if (Utils.desktopHints != null) {
			g2.addRenderingHints(Utils.desktopHints);
		}

		g2.setColor(Color.WHITE);
		g2.setFont(font);
		FontMetrics metrics = getFontMetrics(font);
		Rectangle2D bounds = metrics.getMaxCharBounds(getGraphics());
		// The line height is the tallest character box plus the font's leading.
		int fontHeight = (int) bounds.getHeight() + metrics.getLeading();

		// Width is measured on the text plus one extra "s" and used to centre it. With w=90 and a
		// measured 60, x = 45 - 30 = 15. With h=30 and fontHeight 20, y = 15 - 10 + 10 = 15.
		int firstLine = SwingUtilities.computeStringWidth(metrics, str + "s");
		g2.drawString(str, w / 2 - firstLine / 2, h / 2 - fontHeight / 2 + 10);

		// At the preferred 90x30 size, the icon's top-left corner is at (74, 0).
		g2.drawImage(closeIcon.getImage(), w - 16, h - 30, this);
	}

	/**
	 * The size is fixed whatever the text length, so long strings can overflow the label.
	 */
	public Dimension getPreferredSize() {
		return dim;
	}

	private boolean isInCloseButton(JLabel panelHeader, MouseEvent e) {
		// At 90x30 the hit area is x >= 74 and 0 <= y < 16, the 16-pixel square where
		// paintComponent draws the icon.
		return (e.getX() >= panelHeader.getWidth() - 16 && e.getY() >= panelHeader.getHeight() - 30 && e.getY() < panelHeader.getHeight() - (30 - 16));
	}
}

/*
 * Builds a waiting screen: an animated busy indicator above a large white caption, centred by a
 * GridBagLayout over a vertical black-to-white gradient. buildUI must run before the constructor
 * adds the indicator, because busyLabel is null until then. The caption is made lazily on first
 * request and reused afterwards.
 */
package ca.brabevel.www.bloom.panel;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.i18.Resource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.jdesktop.swingx.JXBusyLabel;

public class BusyPanel extends JPanel implements IForm {

	private JXBusyLabel busyLabel;
	private JLabel lblConnectingTo;

	public BusyPanel(Bloom bloom) {
		super(new GridBagLayout());
		buildUI();
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		add(busyLabel, c);
		c.gridy = 1;
		// The caption goes in the second row, 10 pixels below the indicator.
		c.insets = new Insets(10, 0, 0, 0);
		add(getLblConnectingTo(), c);
	}

	public void buildUI() {
		busyLabel = new JXBusyLabel(new Dimension(100, 100));
		// Sets the animation timer delay of the busy indicator. setBusy(true) starts it spinning
		// at once.
		busyLabel.setDelay(50);
		busyLabel.setBusy(true);
		busyLabel.setIconTextGap(10);
		busyLabel.setToolTipText(Resource.getResource("connectingToFacebook"));
	}

	public JXBusyLabel getBusyLabel() {
		return busyLabel;
	}

	public JLabel getLblConnectingTo() {
		if (lblConnectingTo == null) {
			lblConnectingTo = new JLabel(Resource.getResource("connecting"));
			// Uses the look-and-feel label font enlarged to 18 points.
			lblConnectingTo.setFont(UIManager.getFont("Label.font").deriveFont(18f));
			lblConnectingTo.setForeground(Color.WHITE);
		}
		return lblConnectingTo;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		int w = getWidth();
		int h = getHeight();
		// The gradient runs from black at y=0 to white at the bottom edge. It is filled after the
		// default background, and child components are painted over it.
		GradientPaint gradientPaint = new GradientPaint(0f, 0f, Color.BLACK, 0f, getHeight(), Color.WHITE);
		g2.setPaint(gradientPaint);
		g2.fillRect(0, 0, w, h);
	}
}

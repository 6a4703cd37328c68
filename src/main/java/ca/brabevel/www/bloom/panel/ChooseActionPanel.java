/*
 * Shows a placeholder screen: one large white caption, read from the "choose.action.above"
 * resource, centred over a vertical black-to-white gradient. The caption is created on the first
 * call to getLblConnectingTo and shared by every later caller.
 */
package ca.brabevel.www.bloom.panel;

import ca.brabevel.www.bloom.i18.Resource;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.jdesktop.swingx.JXBusyLabel;

public class ChooseActionPanel extends JPanel implements IForm {

	private JXBusyLabel busyLabel;
	private JLabel lblConnectingTo;

	public ChooseActionPanel() {
		super(new GridBagLayout());
		buildUI();
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		add(getLblConnectingTo(), c);
	}

	/**
	 * Adds no components; the constructor adds the caption itself.
	 */
	public void buildUI() {
	}

	public JLabel getLblConnectingTo() {
		if (lblConnectingTo == null) {
			lblConnectingTo = new JLabel(Resource.getResource("choose.action.above"));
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
		// Painted after the default background so it covers it. The caption child is drawn on top
		// afterwards.
		GradientPaint gradientPaint = new GradientPaint(0f, 0f, Color.BLACK, 0f, getHeight(), Color.WHITE);
		g2.setPaint(gradientPaint);
		g2.fillRect(0, 0, w, h);
	}
}

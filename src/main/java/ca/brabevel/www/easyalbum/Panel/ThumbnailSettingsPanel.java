/*
 * Builds a titled settings panel with labelled spinners for thumbnail width, height and quality,
 * starting from the values HTMLProperties gives. The spinners are static, so other code reads them
 * through the static getters without holding the panel. Each construction replaces them, so the
 * getters read the most recently built panel.
 */
package ca.brabevel.www.easyalbum.Panel;

import ca.brabevel.www.easyalbum.HTMLProperties;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

public class ThumbnailSettingsPanel extends JPanel {

	public static JSpinner spWidth;
	public static JSpinner spHeight;
	private JLabel lheight;
	private JLabel lwidth;
	private JLabel qualityLabel;
	public static JSpinner spQuality;

	public ThumbnailSettingsPanel() {
		spWidth = new JSpinner();
		// Width and height start at 150 and step by 1 within 25 to 600; quality runs from 0 to 100
		// starting at 50, until the stored values below replace these.
		spWidth.setModel(new SpinnerNumberModel(150, 25, 600, 1));
		spHeight = new JSpinner();
		spHeight.setModel(new SpinnerNumberModel(150, 25, 600, 1));
		spQuality = new JSpinner();
		spQuality.setModel(new SpinnerNumberModel(50, 0, 100, 1));
		this.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		setBorder(new TitledBorder(null, "Thumbnail settings", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(0, 0, 3, 12);
		lwidth = new JLabel("Width:");
		gbc.anchor = GridBagConstraints.EAST;
		this.add(lwidth, gbc);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		this.add(spWidth, gbc);

		lheight = new JLabel("Height:");
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.EAST;
		this.add(lheight, gbc);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		this.add(spHeight, gbc);

		qualityLabel = new JLabel("Quality:");
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.EAST;
		this.add(qualityLabel, gbc);
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		this.add(spQuality, gbc);

		spQuality.setValue(HTMLProperties.getThumbQuality());
		spHeight.setValue(HTMLProperties.getThumbHeight());
		spWidth.setValue(HTMLProperties.getThumbWidth());
	}

	public static int getSpWidth() {
		// The spinner value is an Object, so it is turned into text and parsed back to an int.
		return Integer.parseInt(String.valueOf(spWidth.getValue()));
	}

	public static int getSpHeight() {
		return Integer.parseInt(String.valueOf(spHeight.getValue()));
	}

	public static int getSpQuality() {
		return Integer.parseInt(String.valueOf(spQuality.getValue()));
	}

}

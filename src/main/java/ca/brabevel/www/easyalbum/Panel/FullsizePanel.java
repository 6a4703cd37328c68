/*
 * Builds the "Image settings" panel with spinners for full-size width, height and quality, seeded
 * from HTMLProperties once the models are in place. The spinners are public static, so other
 * classes read them through the class or the static getters, and each new panel replaces the
 * previous ones.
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

public class FullsizePanel extends JPanel {

    public static JSpinner spWidth;
	public static JSpinner spHeight;
    private JLabel      lheight;
    private JLabel      lwidth;

	private JLabel qualityLabel;
	public static JSpinner spQuality;

    public FullsizePanel() {
    	spWidth = new JSpinner();
		// Width and height range from 25 to 8000; the starting values 640 and 480 are replaced
		// further down by the values from HTMLProperties.
		spWidth.setModel(new SpinnerNumberModel(640, 25, 8000, 1));
		spHeight = new JSpinner();
		spHeight.setModel(new SpinnerNumberModel(480, 25, 8000, 1));

		spQuality = new JSpinner();
		// Quality runs from 0 to 100, starting at 50.
		spQuality.setModel(new SpinnerNumberModel(50, 0, 100, 1));
		
		setLayout(new GridBagLayout());
		GridBagConstraints   gbc = new GridBagConstraints();
		setBorder(new TitledBorder(null, "Image settings", TitledBorder.CENTER, TitledBorder.DEFAULT_JUSTIFICATION));
		// One constraints object is reused, so the insets of 3 below and 12 to the right apply to
		// every cell; labels are right-aligned in column 0 and spinners sit in column 1.
		gbc.gridx = 0;gbc.gridy = 0; gbc.insets = new Insets(0,0,3,12);
		lwidth       = new JLabel("Width:");
		gbc.anchor=GridBagConstraints.EAST;
		add(lwidth, gbc);
		gbc.gridx = 1;gbc.gridy = 0;gbc.anchor=GridBagConstraints.NORTHWEST;
		add(spWidth, gbc);
		lheight      = new JLabel("Height:");
		gbc.gridx = 0;gbc.gridy = 1;gbc.anchor=GridBagConstraints.EAST;
		add(lheight, gbc);
		gbc.gridx = 1;gbc.gridy = 1;gbc.anchor=GridBagConstraints.NORTHWEST;
		add(spHeight, gbc);

		qualityLabel = new JLabel("Quality:");
		gbc.gridx = 0;gbc.gridy = 2;gbc.anchor=GridBagConstraints.EAST;
		add(qualityLabel, gbc);
		gbc.gridx = 1;gbc.gridy = 2;gbc.anchor=GridBagConstraints.NORTHWEST;
		add(spQuality, gbc);

		// Set after setModel, because installing a model afterwards would replace these values
		// with the model's own start.
		spQuality.setValue(ca.brabevel.www.easyalbum.HTMLProperties.getImgQuality());
		spWidth.setValue(HTMLProperties.getImgWidth());
		spHeight.setValue(HTMLProperties.getImgHeight());
		
    }

	public static int getSpWidth() {
		// Goes through the value's string form, so an Integer 640 becomes the int 640.
		return Integer.parseInt(String.valueOf(spWidth.getValue()));
	}

	public static int getSpHeight() {
		return Integer.parseInt(String.valueOf(spHeight.getValue()));
	}

	public static JSpinner getSpQuality() {
		return spQuality;
	}

}

/*
 * Holds the width and height spinners and a JPEG quality spinner from 1 to 12, and keeps a
 * four-level quality combo in step with that spinner. It is not a container; ExportDialog places
 * its components through the getters. Changing the spinner selects the matching combo band, and
 * choosing a band sets the spinner to a fixed value for that band. While the combo is updated from
 * the spinner, the combo's listener is detached so the two controls do not keep rewriting each
 * other. The constructor fills the spinners from a CompressParam or falls back to MEDIUM quality.
 */
package ca.brabevel.www.bloom.resize;

import ca.brabevel.www.bloom.i18.Resource;

import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FullsizePanel {
	private JSpinner spWidth;
	private JSpinner spHeight;
	private JSpinner spQuality;
	private JComboBox<JpegQuality> cmbQuality;
	/**
	 * The quality spinner's range is 1 to 12, and it starts at 8 before the constructor sets a
	 * value.
	 */
	private static final int MIN_QUALITY = 1;
	private static final int MAX_QUALITY = 12;
	private static final int DEFAULT_QUALITY = 8;
	FormLayout layout = new FormLayout("p,$rgap,p,7dlu,p,7dlu,p,12dlu,p,7dlu,p,p:grow",
			// Rows
			"p,$rgap,p,12dlu,p,7dlu,p");

	private DefaultComboBoxModel<JpegQuality> defaultComboBoxModel;

	/**
	 * Kept in a field so it can be removed and re-added around programmatic combo updates.
	 */
	private ActionListener jpegListener;

	private CompressParam param;

	/**
	 * toString returns the localized label for the resource key "export.jpeg.quality." plus the
	 * level's name.
	 */
	public enum JpegQuality {
		LOW("low"), MEDIUM("medium"), HIGH("high"), MAXIMUM("maximum");

		String name;

		JpegQuality(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return Resource.getResource("export.jpeg.quality." + name);
		}
	}

	public FullsizePanel(CompressParam param) {
		this.param = param;
		// Creates the width and height spinners before the values below are set on them.
		buildUI();
		this.jpegListener = getQualityListener();
		getCmbQuality().addActionListener(jpegListener);
		if (param != null) {
			spWidth.setValue(param.getWidth());
			spHeight.setValue(param.getHeight());
			// If the saved quality equals the spinner's default, for example 8, no change event
			// fires, so the combo would stay on LOW; the explicit updateCombo below selects HIGH
			// in that case.
			getSpQuality().setValue(param.getQuality());
			// to ensure both ui components refresh
			getCmbQuality().removeActionListener(jpegListener);
			try {
				updateCombo(param.getQuality());
			} finally {
				getCmbQuality().addActionListener(jpegListener);
			}
		} else {// these will be the default
			// Selecting MEDIUM fires jpegListener, which sets the spinner to 5; the next line sets
			// the same value.
			getCmbQuality().setSelectedItem(JpegQuality.MEDIUM);
			getSpQuality().setValue(5);
		}
	}

	public void toggle(boolean visibility) {
		// Only the spinners are toggled; ExportDialog hides their labels itself.
		spWidth.setVisible(visibility);
		spHeight.setVisible(visibility);
	}

	private void setValues() {
	}

	// maps a percentage onto the 1..12 quality scale
	private int convertFromPercentageTo12(final int percent) {
		return Math.min(MAX_QUALITY, (int) Math.ceil(percent * (double) MAX_QUALITY / 100.0));
	}

	private void buildUI() {
		spWidth = new JSpinner();
		// Defaults are 640x480, and each side can range from 25 to 80000 in steps of 1.
		spWidth.setModel(new SpinnerNumberModel(640, 25, 80000, 1));
		spHeight = new JSpinner();
		spHeight.setModel(new SpinnerNumberModel(480, 25, 80000, 1));
	}

	public int getSpWidthValue() {
		// Going through the string form yields an int from any Number the model holds.
		return Integer.parseInt(String.valueOf(spWidth.getValue()));
	}

	public int getSpHeightValue() {
		return Integer.parseInt(String.valueOf(spHeight.getValue()));
	}

	public JSpinner getSpHeight() {
		return spHeight;
	}

	public JSpinner getSpWidth() {
		return spWidth;
	}

	public JSpinner getSpQuality() {
		if (spQuality == null) {
			spQuality = new JSpinner(new SpinnerNumberModel(DEFAULT_QUALITY, MIN_QUALITY, MAX_QUALITY, 1));
			spQuality.addChangeListener(new ChangeListener() {

				@Override
				public void stateChanged(ChangeEvent e) {
					// detach the combo listener so updating the combo does not
					// write back into the spinner
					int value = (Integer) spQuality.getValue();
					try {
						getCmbQuality().removeActionListener(jpegListener);
						updateCombo(value);
					} finally {
						getCmbQuality().addActionListener(jpegListener);
					}
				}
			});
		}
		return spQuality;
	}

	private void updateCombo(int value) {
		// Bands: 0–4 LOW, 5–7 MEDIUM, 8–9 HIGH, 10–12 MAXIMUM; 9 matches the HIGH branch first.
		// For example, 6 selects index 1 (MEDIUM), and values outside 0–12 leave the selection
		// unchanged.
		if (value >= 0 && value <= 4) {
			cmbQuality.setSelectedIndex(0);
		} else if (value >= 5 && value <= 7) {
			cmbQuality.setSelectedIndex(1);
		} else if (value >= 8 && value <= 9) {
			cmbQuality.setSelectedIndex(2);
		} else if (value >= 9 && value <= 12) {
			cmbQuality.setSelectedIndex(3);
		}
	}

	public JComboBox<JpegQuality> getCmbQuality() {
		if (cmbQuality == null) {
			cmbQuality = new JComboBox<>();
			cmbQuality.setModel(getCmbModel());
		}
		return cmbQuality;
	}

	/**
	 * Each level sets the spinner to a fixed value (1, 5, 8 or 12); that fires the spinner's
	 * listener, which maps the value back to the same level, for example HIGH → 8 → index 2.
	 */
	private ActionListener getQualityListener() {
		ActionListener actionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JpegQuality quality = (JpegQuality) cmbQuality.getSelectedItem();
				switch (quality) {
				case LOW:
					getSpQuality().setValue(1);
					break;
				case MEDIUM:
					getSpQuality().setValue(5);
					break;
				case HIGH:
					getSpQuality().setValue(8);
					break;
				case MAXIMUM:
					getSpQuality().setValue(12);
					break;
				default:
					break;
				}

			}
		};
		return actionListener;
	}

	private boolean isLow(int value) {
		return value >= 0 && value <= 4;
	}

	private boolean isMedium(int value) {
		return value >= 5 && value <= 7;
	}

	private boolean isHigh(int value) {
		return value >= 8 && value <= 9;
	}

	private boolean isMaximum(int value) {
		return value >= 10 && value <= 12;
	}

	/**
	 * The order LOW, MEDIUM, HIGH, MAXIMUM must match indexes 0–3 used by updateCombo.
	 */
	public DefaultComboBoxModel<JpegQuality> getCmbModel() {
		if (defaultComboBoxModel == null) {
			defaultComboBoxModel = new DefaultComboBoxModel<>();
			defaultComboBoxModel.addElement(JpegQuality.LOW);
			defaultComboBoxModel.addElement(JpegQuality.MEDIUM);
			defaultComboBoxModel.addElement(JpegQuality.HIGH);
			defaultComboBoxModel.addElement(JpegQuality.MAXIMUM);
		}
		return defaultComboBoxModel;
	}

}

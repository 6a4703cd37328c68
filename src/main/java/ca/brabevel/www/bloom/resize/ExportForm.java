/*
 * Supplies an AbstractForm bound to the PmodExport model, handing out its Swing panel.
 */
package ca.brabevel.www.bloom.resize;

import ca.brabevel.www.bloom.framework.AbstractForm;
import ca.brabevel.www.bloom.resize.model.PmodExport;

import javax.swing.JPanel;

public class ExportForm extends AbstractForm<PmodExport> {

	private JPanel panel;

	public ExportForm() {
	}

	@Override
	public JPanel getPanel() {
		return panel;
	}

	@Override
	public void setMandatoryFields() {
	}

	/**
	 * Reports the same class given as AbstractForm's type argument.
	 */
	@Override
	public Class<?> getPmodClass() {
		return PmodExport.class;
	}
}

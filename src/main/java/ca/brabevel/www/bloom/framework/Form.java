package ca.brabevel.www.bloom.framework;

import com.jgoodies.binding.beans.BeanAdapter;

import javax.swing.JPanel;

/**
 * A form bound to a presentation model through a bean adapter.
 */
public interface Form<T extends AbstractPmod> {
	/**
	 * The same model type that getBeanAdapter() is typed on.
	 */
	T getBeanModel();

	BeanAdapter<T> getBeanAdapter();

	JPanel getPanel();

	void setMandatoryFields();
}

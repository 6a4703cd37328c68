package ca.brabevel.www.bloom.panel;

/**
 * A panel or dialog that lays out its own components in buildUI.
 */
public interface IForm {
	/**
	 * Takes no arguments, so an implementation reads whatever it lays out from its own fields.
	 */
	void buildUI();
}

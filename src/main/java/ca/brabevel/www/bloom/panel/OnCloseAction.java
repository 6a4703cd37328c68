package ca.brabevel.www.bloom.panel;

/**
 * Called when the user closes a panel, e.g. with the close mark of a CloseableLabel.
 */
public interface OnCloseAction {
	/**
	 * Takes no arguments and returns nothing, so the implementation must already hold whatever
	 * state closing needs.
	 */
	void onClose();
}

package ca.brabevel.www.bloom.gui.component;

/**
 * A component whose actions are switched on or off as a group, e.g. when its list becomes empty.
 */
public interface EnableActions {
	/**
	 * true switches the whole group on, and false switches it off.
	 */
	void enableActions(boolean enabled);
}

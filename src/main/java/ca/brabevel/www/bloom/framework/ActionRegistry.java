/*
 * Process-wide lookup from a class to the Swing action registered for it, reached through one
 * shared instance.
 */
package ca.brabevel.www.bloom.framework;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.AbstractAction;

public class ActionRegistry {
	/**
	 * Static and concurrent, so registrations are visible to every thread; registering a class
	 * again replaces its earlier action, and null keys or values are rejected.
	 */
	private final static Map<Class<?>, AbstractAction> actionMap = new ConcurrentHashMap<Class<?>, AbstractAction>();
	private static final ActionRegistry INSTANCE = new ActionRegistry();

	public static ActionRegistry getInstance() {
		return INSTANCE;
	}

	public void register(Class<?> clazz, AbstractAction action) {
		actionMap.put(clazz, action);
	}

	/**
	 * Returns null when nothing has been registered for the class.
	 */
	public AbstractAction get(Class<?> clazz) {
		return actionMap.get(clazz);
	}

}

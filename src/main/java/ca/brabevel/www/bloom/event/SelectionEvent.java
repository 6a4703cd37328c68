package ca.brabevel.www.bloom.event;

import java.util.EventObject;

/**
 * A change of the selected image, sent by the component that holds the selection.
 */
public class SelectionEvent extends EventObject {
	/**
	 * The source is the component that holds the selection; the event carries nothing else.
	 */
	public SelectionEvent(Object source) {
		super(source);
	}
}

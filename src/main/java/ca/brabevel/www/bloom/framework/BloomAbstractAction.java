package ca.brabevel.www.bloom.framework;

import javax.swing.AbstractAction;

/**
 * Base of Bloom's own actions; subclasses set their values and implement actionPerformed.
 */
public abstract class BloomAbstractAction extends AbstractAction {
}

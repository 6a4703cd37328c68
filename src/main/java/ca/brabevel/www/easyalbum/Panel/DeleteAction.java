/*
 * A Swing action labelled Remove, with the given key code as its mnemonic; it calls
 * ListIconPanel.remove only when MySP.list has a selection.
 */
package ca.brabevel.www.easyalbum.Panel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Removes the images selected in the list.
 */
@SuppressWarnings("serial")
public class DeleteAction extends AbstractAction {

	public DeleteAction(Integer keyCode) {
		super("Remove");
		putValue(MNEMONIC_KEY, keyCode);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (!MySP.list.isSelectionEmpty()) {
			ListIconPanel.remove();
		}
	}
}

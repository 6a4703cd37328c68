/*
 * Gives a text component its own undo history and wires it to the shared menus. Every undoable
 * edit on the component's document goes into a private UndoManager, and two actions run undo and
 * redo on it. The actions get localized names and accelerators and are bound to Ctrl+Z and Ctrl+Y
 * through the component's input and action maps. The component also gets the shared SinglePopup
 * menu. On focus gain it pushes its actions into SinglePopup and, through it, into BloomMenu, so
 * the shared items always act on the history of the field that last gained focus.
 */
package ca.brabevel.www.bloom.framework.undo;

import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.util.Utils;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

public class UndoSupport {
	private UndoManager undoMgr = new UndoManager();
	private Action undoAction;
	private Action redoAction;

	public UndoSupport(JTextComponent textComponent) {

		Document doc = textComponent.getDocument();
		doc.addUndoableEditListener(new UndoableEditListener() {
			public void undoableEditHappened(UndoableEditEvent evt) {
				// Every edit reported by the document is recorded, and UndoManager discards the
				// oldest edits once its limit is reached.
				undoMgr.addEdit(evt.getEdit());
			}
		});
		/*
		 * Define an undo action.
		 */
		undoAction = new AbstractAction("Undo") {
			public void actionPerformed(ActionEvent evt) {
				try {
					// The canUndo check skips the call when nothing is left to undo, and any
					// CannotUndoException that still occurs is ignored.
					if (undoMgr.canUndo()) {
						undoMgr.undo();
					}
				} catch (CannotUndoException e) {}
			}
		};
		
		/*
		 * Define a redo action.
		 */
		redoAction = new AbstractAction("Redo") {

			public void actionPerformed(ActionEvent evt) {
				try {
					if (undoMgr.canRedo()) {
						undoMgr.redo();
					}
				} catch (CannotUndoException e) {}
			}
		};

		String undo = Resource.getResource("undo");
		// The binding uses the literal Ctrl key while the accelerator uses
		// Utils.SHORT_CUT_KEY_MASK; the "Undo" name resolves through the action map entry set
		// below.
		textComponent.getInputMap().put(KeyStroke.getKeyStroke("control Z"), "Undo");
		undoAction.putValue(Action.NAME, undo);
		undoAction.putValue(Action.SHORT_DESCRIPTION, undo);
		undoAction.putValue(Action.LONG_DESCRIPTION, undo);
		undoAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_U);
		undoAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, Utils.SHORT_CUT_KEY_MASK));
		
		textComponent.getActionMap().put("Redo", new AbstractAction("Redo") {
			public void actionPerformed(ActionEvent evt) {
				try {
					if (undoMgr.canRedo()) {
						undoMgr.redo();
					}
				} catch (CannotRedoException e) {}
			}
		});
		String redo = Resource.getResource("redo");
		textComponent.getInputMap().put(KeyStroke.getKeyStroke("control Y"), "Redo");
		redoAction.putValue(Action.NAME, redo);
		redoAction.putValue(Action.SHORT_DESCRIPTION, redo);
		redoAction.putValue(Action.LONG_DESCRIPTION, redo);
		redoAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Y, Utils.SHORT_CUT_KEY_MASK));
		redoAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_R);
		
		
		// Each component that gains focus installs its own actions in the shared popup and menu
		// bar, replacing those of the previous field.
		textComponent.addFocusListener(new FocusListener(){
			@Override
			public void focusGained(FocusEvent e) {
				SinglePopup.setRedoAction(redoAction);
				SinglePopup.setUndoAction(undoAction);
			}
			@Override public void focusLost(FocusEvent e) {}
		});
		textComponent.getActionMap().put("Undo", undoAction);
		// Putting redoAction under "Redo" replaces the action stored earlier under that key, so
		// Ctrl+Y runs redoAction.
		textComponent.getActionMap().put("Redo", redoAction);
		// Every UndoSupport installs the same popup instance.
		textComponent.setComponentPopupMenu(SinglePopup.getInstance());

	}
	
	public Action getUndoAction(){
		return undoAction;
	}

}

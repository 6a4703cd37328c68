/*
 * Adds undo and redo to one text component. Every edit its document reports is recorded in a
 * single UndoManager, and two actions step back or forward through that history. Ctrl+Z and Ctrl+Y
 * are bound through the component's own input and action maps. Each time the component gains
 * focus, its undo action is handed to MyMenu, so a menu entry acts on whichever field had focus
 * last.
 */
package ca.brabevel.www.easyalbum.util;

import ca.brabevel.www.easyalbum.MyMenu;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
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
	UndoManager undoMgr = new UndoManager();
	Action undoAction;
	
	public UndoSupport(JTextComponent textComponent) {
		// Undo support
		Document doc = textComponent.getDocument();
		
		//Add a listener for undo/redo events of the document
		doc.addUndoableEditListener(new UndoableEditListener () {
			public void undoableEditHappened(UndoableEditEvent evt) {
				// The manager keeps the edits in the order they happened, so undo reverses the
				// newest one first.
				undoMgr.addEdit(evt.getEdit());
			}
		});

		// Undo action with CTRL-Z keyboard accelerator
		undoAction = new AbstractAction("Undo") {
			public void actionPerformed(ActionEvent evt) {
				try {
					// The canUndo check means the shortcut does nothing when there is no history
					// left, instead of throwing.
					if (undoMgr.canUndo()) {
						undoMgr.undo();
					}
				} catch (CannotUndoException e) {
				}
			}
		};
		textComponent.getActionMap().put("Undo", undoAction);
		
		textComponent.getInputMap().put(KeyStroke.getKeyStroke("control Z"), "Undo");
		undoAction.putValue(Action.NAME, "Undo");
		undoAction.putValue(Action.SHORT_DESCRIPTION, "Undo");
		undoAction.putValue(Action.LONG_DESCRIPTION, "Undo");
		// The accelerator is only a property that a menu item built from this action can display;
		// the working key binding comes from the input map.
		undoAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
				KeyEvent.VK_Z, InputEvent.CTRL_MASK));

		// Redo action with CTRL-Y keyboard accelerator
		Action redoAction = new AbstractAction("Redo") {
			public void actionPerformed(ActionEvent evt) {
				try {
					if (undoMgr.canRedo()) {
						undoMgr.redo();
					}
				} catch (CannotRedoException e) {
				}
			}
		};
		textComponent.getActionMap().put("Redo", redoAction);
		
		textComponent.getInputMap().put(KeyStroke.getKeyStroke("control Y"), "Redo");
		
		textComponent.addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent e) {
				 // This points the menu's undo at this component's history for as long as it has
				 // focus.
				 MyMenu.setUndoAction(undoAction);
				
			}

			@Override
			public void focusLost(FocusEvent e) {
				
				
			}
	
		});
	}
	
	public Action getUndoAction() {
		return this.undoAction;
	}

}

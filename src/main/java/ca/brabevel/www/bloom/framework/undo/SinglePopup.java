/*
 * Builds one shared context menu for text components, with undo, redo, a separator, then cut, copy
 * and paste. The menu is built lazily on the first getInstance call and every caller gets the same
 * instance. Undo and redo start out holding placeholder actions that do nothing. setUndoAction and
 * setRedoAction later swap the current component's actions onto those two items and pass them on
 * to BloomMenu. All state is static, so getInstance must run before either setter, because the
 * items it builds are what the setters update.
 */
package ca.brabevel.www.bloom.framework.undo;

import ca.brabevel.www.bloom.app.menu.BloomMenu;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.util.Utils;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;

public class SinglePopup {
	private static JPopupMenu popupMenu = null;
	private static JMenuItem itemUndo = null;
	private static JMenuItem itemRedo = null;
	private static Action undoAction = null;
	private static Action redoAction = null;
	
	private SinglePopup(){}
	
	/**
	 * The placeholder is also stored in the static undoAction field, so getUndoAction returns it
	 * until setUndoAction replaces it.
	 */
	private static Action createUndoAction(){
		undoAction = new AbstractAction(){
			@Override
			public void actionPerformed(ActionEvent e) {}
		};
		undoAction.putValue(Action.NAME, Resource.getResource("undo"));
		undoAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, Utils.SHORT_CUT_KEY_MASK));
		undoAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_Z);
		return undoAction;
	}
	private static Action createRedoAction(){
		redoAction = new AbstractAction(){
			@Override
			public void actionPerformed(ActionEvent e) {}
		};
		redoAction.putValue(Action.NAME, Resource.getResource("redo"));
		redoAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Y, Utils.SHORT_CUT_KEY_MASK));
		redoAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_Y);
		return redoAction;
	}
	
	/**
	 * Builds the menu only on the first call; later calls return the same menu.
	 */
	public static JPopupMenu getInstance(){
		if(popupMenu==null) buildPopup();
		return popupMenu;
	}
	private static void buildPopup(){
		popupMenu = new JPopupMenu();
		itemUndo = new JMenuItem("Undo");
		itemUndo.setAction(createUndoAction());
		// setAction has already set the label to the action's localized NAME, and this call
		// replaces it with the literal "Undo"; the redo item keeps its action's name.
		itemUndo.setText("Undo");
		
		itemRedo = new JMenuItem("Redo");
		itemRedo.setAction(createRedoAction());
		
		popupMenu.add(itemUndo);
		popupMenu.add(itemRedo);
		
		popupMenu.addSeparator();

		// DefaultEditorKit actions work on the text component that has focus, because a menu item
		// is not itself a text component, so a single menu serves every field.
		JMenuItem cutItem = new JMenuItem(new DefaultEditorKit.CutAction());
		cutItem.setText("Cut");
		// Replaces the label set just above, so the shown text comes from the resource bundle.
		cutItem.setText(Resource.getResource("cut"));
		cutItem.setMnemonic('t');
		// Uses the toolkit's menu shortcut mask, while undo and redo use Utils.SHORT_CUT_KEY_MASK.
		cutItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ) );
		popupMenu.add(cutItem);

		JMenuItem copyItem = new JMenuItem(new DefaultEditorKit.CopyAction());
		copyItem.setText("Copy");
		copyItem.setText(Resource.getResource("copy"));
		copyItem.setMnemonic('c');
		copyItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ) );
		popupMenu.add(copyItem);

		JMenuItem pasteItem = new JMenuItem(new DefaultEditorKit.PasteAction());
		pasteItem.setText("Paste");
		pasteItem.setMnemonic('p');
		pasteItem.setText(Resource.getResource("paste"));
		pasteItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ) );
		popupMenu.add( pasteItem);
	}
	/**
	 * Returns null until getInstance has built the menu.
	 */
	public static JPopupMenu getPopupMenu(){
		return popupMenu;
	}
	
	public Action getUndoAction(){
		return undoAction;
	}
	/**
	 * itemUndo must already exist, which requires a prior getInstance call, or this throws
	 * NullPointerException; setAction also relabels the item from the new action's NAME.
	 */
	public static void setUndoAction(Action undoAction) {
		SinglePopup.undoAction = undoAction;
		itemUndo.setAction(undoAction);
		BloomMenu.setUndoAction( undoAction );
	}
	public static Action getRedoAction() {
		return redoAction;
	}
	public static void setRedoAction(Action redoAction) {
		SinglePopup.redoAction = redoAction;
		itemRedo.setAction(redoAction);
		BloomMenu.setRedoAction( redoAction );
		
	}
	
	
}

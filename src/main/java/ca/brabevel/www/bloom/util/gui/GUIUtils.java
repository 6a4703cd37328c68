package ca.brabevel.www.bloom.util.gui;

import java.awt.KeyboardFocusManager;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

/**
 * Small Swing helpers shared by the panels.
 */
public class GUIUtils {

	private GUIUtils() {
	}

	/**
	 * True while the installed look and feel is one of the Substance skins.
	 */
	public static boolean isSubstanceLook() {
		LookAndFeel laf = UIManager.getLookAndFeel();
		// Matches on the class name, ignoring case, so any look and feel whose class name contains
		// "substance" counts.
		return laf != null && laf.getClass().getName().toLowerCase().contains("substance");
	}

	/**
	 * Makes Tab and Shift-Tab move the focus out of the text area instead of typing a tab.
	 */
	public static void fixTab(JTextArea textArea) {
		useDefaultFocusKeys(textArea);
	}

	/**
	 * Makes Tab and Shift-Tab move the focus out of the table instead of to the next cell.
	 */
	public static void fixTab(JTable table) {
		useDefaultFocusKeys(table);
	}

	/**
	 * Null keys are inherited from the window, which uses Tab and Shift-Tab.
	 */
	private static void useDefaultFocusKeys(JComponent component) {
		// Forward and backward are both reset, so Tab and Shift-Tab behave as they do in the rest
		// of the window.
		component.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
		component.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);
	}

	/**
	 * Shows a read-only text field like a label, while its text can still be selected and copied.
	 */
	public static void makeTextFieldLabel(JTextField textField) {
		textField.setEditable(false);
		// Border and colour are read from the look and feel installed at the time of the call.
		textField.setBorder(UIManager.getBorder("Label.border"));
		textField.setBackground(UIManager.getColor("Label.background"));
	}
}

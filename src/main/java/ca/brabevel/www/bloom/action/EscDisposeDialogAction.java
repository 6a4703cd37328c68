/*
 * Binds the Escape key of one dialog to closing that dialog.
 */
package ca.brabevel.www.bloom.action;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

public class EscDisposeDialogAction extends AbstractAction
{
	private JDialog dialog;

	public EscDisposeDialogAction(final JDialog dialog)
	{
		this.dialog = dialog;
		// WHEN_IN_FOCUSED_WINDOW makes the binding fire whichever child of the dialog has focus;
		// the input map names the key "ESCAPE" and the action map ties that name to this action.
		dialog.getRootPane().getInputMap(
			JComponent.WHEN_IN_FOCUSED_WINDOW).put(
			KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), "ESCAPE");
		dialog.getRootPane().getActionMap().put("ESCAPE", this);
	}

	public void actionPerformed(final ActionEvent e)
	{
		if (dialog != null)
		{
			dialog.dispose();
			dialog.setVisible(false);
			// Clearing the reference makes any later Escape press do nothing.
			dialog = null;
		}
	}

}

package ca.brabevel.www.bloom.action;

import javax.swing.JDialog;

/**
 * Closes the dialog on Escape; the binding is made by EscDisposeDialogAction's constructor.
 */
public class CloseAction extends EscDisposeDialogAction
{
	/**
	 * Adds nothing to the superclass; the given dialog is the one that closes.
	 */
	public CloseAction(final JDialog dialog)
	{
		super(dialog);
	}
}

/*
 * Menu action that opens an ExportDialog for the given Bloom instance each time it is triggered.
 */
package ca.brabevel.www.bloom.action;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.resize.ExportDialog;
import ca.brabevel.www.bloom.util.Utils;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class ResizeImageAction extends AbstractAction
{
	private final Bloom bloom;

	public ResizeImageAction(final Bloom bloom)
	{
		this.bloom = bloom;
		putValue(NAME, Resource.getResourcePro("export"));
		putValue(MNEMONIC_KEY, KeyEvent.VK_E);
		// The accelerator is E with the Utils.SHORT_CUT_KEY_MASK modifiers and works from
		// anywhere; the plain E mnemonic applies only within a menu.
		putValue(ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_E, Utils.SHORT_CUT_KEY_MASK));
	}

	public void actionPerformed(final ActionEvent e)
	{
		new ExportDialog(bloom);
	}

}

/*
 * Swing action labelled from the "convert.image.format" resource; each trigger constructs a new
 * ConvertDialog and does nothing else with it.
 */
package ca.brabevel.www.bloom.action;

import ca.brabevel.www.bloom.convert.ConvertDialog;
import ca.brabevel.www.bloom.i18.Resource;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ConvertImageFormatAction extends AbstractAction
{

	public ConvertImageFormatAction()
	{
		putValue(NAME, Resource.getResource("convert.image.format"));
	}

	public void actionPerformed(final ActionEvent e)
	{
		new ConvertDialog();
	}

}

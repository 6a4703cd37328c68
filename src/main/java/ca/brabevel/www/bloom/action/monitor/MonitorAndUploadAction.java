/*
 * Action with no name or other values set; triggering it does nothing.
 */
package ca.brabevel.www.bloom.action.monitor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class MonitorAndUploadAction extends AbstractAction
{

	public void actionPerformed(final ActionEvent e)
	{

	}

}

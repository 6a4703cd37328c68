/*
 * Shows a popup of the given actions just below the button whenever the mouse is pressed or
 * released on it. The constructor fills the popup once, so later changes to the list do not reach
 * the menu.
 */
package ca.brabevel.www.bloom.gui.component;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

public class DropDownButton extends JButton
{
	private List<Action>	list;
	private JPopupMenu		popup;

	public DropDownButton(String name, List<Action> list)
	{
		this.list = list;
		setText(name);
		popup = new JPopupMenu();
		buildPopupMenu(list);
		addMouseListener(new PopupListener(this));
	}

	private JPopupMenu buildPopupMenu(List<Action> list)
	{
		for (Action action : list)
		{
			popup.add(action);
		}
		return popup;
	}

	class PopupListener extends MouseAdapter
	{
		private JButton button;

		public PopupListener(JButton button)
		{
			this.button = button;
		}

		public void mousePressed(MouseEvent e)
		{
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e)
		{
			maybeShowPopup(e);
		}

		private void maybeShowPopup(MouseEvent e)
		{
			// A y offset of height minus one puts the menu's top on the button's last pixel row.
			popup.show(e.getComponent(), 0, button.getHeight() - 1);
		}
	}

}

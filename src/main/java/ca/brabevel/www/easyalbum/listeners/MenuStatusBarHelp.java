package ca.brabevel.www.easyalbum.listeners;

import ca.brabevel.www.easyalbum.EasyAlbum;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Takes care of displaying the menu item's tooltip into the status bar.
 * 
 */
public class MenuStatusBarHelp extends MouseAdapter {

	private JMenuBar menuBar; // the menu bar for this MouseListener
	private HashMap<JMenuItem, String> menuItemHelps; // All MenuItems and their help text

	/**
	 * Construct this listener
	 * @param menuBar the menu bar in use
	 */
	public MenuStatusBarHelp(JMenuBar menuBar) {
		this.menuBar = menuBar;
		menuItemHelps = new HashMap<JMenuItem, String>(20);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseAdapter#mouseEntered(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseEntered(MouseEvent e) {
		// The cast assumes this listener is only registered through addMenuItem, so every source
		// is a JMenuItem.
		JMenuItem src = (JMenuItem) e.getSource();
		// An item added with a null help, or never added, yields null here.
		String menuItemHelp = menuItemHelps.get(src);
		EasyAlbum.lblStatus.setText(menuItemHelp);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseAdapter#mouseExited(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseExited(MouseEvent e) {
		//clear the status bar
		EasyAlbum.lblStatus.setText(" ");
	}

	/**
	 * Add a MenuItem to the list of listened MenuItems
	 * @param item the MenuItem
	 * @param help the Menu item's help
	 */
	public void addMenuItem(JMenuItem item, String help) {

		// One listener instance serves every item; the map tells them apart.
		item.addMouseListener(this);
		menuItemHelps.put(item, help);
	}
}

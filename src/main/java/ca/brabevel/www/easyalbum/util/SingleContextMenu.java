package ca.brabevel.www.easyalbum.util;

import javax.swing.JPopupMenu;

/**
 * The application's single shared context menu.
 */
@SuppressWarnings("serial")
public class SingleContextMenu extends JPopupMenu {
}

package ca.brabevel.www.easyalbum;

import java.awt.Component;
import java.io.File;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.filechooser.FileSystemView;

/**
 * Shows an image file of the list by its name and system icon, with the full path as tooltip.
 */
@SuppressWarnings("serial")
public class ImageListRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		// The superclass applies selection colours, font and border; only text, icon and tooltip
		// are replaced below.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// Values that are not a File keep the superclass's toString text.
		if (value instanceof File) {
			File file = (File) value;
			setText(file.getName());
			setIcon(FileSystemView.getFileSystemView().getSystemIcon(file));
			setToolTipText(file.getPath());
		}
		return this;
	}
}

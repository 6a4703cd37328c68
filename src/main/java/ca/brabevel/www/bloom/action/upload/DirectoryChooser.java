package ca.brabevel.www.bloom.action.upload;

import ca.brabevel.www.bloom.gui.pref.JDirectoryChooser;

/**
 * Directory path field with a choose button; the panel is JDirectoryChooser.
 */
public class DirectoryChooser extends JDirectoryChooser {
}

/*
 * Lets the user pick a target file and hands its full path to the subclass's saveImage(String),
 * which does the actual writing. On Windows and Mac it uses the native AWT FileDialog, pre-filled
 * with *.jpg. On other systems it uses a Swing JFileChooser filtered to JPEG names. Cancelling
 * either dialog means no call to saveImage(String) is made.
 */
package ca.brabevel.www.bloom.photo.action;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.gui.imagedisp.ImageDisplayConstants;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.util.os.OSUtils;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

public abstract class AbstractSaveImageAction extends AbstractAction {
	/**
	 * Owner window for both dialogs, so each opens modal over this frame.
	 */
	private JFrame parent;
	private final static Logger LOG = Logger.getLogger(AbstractSaveImageAction.class.getName());

	@Override
	public void actionPerformed(ActionEvent e) {
		saveImage();
	}

	/**
	 * The _bloom argument is not stored; only the frame is kept.
	 */
	public AbstractSaveImageAction(Bloom _bloom, JFrame frame) {
		parent = frame;
		String name = Resource.getResource("saveImage");
		putValue(Action.NAME, name);
		putValue(Action.SHORT_DESCRIPTION, name);
		putValue(Action.SMALL_ICON, ImageDisplayConstants.imgSave16);
	}

	/**
	 * Receives the path the user confirmed; implementations decide the format and write the file.
	 */
	public abstract void saveImage(String fileName);

	public void saveImage() {
		if (OSUtils.isWindows() || OSUtils.isMac()) {
			FileDialog fd = new FileDialog(parent, Resource.getResource("savePhoto"), FileDialog.SAVE);
			fd.setIconImage(Bloom.icon16);
			fd.setFile("*.jpg");
			fd.setVisible(true);
			// FileDialog returns a null file name when the user cancels, so nothing is saved in
			// that case.
			if (fd.getFile() != null) {
				String saveName = fd.getDirectory() + File.separator + fd.getFile();
				saveImage(saveName);
			}

		} else {			
			JFileChooser fc = new JFileChooser();
			fc.setFileFilter(new FileFilter() {
				public boolean accept(File f) {
					// Directories must pass the filter or the chooser could not be used to move
					// into folders.
					if (f.isDirectory()) {
						return true;
					}
					// The match ignores case: "photo.JPEG" lowercases to "photo.jpeg" and is
					// shown, while "photo.png" is hidden.
					String lowercase = f.getName().toLowerCase();
					if (lowercase.endsWith(".jpg") || lowercase.endsWith(".jpeg")) {
						return true;
					} 
					return  false;
				}

				@Override
				public String getDescription() {
					return ".jpg, .jpeg";
				}				
			});
			int res = fc.showSaveDialog(parent);
			// Only an approved dialog triggers a save; cancel or error return other codes and are
			// ignored.
			if (res == JFileChooser.APPROVE_OPTION) {
				saveImage(fc.getSelectedFile().toString());
			}
		}
	}
}

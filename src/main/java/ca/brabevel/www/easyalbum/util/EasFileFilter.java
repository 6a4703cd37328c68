package ca.brabevel.www.easyalbum.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class EasFileFilter extends FileFilter {

	@Override
	public boolean accept(File f) {
	    // Directories are accepted so the chooser can still navigate into them; the suffix test is
	    // case-sensitive, so "X.EAS" is hidden.
	    if (f.toString().endsWith(".eas") || f.isDirectory()) {
	    	return true;
	    } else {
	    	return false;
	    }
	}

	/**
	 * Method that defines what the description in the Open File dialog is
	 */
	@Override
	public String getDescription() {
		return "EasyAlbum slideshow (*.eas)";
	}

}

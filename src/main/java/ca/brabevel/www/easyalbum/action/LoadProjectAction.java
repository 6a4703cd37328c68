/*
 * Opens a saved album project chosen through a file dialog and loads it into the shared static
 * panel fields. The file is read line by line as key:value settings that fill the properties,
 * slideshow, full-size and thumbnail panels. A line starting with Pics marks every following line
 * as a picture entry, and those entries replace the image list, list model and description map.
 * Once at least one picture loads, listeners and toolbar buttons are enabled.
 */
package ca.brabevel.www.easyalbum.action;

import ca.brabevel.www.easyalbum.EasyAlbum;
import ca.brabevel.www.easyalbum.MyToolBar;
import ca.brabevel.www.easyalbum.Panel.FullsizePanel;
import ca.brabevel.www.easyalbum.Panel.MySP;
import ca.brabevel.www.easyalbum.Panel.PropertiesPanel;
import ca.brabevel.www.easyalbum.Panel.SlideshowPanel;
import ca.brabevel.www.easyalbum.Panel.ThumbnailSettingsPanel;
import ca.brabevel.www.easyalbum.util.EasFileFilter;
import ca.brabevel.www.easyalbum.util.Utils;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.KeyStroke;

/**
 * Action to open a project
 */
public class LoadProjectAction extends AbstractAction {

	public LoadProjectAction() {
		putValue(Action.NAME, "Open Project...");
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
		putValue(Action.MNEMONIC_KEY, KeyEvent.VK_O);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JFileChooser fc = new JFileChooser();
		// The wait cursor covers chooser setup only; it is reset as soon as the dialog returns,
		// before parsing starts.
		Utils.setWaitCursor();
		//In response to a button click:
		if (SlideshowPanel.getOutput() != null && !SlideshowPanel.getOutput().trim().equals("")) {
			// Takes the folder part of the output path to open the chooser there. If the path has
			// no separator, the chooser opens in its default folder.
			int sep = SlideshowPanel.getOutput().lastIndexOf(File.separator);
			if (sep >= 0) {
				File file = new File(SlideshowPanel.getOutput().substring(0, sep));
				if(file.exists())
					fc.setCurrentDirectory(file);
			}
		}
        fc.resetChoosableFileFilters();
		fc.setFileFilter(new EasFileFilter());
        int t = fc.showOpenDialog(EasyAlbum.getFrame());
        Utils.setDefaultCursor();
		if (t == JFileChooser.APPROVE_OPTION) {
			// The chosen file is recorded as current before parsing, even if parsing later fails.
			Utils.setCurrentFile(fc.getSelectedFile());
			parseFile(fc.getSelectedFile());
		}
	}
	
	private void parseFile(File file) {
		 BufferedReader bufferedReader = null;
		 boolean picsStart = false;
		try {
			bufferedReader = new BufferedReader(new FileReader(file));
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				// Each branch tests a key prefix, so order counts: the first matching prefix wins,
				// and lines matching none are ignored until the Pics marker.
				if (line.startsWith("Title")) {
					PropertiesPanel.gettftitle().setText(getLine(line));
				} else if (line.startsWith("Author")) {
					PropertiesPanel.getTxtAuthor().setText(getLine(line));
				} else if (line.startsWith("Description")) {
					PropertiesPanel.getTxtDescription().setText(getLine(line));
				} else if (line.startsWith("Keywords")) {
					PropertiesPanel.getTxtKeywords().setText(getLine(line));
				} else if (line.startsWith("Head")) {
					PropertiesPanel.getTxtHead().setText(getLine(line));
				} else if (line.startsWith("Body")) {
					PropertiesPanel.getTxtBody().setText(getLine(line));
				} else if (line.startsWith("PicturesPerRow")) {
					// Numeric keys pass the text after the colon to new Integer, so that text must
					// be a plain integer.
					PropertiesPanel.getSPnumpics().setValue(new Integer(getLine(line)));
				} else if (line.startsWith("RowsPerPage")) {
					PropertiesPanel.getSpNumRows().setValue(new Integer(getLine(line)));
				} else if (line.startsWith("Filename")) {
					SlideshowPanel.getFilenameField().setText(getLine(line));
				} else if (line.startsWith("ThumbnailDirName")) {
					SlideshowPanel.getThumbnailDirectoryName().setText(getLine(line));
				} else if (line.startsWith("OutputDir")) {
					SlideshowPanel.getOutputTextField().setText(getLine(line));
				} else if (line.startsWith("Img_Width")) {
					FullsizePanel.spWidth.setValue(new Integer(getLine(line)));
				} else if (line.startsWith("Img_Height")) {
					FullsizePanel.spHeight.setValue(new Integer(getLine(line)));
				} else if (line.startsWith("Img_quality")) {
					FullsizePanel.spQuality.setValue(new Integer(getLine(line)));
				} else if (line.startsWith("Thumbnail_Width")) {
					ThumbnailSettingsPanel.spWidth.setValue(new Integer(getLine(line)));
				} else if (line.startsWith("Thumbnail_Height")) {
					ThumbnailSettingsPanel.spHeight.setValue(new Integer(getLine(line)));
				} else if (line.startsWith("Thumbnail_quality")) {
					ThumbnailSettingsPanel.spQuality.setValue(new Integer(getLine(line)));
				} else if (line.startsWith("Pics")) {
					picsStart = true;
				} else if (picsStart) {
					MySP.imagesVector = new Vector<String>();
					MySP.model.clear();
					MySP.imageDescriptionMap.clear();
					boolean passed = false;
					while (line != null) {
						// Splits at the last slash: 'C:/pics/a.jpg/Sunset' gives path
						// 'C:/pics/a.jpg' and description 'Sunset', and 'a.jpg/' gives an empty
						// description. A line with no slash, or with its only slash at index 0, is
						// skipped.
						int colon = line.lastIndexOf("/");
						if(colon > 0) {
						String img = line.substring(0, colon);
						String desc = "";
						if(colon < line.length() - 1)
							desc =  line.substring(colon + 1);
						MySP.imagesVector.add(img);
						MySP.model.addElement(new File(img)); 
						MySP.imageDescriptionMap.put(img, desc);
						passed = true;
						}
						line = bufferedReader.readLine();
					}
					// Listeners and toolbar buttons are only switched on when at least one picture
					// line was accepted.
					if (passed) {
						EasyAlbum.enableListeners();
						MySP.setDropPassed(true);
						MyToolBar.setButtons(true);
					}
					break;
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// If opening the file failed, the reader is still null; the catch-all absorbs that
				// as well as any close error.
				bufferedReader.close();
			} catch (Exception e) {
			}
		}
	}

	private String getLine(String line) {
		// Returns everything after the first colon, keeping any spaces: 'Title:My Album' gives 'My
		// Album', and a line without a colon gives an empty string.
		int colon = line.indexOf(':') + 1;
		if (colon > 0)
			return line.substring(colon);
		else
			return "";
	}

}

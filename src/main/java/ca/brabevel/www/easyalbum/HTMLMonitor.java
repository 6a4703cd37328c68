/*
 * generateHTMLMonitor sets up the progress monitor in pm, enables the save menu items and starts a
 * GenThread, so pm exists before the thread runs. doSave picks a file, forces the .eas extension
 * and remembers the file as current. It then writes the panel settings followed by one line per
 * image. A write failure shows an error dialog and skips the status bar update.
 */
package ca.brabevel.www.easyalbum;

import ca.brabevel.www.easyalbum.Panel.FullsizePanel;
import ca.brabevel.www.easyalbum.Panel.MySP;
import ca.brabevel.www.easyalbum.Panel.PropertiesPanel;
import ca.brabevel.www.easyalbum.Panel.SlideshowPanel;
import ca.brabevel.www.easyalbum.Panel.ThumbnailSettingsPanel;
import ca.brabevel.www.easyalbum.util.EasFileFilter;
import ca.brabevel.www.easyalbum.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.UIManager;

/**
 * Starts the HTML generation with a progress monitor that GenThread updates and checks for cancel,
 * and saves the project file that LoadProjectAction reads back.
 */
public class HTMLMonitor {

	/**
	 * Replaced on each call to generateHTMLMonitor; progress values are measured against the range
	 * 0 to 100 set there.
	 */
	public static ProgressMonitor pm;

	public static void generateHTMLMonitor() {
		String title = "HTML generation";
		// The progress dialog takes its title from this UIManager key, so the key is set before
		// the monitor is created.
		UIManager.put("ProgressMonitor.progressText", title);

		pm = new ProgressMonitor(EasyAlbum.getFrame(), "Generating the album", "", 0, 100);
		pm.setProgress(0);
		pm.setMillisToDecideToPopup(0);
		pm.setMillisToPopup(0);

		// once an album has been generated, its project can be saved
		MyMenu.saveItem.setEnabled(true);
		MyMenu.saveasItem.setEnabled(true);

		new GenThread().start();
	}

	/**
	 * Writes the project to the current file, asking for one when there is none yet. Each setting
	 * is a "Key:value" line; the images follow the "Pics" line as "path/description".
	 */
	public static void doSave() {
		File file = Utils.getCurrentFile();
		if (file == null) {
			JFileChooser chooser = new JFileChooser();
			chooser.setFileFilter(new EasFileFilter());
			// An empty output folder leaves the chooser at its default directory; otherwise the
			// chooser opens in the folder that holds the output folder.
			if (!SlideshowPanel.getOutput().equals("")) {
				chooser.setCurrentDirectory(new File(SlideshowPanel.getOutput()).getParentFile());
			}
			if (chooser.showSaveDialog(EasyAlbum.getFrame()) != JFileChooser.APPROVE_OPTION) {
				return;
			}
			file = chooser.getSelectedFile();
		}
		// Example: choosing trip saves to trip.eas, and trip.eas stays as it is. The check is case
		// sensitive, so trip.EAS becomes trip.EAS.eas.
		if (!file.getName().endsWith(".eas")) {
			file = new File(file.getPath() + ".eas");
		}
		// The file becomes current before anything is written, so later saves reuse it without
		// asking, even if this write fails.
		Utils.setCurrentFile(file);

		try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
			out.println("Title:" + oneLine(PropertiesPanel.gettftitle().getText()));
			out.println("Author:" + oneLine(PropertiesPanel.getTxtAuthor().getText()));
			out.println("Description:" + oneLine(PropertiesPanel.getTxtDescription().getText()));
			out.println("Keywords:" + oneLine(PropertiesPanel.getTxtKeywords().getText()));
			out.println("Head:" + oneLine(PropertiesPanel.getTxtHead().getText()));
			out.println("Body:" + oneLine(PropertiesPanel.getTxtBody().getText()));
			out.println("PicturesPerRow:" + PropertiesPanel.getSPnumpics().getValue());
			out.println("RowsPerPage:" + PropertiesPanel.getSpNumRows().getValue());
			out.println("Filename:" + SlideshowPanel.getFilenameField().getText());
			out.println("ThumbnailDirName:" + SlideshowPanel.getThumbnailDirectoryName().getText());
			out.println("OutputDir:" + SlideshowPanel.getOutput());
			out.println("Img_Width:" + FullsizePanel.getSpWidth());
			out.println("Img_Height:" + FullsizePanel.getSpHeight());
			out.println("Img_quality:" + FullsizePanel.getSpQuality().getValue());
			out.println("Thumbnail_Width:" + ThumbnailSettingsPanel.getSpWidth());
			out.println("Thumbnail_Height:" + ThumbnailSettingsPanel.getSpHeight());
			out.println("Thumbnail_quality:" + ThumbnailSettingsPanel.getSpQuality());
			out.println("Pics");
			for (int i = 0; i < MySP.model.size(); i++) {
				String img = MySP.model.get(i).toString();
				String desc = MySP.imageDescriptionMap.get(img);
				// Slashes in the description become spaces, so the last slash on the line
				// separates the path from the description. A missing description leaves the line
				// ending in the slash.
				out.println(img + "/" + (desc == null ? "" : oneLine(desc).replace("/", " ")));
			}
		} catch (IOException e) {
			JOptionPane.showMessageDialog(EasyAlbum.getFrame(), "Could not save the project\n" + e.getMessage(),
					"EasyAlbum Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		Utils.updateStatusBar(file.toString());
	}

	/**
	 * The project file holds one setting per line.
	 */
	private static String oneLine(String text) {
		return text.replace("\r", "").replace('\n', ' ');
	}
}

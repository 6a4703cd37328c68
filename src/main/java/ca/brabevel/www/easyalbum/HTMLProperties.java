package ca.brabevel.www.easyalbum;

import ca.brabevel.www.easyalbum.Panel.FullsizePanel;
import ca.brabevel.www.easyalbum.Panel.ThumbnailSettingsPanel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.UIManager;

/**
 * The user's settings: image and thumbnail sizes and qualities, the JPEG convert quality and the
 * look and feel, kept in the properties file. A missing file or key gives the default.
 */
public class HTMLProperties {

	/**
	 * For example, "easyalbum.properties" directly in the user's home folder.
	 */
	public static String propertiesFile = System.getProperty("user.home") + File.separator + "easyalbum.properties";

	private static Properties properties = new Properties();

	public void loadProperties() {
		// A fresh table, so keys missing from the file do not linger from an earlier load.
		properties = new Properties();
		try (InputStream in = new FileInputStream(propertiesFile)) {
			properties.load(in);
		} catch (IOException e) {
			// first run: no file yet, the defaults apply
		}
	}

	/**
	 * Stores the values shown in the thumbnail and image settings panels, the convert quality of
	 * the preferences dialog and the look and feel.
	 */
	public static void saveProperties() {
		properties.setProperty("thumbWidth", String.valueOf(ThumbnailSettingsPanel.getSpWidth()));
		properties.setProperty("thumbHeight", String.valueOf(ThumbnailSettingsPanel.getSpHeight()));
		properties.setProperty("thumbQuality", String.valueOf(ThumbnailSettingsPanel.getSpQuality()));
		properties.setProperty("imgWidth", String.valueOf(FullsizePanel.getSpWidth()));
		properties.setProperty("imgHeight", String.valueOf(FullsizePanel.getSpHeight()));
		properties.setProperty("imgQuality", String.valueOf(FullsizePanel.getSpQuality().getValue()));
		// The slider is null until the preferences dialog exists; the stored value, or 7, is then
		// written back unchanged.
		if (PrefFrame.getSldQuality() != null) {
			properties.setProperty("convertJpegQuality", String.valueOf(PrefFrame.getSldQuality().getValue()));
		} else {
			properties.setProperty("convertJpegQuality", String.valueOf(getInt("convertJpegQuality", 7)));
		}
		properties.setProperty("lookAndFeel", getLookAndFeel());
		// A failed write is only printed; the settings stay in memory for this session.
		try (OutputStream out = new FileOutputStream(propertiesFile)) {
			properties.store(out, "EasyAlbum settings");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A missing key gives the default, and so does a value that is not an integer. Spaces are
	 * trimmed, e.g. " 640 " gives 640.
	 */
	private static int getInt(String key, int defaultValue) {
		try {
			return Integer.parseInt(properties.getProperty(key, String.valueOf(defaultValue)).trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static int getImgWidth() {
		return getInt("imgWidth", 640);
	}

	public static int getImgHeight() {
		return getInt("imgHeight", 480);
	}

	public static int getImgQuality() {
		return getInt("imgQuality", 50);
	}

	public static int getThumbWidth() {
		return getInt("thumbWidth", 150);
	}

	public static int getThumbHeight() {
		return getInt("thumbHeight", 150);
	}

	public static int getThumbQuality() {
		return getInt("thumbQuality", 50);
	}

	public static String getLookAndFeel() {
		// Without a stored value, the platform's own look and feel is used.
		return properties.getProperty("lookAndFeel", UIManager.getSystemLookAndFeelClassName());
	}

	public static void setLookAndFeel(String lookAndFeel) {
		// Null leaves the stored look and feel as it was.
		if (lookAndFeel != null) {
			properties.setProperty("lookAndFeel", lookAndFeel);
		}
	}
}

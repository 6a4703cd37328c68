/*
 * Round-trips the user settings. Values are set in freshly built thumbnail and full-size panels,
 * HTMLProperties.saveProperties writes them to a temporary file, and loadProperties reads them
 * back through HTMLProperties' getters. The raw file is then loaded as Properties to check that
 * every key is present. The settings path is static, so it is swapped for the test and restored
 * and reloaded in finally.
 */
package ca.brabevel.www.easyalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import ca.brabevel.www.easyalbum.Panel.FullsizePanel;
import ca.brabevel.www.easyalbum.Panel.ThumbnailSettingsPanel;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.SwingUtilities;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HTMLPropertiesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void savedSettingsAreReadBack() throws Exception {
		String userFile = HTMLProperties.propertiesFile;
		HTMLProperties.propertiesFile = tmp.newFile("easyalbum.properties").getPath();
		try {
			SwingUtilities.invokeAndWait(() -> {
				// The panels are built first so that their static spinners exist to be set and
				// then saved.
				new ThumbnailSettingsPanel();
				new FullsizePanel();
				ThumbnailSettingsPanel.spWidth.setValue(120);
				ThumbnailSettingsPanel.spQuality.setValue(80);
				FullsizePanel.spWidth.setValue(1024);
				FullsizePanel.spHeight.setValue(768);
				HTMLProperties.setLookAndFeel(MetalLookAndFeel.class.getName());
				HTMLProperties.saveProperties();
			});
			// Loading happens after the event-thread task has finished, so the saved file is
			// complete.
			new HTMLProperties().loadProperties();

			assertEquals(120, HTMLProperties.getThumbWidth());
			assertEquals(80, HTMLProperties.getThumbQuality());
			assertEquals(1024, HTMLProperties.getImgWidth());
			assertEquals(768, HTMLProperties.getImgHeight());
			assertEquals(MetalLookAndFeel.class.getName(), HTMLProperties.getLookAndFeel());
			// the preferences dialog reads every one of these keys from the same file
			Properties properties = new Properties();
			try (InputStream in = new FileInputStream(HTMLProperties.propertiesFile)) {
				properties.load(in);
			}
			// Keys such as thumbHeight and imgQuality, which are never set here, must still be
			// written with their current values.
			for (String key : new String[] { "thumbWidth", "thumbHeight", "thumbQuality", "imgWidth", "imgHeight",
					"imgQuality", "convertJpegQuality" }) {
				assertNotNull(key, properties.getProperty(key));
			}
		} finally {
			// The path is restored before the reload so later tests get the developer's settings
			// back, not this file's.
			HTMLProperties.propertiesFile = userFile;
			new HTMLProperties().loadProperties();
		}
	}
}

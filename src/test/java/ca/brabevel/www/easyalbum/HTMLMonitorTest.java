/*
 * Fills the picture list, a description, the title and the thumbnail width, then saves the project
 * with HTMLMonitor.doSave. It builds a fresh window and loads the saved file through
 * LoadProjectAction's private parseFile, reached by reflection. Everything runs in one
 * event-thread task, so saving and loading use the same static panels in order. The asserts then
 * compare what came back.
 */
package ca.brabevel.www.easyalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ca.brabevel.www.easyalbum.Panel.MySP;
import ca.brabevel.www.easyalbum.Panel.PropertiesPanel;
import ca.brabevel.www.easyalbum.Panel.SlideshowPanel;
import ca.brabevel.www.easyalbum.Panel.ThumbnailSettingsPanel;
import ca.brabevel.www.easyalbum.action.LoadProjectAction;
import ca.brabevel.www.easyalbum.util.Utils;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A saved project opens again, in a new window, with its images and settings.
 */
public class HTMLMonitorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void closeWindows() {
		// The current file is static; clearing it keeps this project from carrying into later
		// tests.
		Utils.setCurrentFile(null);
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
	}

	@Test
	public void savedProjectOpensWithImagesAndSettings() throws Exception {
		// These images are never created; the test relies only on their paths coming back from the
		// project.
		File a = new File(tmp.getRoot(), "a.jpg");
		File b = new File(tmp.getRoot(), "b.jpg");
		File project = new File(tmp.getRoot(), "trip");
		// parseFile is private, so it is made accessible once, outside the event-thread task.
		Method parseFile = LoadProjectAction.class.getDeclaredMethod("parseFile", File.class);
		parseFile.setAccessible(true);
		SwingUtilities.invokeAndWait(() -> {
			EasyAlbum.createAndShowGUI();
			MySP.model.addElement(a);
			MySP.model.addElement(b);
			MySP.imageDescriptionMap.put(b.toString(), "Beach at noon");
			PropertiesPanel.gettftitle().setText("Holidays");
			ThumbnailSettingsPanel.spWidth.setValue(99);
			SlideshowPanel.setOutput(new File(tmp.getRoot(), "out").getPath());
			Utils.setCurrentFile(project);
			HTMLMonitor.doSave();

			EasyAlbum.createAndShowGUI();
			try {
				// The project was saved as "trip" and is loaded as "trip.eas", so saving adds the
				// extension.
				parseFile.invoke(new LoadProjectAction(), new File(tmp.getRoot(), "trip.eas"));
			} catch (ReflectiveOperationException e) {
				// The reflective failure is rethrown unchecked, because the Runnable passed to
				// invokeAndWait cannot throw checked exceptions.
				throw new IllegalStateException(e);
			}
		});

		// The images come back in the order they were added.
		assertEquals(Arrays.asList(a, b), Collections.list(MySP.model.elements()));
		assertEquals("Beach at noon", MySP.imageDescriptionMap.get(b.toString()));
		assertEquals("Holidays", PropertiesPanel.gettftitle().getText());
		assertEquals(99, ThumbnailSettingsPanel.getSpWidth());
		// the opened album can be generated
		assertTrue(MyToolBar.getGenerateHTMLAction().isEnabled());
	}
}

package ca.brabevel.www.bloom.app;

import ca.brabevel.www.bloom.framework.PanelMgr;
import ca.brabevel.www.bloom.properties.BloomProperties;
import ca.brabevel.www.bloom.properties.BloomPropertiesConstants;
import ca.brabevel.www.bloom.properties.GeneralProperties;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import javafx.application.Platform;

import org.bushe.swing.event.annotation.AnnotationProcessor;

/**
 * Helpers of the Bloom GUI tests: Bloom's settings in a temporary home and the statics its window
 * sets, put back afterwards; the event thread, the components of a window, the option pane shown.
 */
public final class BloomGui {

	private static File savedPrefDir;
	private static File savedPropertiesFile;

	private BloomGui() {
	}

	/** Bloom's settings go to this file, and its folder, until restoreSettingsFile. */
	public static void useSettingsFile(File propertiesFile) {
		// Every call must be paired with restoreSettingsFile. A second call before restoring
		// overwrites the saved originals.
		savedPrefDir = BloomProperties.prefDir;
		savedPropertiesFile = BloomPropertiesConstants.propertiesFile;
		BloomProperties.prefDir = propertiesFile.getParentFile();
		BloomPropertiesConstants.propertiesFile = propertiesFile;
	}

	public static void restoreSettingsFile() {
		BloomProperties.prefDir = savedPrefDir;
		BloomPropertiesConstants.propertiesFile = savedPropertiesFile;
	}

	/** A first start in this folder: the settings and the card switcher are made anew. */
	public static void firstStartIn(File prefDir) throws Exception {
		useSettingsFile(new File(prefDir, "bloom.properties"));
		// Clearing the singletons makes getInstance read the new file instead of returning an
		// instance left over from an earlier test.
		setStatic(BloomProperties.class, "INSTANCE", null);
		setStatic(PanelMgr.class, "instance", null);
		BloomProperties.getInstance();
		// Set after getInstance, so the value goes into the fresh settings.
		GeneralProperties.getInstance().setAskUpgrade(false);
		keepJavaFxAndSetLogger();
	}

	public static void keepJavaFxAndSetLogger() throws Exception {
		// the login page's JavaFX runtime must outlive this window for the tests that follow
		Platform.setImplicitExit(false);
		// what main's initLogger leaves behind, without taking over the logging of the whole run
		setStatic(Bloom.class, "LOG", Logger.getLogger(Bloom.class.getName()));
	}

	/**
	 * Disposes the main window, whose panels leave the event bus (else the next window's login
	 * reaches them too), the person panel with them though it shows only while logged in; the next
	 * window makes its own card switcher.
	 */
	public static void closeWindowAndRestoreSettings() throws Exception {
		// When no window was built, only the card switcher and the settings are reset.
		if (Bloom.getFrame() != null)
			SwingUtilities.invokeAndWait(() -> {
				for (Component c : findAll(Bloom.getFrame(), Component.class))
					AnnotationProcessor.unprocess(c);
				AnnotationProcessor.unprocess(Bloom.getToolBar().getPersonPanel());
				Bloom.getFrame().dispose();
			});
		// Cleared even when no frame was shown, so the next window builds its own card switcher.
		setStatic(PanelMgr.class, "instance", null);
		restoreSettingsFile();
	}

	public static void edt(Runnable task) throws Exception {
		SwingUtilities.invokeAndWait(task);
	}

	/**
	 * Checked exceptions from the task are carried off the event thread and rethrown here.
	 * Unchecked ones surface from invokeAndWait wrapped in InvocationTargetException.
	 */
	public static <T> T onEdt(Callable<T> task) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(task.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null)
			throw error.get();
		// Null when the task returned null.
		return result.get();
	}

	public static void setStatic(Class<?> type, String name, Object value) throws Exception {
		// getDeclaredField finds only fields declared on this exact class, not inherited ones.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/**
	 * Returns the first showing dialog whose content pane's first child is an option pane, or
	 * null. The count check avoids calling getComponent on an empty pane.
	 */
	public static JOptionPane showingOptionPane() {
		for (Window w : Window.getWindows())
			if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
					&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
				return (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
		return null;
	}

	/**
	 * Depth first, each component before its children; the parent itself is never included.
	 */
	public static <T> List<T> findAll(Container parent, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component child : parent.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(findAll((Container) child, type));
		}
		return found;
	}
}

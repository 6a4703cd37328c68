/*
 * Checks what an unregistered copy shows: action names marked PRO and upload-size preferences
 * turned off. It also checks that ticking the check box on the start-up upgrade prompt is saved
 * and read back as askUpgrade false. Before each test, the settings file is pointed into a
 * temporary folder and BloomProperties' static properties are replaced and reloaded from it. After
 * each test, the original settings file is restored.
 */
package ca.brabevel.www.bloom.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ca.brabevel.www.bloom.action.ResizeImageAction;
import ca.brabevel.www.bloom.album.action.SaveAlbumAction;
import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.app.BloomGui;
import ca.brabevel.www.bloom.app.BloomStartupBuyScreen;
import ca.brabevel.www.bloom.framework.CFrame;
import ca.brabevel.www.bloom.gui.pref.PhotoPrefPanel;
import ca.brabevel.www.bloom.i18.Resource;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * What the copy shows while it is not registered. Bloom's settings live in a temporary home.
 */
public class UnregisteredCopyTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void useTemporaryHome() throws Exception {
		BloomGui.useSettingsFile(folder.newFile("bloom.properties"));
		BloomProperties.getInstance();
		// A fresh Properties object drops values left in the static field by earlier tests in the
		// same JVM, so isPro and isAskUpgrade start from the empty file.
		BloomProperties.properties = new Properties();
		BloomProperties.getInstance().loadPropertiesFile();
	}

	@After
	public void restoreHome() {
		BloomGui.restoreSettingsFile();
	}

	@Test
	public void proFeaturesAreMarkedAndOff() {
		assertFalse(BloomProperties.getInstance().isPro());
		// While isPro is false, both actions append " [PRO]" to their localized name.
		assertEquals(Resource.getResource("export") + " [PRO]", new ResizeImageAction(null).getValue(Action.NAME));
		assertEquals(Resource.getResource("download") + " [PRO]", new SaveAlbumAction(null, null).getValue(Action.NAME));
		PhotoPrefPanel photoPrefs = new PhotoPrefPanel(null);
		assertFalse(photoPrefs.getCmbUploadSize().isEnabled());
		assertFalse(photoPrefs.getSpWidthImage().isEnabled());
	}

	/** The start-up prompt's "Do not ask me again", then File → Exit, then the next start. */
	@Test
	public void doNotAskAgainHoldsAtTheNextStart() throws Exception {
		assertTrue(GeneralProperties.getInstance().isAskUpgrade());
		// After execute returns, the prompt is found by polling up to 100 times at 100 ms
		// intervals, about ten seconds in all; shown stays null if no option pane appears.
		new BloomStartupBuyScreen(null).execute();
		JOptionPane shown = null;
		for (int i = 0; i < 100 && shown == null; i++) {
			Thread.sleep(100);
			shown = BloomGui.showingOptionPane();
		}
		JOptionPane prompt = shown;
		SwingUtilities.invokeAndWait(() -> {
			// This clicks the first check box found depth-first, then setValue(OK_OPTION) answers
			// the pane the way the OK button would.
			checkBox(prompt).doClick();
			prompt.setValue(JOptionPane.OK_OPTION);
		});

		// FileMenu's exit saves through saveAfterClose, which reads Bloom's frame.
		Field frame = Bloom.class.getDeclaredField("frame");
		frame.setAccessible(true);
		Object savedFrame = frame.get(null);
		CFrame cframe = new CFrame();
		try {
			frame.set(null, cframe);
			BloomProperties.getInstance().saveAfterClose(true);
		} finally {
			frame.set(null, savedFrame);
			cframe.dispose();
		}

		// Setting the flag back to true in memory and then reloading from the file means the
		// assertion passes only if saveAfterClose wrote false to disk.
		GeneralProperties.getInstance().setAskUpgrade(true);
		BloomProperties.properties = new Properties();
		BloomProperties.getInstance().loadPropertiesFile();
		assertFalse(GeneralProperties.getInstance().isAskUpgrade());
	}

	private static JCheckBox checkBox(Container parent) {
		for (Component c : parent.getComponents()) {
			// A JCheckBox is returned directly, any other Container is searched recursively, and
			// other components are skipped; the method yields null when no check box exists.
			JCheckBox box = c instanceof JCheckBox ? (JCheckBox) c : c instanceof Container ? checkBox((Container) c) : null;
			if (box != null)
				return box;
		}
		return null;
	}
}

/*
 * Tests the update check against a local file rather than a server. serve writes a version line to
 * a temporary file and points the update URL property at that file's file: URI, and clearUrl
 * removes the property after each test. One test calls UpdateWorker.doInBackground directly and
 * looks only at its return value and the stored time of the last check. The other runs the Help
 * menu action on the event thread, waits for the option pane it shows, answers it, then checks the
 * message and that no dialog is left showing.
 */
package ca.brabevel.www.bloom.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ca.brabevel.www.bloom.app.BloomGui;
import ca.brabevel.www.bloom.gui.about.AboutDialog;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.properties.GeneralProperties;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UpdateActionTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void clearUrl() {
		// The property outlives the test otherwise, and a later test would read the URI of a
		// temporary file that no longer exists.
		System.clearProperty(UpdateAction.UPDATE_URL_PROPERTY);
	}

	private void serve(String latest) throws Exception {
		File versionFile = folder.newFile();
		// The whole file is the served value, so the worker must drop the trailing line break:
		// check("3.5") returns exactly "3.5".
		Files.write(versionFile.toPath(), (latest + "\n").getBytes(StandardCharsets.UTF_8));
		System.setProperty(UpdateAction.UPDATE_URL_PROPERTY, versionFile.toURI().toString());
	}

	private String check(String latest) throws Exception {
		serve(latest);
		// doInBackground is called on the test thread instead of through execute, so its result
		// can be read at once without the event thread.
		return new UpdateAction.UpdateWorker(null).doInBackground();
	}

	@Test
	public void onlyANewerVersionIsReported() throws Exception {
		// Resetting the time to 0 is what lets the last assertion show that a check stored a new
		// time.
		GeneralProperties.getInstance().setLastUpdateMillis(0);

		// These pass only while AboutDialog.VERSION is at least 3.4.8 and below 3.5: a newer
		// version comes back as text, an equal or older one as null.
		assertEquals("3.5", check("3.5"));
		assertNull(check("3.4.8"));
		assertNull(check("3.4.7"));
		assertTrue(GeneralProperties.getInstance().getLastUpdateMillis() > 0);
	}

	/** Help → Check for Updates… when this version is the latest. */
	@Test
	public void checkByHandSaysUpToDate() throws Exception {
		// Serving the running version itself makes the answer "up to date".
		serve(AboutDialog.VERSION);
		SwingUtilities.invokeAndWait(() -> new UpdateAction().actionPerformed(null));
		JOptionPane answer = null;
		// Polls every 100 ms, at most 100 times (about ten seconds), because the action returns
		// before the worker has read the version and shown its answer.
		for (int i = 0; i < 100 && answer == null; i++) {
			Thread.sleep(100);
			answer = BloomGui.showingOptionPane();
		}
		// An effectively final copy, which the lambda below needs.
		JOptionPane shown = answer;
		// Setting the value closes the pane's dialog as pressing OK would, so the loop below also
		// sees that dialog gone.
		SwingUtilities.invokeAndWait(() -> shown.setValue(JOptionPane.OK_OPTION));

		assertEquals(Resource.getResource("update.upToDate", AboutDialog.VERSION), shown.getMessage());
		// Every JDialog counts, so both the checking dialog and the answer's own dialog must be
		// hidden by now.
		for (Window w : Window.getWindows())
			assertFalse("the checking dialog is closed", w.isShowing() && w instanceof JDialog);
	}
}

/*
 * Fills in RegistrationDialog as a user would. activate types into the first two text fields on
 * the event thread, clicks each button labelled with the "register" text, and returns the result
 * label that resultLabel finds. The first test expects local validation to name each bad field on
 * its own HTML line. The second starts a Python stub licence server, points the licence URL
 * property at it, and polls until the server's refusal shows. Each test builds its own dialog, and
 * close disposes it afterwards.
 */
package ca.brabevel.www.bloom.action.register;

import static ca.brabevel.www.bloom.app.BloomGui.findAll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import ca.brabevel.www.bloom.en.Register;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.properties.BloomProperties;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * Help → Registration as the user fills it in: the fields are typed and Activate is pressed.
 */
public class RegistrationDialogTest {

	/**
	 * Each test creates this on the event thread before anything else, and close disposes it, so
	 * it must be set before a test can fail.
	 */
	private RegistrationDialog dialog;

	@After
	public void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> dialog.dispose());
	}

	@Test
	public void emptyOrMalformedInputIsRefusedByTheDialog() throws Exception {
		SwingUtilities.invokeAndWait(() -> dialog = new RegistrationDialog());
		// The expected texts are built from the same resources the dialog uses, so the test holds
		// in any language.
		String serial = Resource.getResource("not.valid", Resource.getResource("serial"));
		String email = Resource.getResource("not.valid", Resource.getResource("email"));

		// With both fields bad, one "<html>" prefix is followed by the serial line, then "<br>",
		// then the email line.
		assertEquals("<html>" + serial + "<br>" + email, activate("", ""));
		// This serial contains letters and is refused while the email passes. The next case shows
		// the reverse: a 16-digit serial passes while an email with no dot after the "@" is
		// refused.
		assertEquals("<html>" + serial, activate("jane@example.com", "12345678901234ab"));
		assertEquals("<html>" + email, activate("jane@example", "2000000000000001"));
	}

	@Test
	public void wellFormedSerialIsRefusedByTheLicenceServer() throws Exception {
		// The stub's first output line must end with the port number after a space. The substring
		// after the last space becomes the port in the licence URL.
		Process server = new ProcessBuilder("python3", "stubs/licence-server.py", "0")
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		try {
			// readLine blocks until the stub prints that line, so the URL is set and the dialog
			// built only once the server is listening.
			String ready = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8)).readLine();
			System.setProperty(Register.LICENCE_URL_PROPERTY,
					"http://127.0.0.1:" + ready.substring(ready.lastIndexOf(' ') + 1) + "/bloom/register");
			SwingUtilities.invokeAndWait(() -> dialog = new RegistrationDialog());

			String refused = Resource.getResource("invalid.registration") + ": INVALID_SERIAL";
			// activate returns right after the click, but the server's answer comes later. The
			// label is therefore polled every 100 ms, up to 100 times.
			String shown = activate("jane@example.com", "2000000000000001");
			for (int i = 0; i < 100 && !refused.equals(shown); i++) {
				Thread.sleep(100);
				shown = resultLabel().getText();
			}

			assertEquals(refused, shown);
			// A refused serial must leave the program not pro.
			assertFalse(BloomProperties.getInstance().isPro());
		} finally {
			// In finally, so the stub stops and the property is cleared even when an assertion
			// fails.
			server.destroy();
			System.clearProperty(Register.LICENCE_URL_PROPERTY);
		}
	}

	/** Types the email and serial, presses Activate and gives the result line. */
	private String activate(String email, String serial) throws Exception {
		// A one-element array lets the lambda hand the label text back out of invokeAndWait.
		String[] shown = new String[1];
		SwingUtilities.invokeAndWait(() -> {
			// findAll walks the tree depth first in component order, so this relies on the email
			// field coming before the serial field in the layout.
			List<JTextField> fields = findAll(dialog, JTextField.class);
			fields.get(0).setText(email);
			fields.get(1).setText(serial);
			// doClick runs synchronously on the event thread, so the label read just after already
			// holds the local validation result.
			for (AbstractButton button : findAll(dialog, AbstractButton.class))
				if (Resource.getResource("register").equals(button.getText()))
					button.doClick();
			shown[0] = resultLabel().getText();
		});
		return shown[0];
	}

	/** The result line: the plain label that is neither a field caption nor the one-space filler. */
	private JLabel resultLabel() {
		// The exact-class test skips JLabel subclasses. Captions end with ":" and the filler is a
		// single space, so the first label left over is the result line.
		for (JLabel label : findAll(dialog, JLabel.class))
			if (label.getClass() == JLabel.class && !label.getText().endsWith(":") && !label.getText().equals(" "))
				return label;
		throw new AssertionError("no result line");
	}
}

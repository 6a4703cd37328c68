package ca.brabevel.www.bloom.action;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.forms.UpdateDialog;
import ca.brabevel.www.bloom.gui.about.AboutDialog;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.properties.GeneralProperties;
import ca.brabevel.www.bloom.util.gui.DialogUtils;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Checks for a newer Bloom. The latest version is the first line of a plain text file at the
 * address in the system property {@value #UPDATE_URL_PROPERTY} (any URL Java can open, e.g.
 * http: or file:).
 */
public class UpdateAction extends AbstractAction {

	public static final String UPDATE_URL_PROPERTY = "bloom.update.url";
	private static final String DEFAULT_UPDATE_URL = "http://bloomapp.example/bloom/version.txt";
	private static final String DOWNLOAD_URL = "http://bloomapp.example/bloom/";
	private static final Logger LOG = Logger.getLogger(UpdateAction.class.getName());

	public UpdateAction() {
		putValue(Action.NAME, Resource.getResource("checkForUpdates"));
	}

	public void actionPerformed(ActionEvent e) {
		// A new worker on every click, since a SwingWorker can run only once.
		new UpdateWorker(new UpdateDialog()).execute();
	}

	/**
	 * Gives the latest version when it is newer than this one, otherwise null. With a null dialog
	 * the check is silent: the user hears of it only when a newer version exists.
	 */
	public static class UpdateWorker extends SwingWorker<String, Void> {

		private final UpdateDialog dialog;

		public UpdateWorker(UpdateDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		protected String doInBackground() throws IOException {
			URLConnection con = new URL(System.getProperty(UPDATE_URL_PROPERTY, DEFAULT_UPDATE_URL)).openConnection();
			// Limits of 20 s for connecting and for each read. A stalled server ends the check
			// with an exception instead of holding the worker.
			con.setConnectTimeout(20000);
			con.setReadTimeout(20000);
			String latest;
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8))) {
				// Only the first line counts. trimToEmpty turns a missing line (null) into an
				// empty string, which is rejected below.
				latest = StringUtils.trimToEmpty(reader.readLine());
			}
			if (latest.isEmpty())
				throw new IOException("The version file is empty");
			// Recorded only after a non-empty version line was read. A failed or empty check
			// leaves the last-update time unchanged.
			GeneralProperties.getInstance().setLastUpdateMillis(System.currentTimeMillis());
			// An equal or older version gives null, which done() reports as up to date.
			return compareVersions(latest, AboutDialog.VERSION) > 0 ? latest : null;
		}

		@Override
		protected void done() {
			// Closes the progress dialog before any message box appears.
			if (dialog != null)
				dialog.dispose();
			try {
				String newer = get();
				if (newer != null) {
					int answer = JOptionPane.showConfirmDialog(Bloom.getFrame(),
							Resource.getResource("update.available", newer, AboutDialog.VERSION),
							Resource.getResource("update.title"), JOptionPane.YES_NO_OPTION);
					if (answer == JOptionPane.YES_OPTION)
						Bloom.setURL(DOWNLOAD_URL);
				} else if (dialog != null) {
					JOptionPane.showMessageDialog(Bloom.getFrame(),
							Resource.getResource("update.upToDate", AboutDialog.VERSION),
							Resource.getResource("update.title"), JOptionPane.INFORMATION_MESSAGE);
				}
			} catch (InterruptedException | ExecutionException e) {
				LOG.log(Level.WARNING, "Update check failed", e);
				if (dialog != null)
					DialogUtils.showErrorMessage(Resource.getResource("update.failed"), e.getCause());
			}
		}
	}

	/**
	 * Compares dotted versions number by number, a missing number counting as 0: "3.5" is newer
	 * than "3.4.8", and "3.4" equals "3.4.0".
	 */
	static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			// A part that is not a plain number counts as 0, e.g. "4-beta" in "3.4-beta".
			int na = i < pa.length ? NumberUtils.toInt(pa[i].trim()) : 0;
			int nb = i < pb.length ? NumberUtils.toInt(pb[i].trim()) : 0;
			if (na != nb)
				return Integer.compare(na, nb);
		}
		return 0;
	}
}

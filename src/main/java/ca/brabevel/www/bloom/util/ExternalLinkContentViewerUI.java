package ca.brabevel.www.bloom.util;

import ca.brabevel.www.bloom.app.Bloom;

import java.net.URL;

import javax.help.JHelpContentViewer;
import javax.help.plaf.basic.BasicContentViewerUI;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Help content viewer UI that opens http and https links in the system browser; links to the help
 * pages themselves still open inside the help viewer. Installed by HelpMenu through
 * SwingHelpUtilities.setContentViewerUI.
 */
public class ExternalLinkContentViewerUI extends BasicContentViewerUI {

	public ExternalLinkContentViewerUI(JHelpContentViewer viewer) {
		super(viewer);
	}

	/**
	 * Called by the Swing UI manager to create the UI of each help content viewer.
	 */
	public static ComponentUI createUI(JComponent c) {
		// The cast assumes this UI is only installed on help content viewers; any other component
		// throws ClassCastException.
		return new ExternalLinkContentViewerUI((JHelpContentViewer) c);
	}

	@Override
	protected void linkActivated(URL u) {
		String protocol = u.getProtocol();
		// The scheme match ignores case. File, jar and every other scheme stay with the help
		// viewer.
		if ("http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol)) {
			Bloom.setURL(u.toString());
		} else {
			super.linkActivated(u);
		}
	}
}

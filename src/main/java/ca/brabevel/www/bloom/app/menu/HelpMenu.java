/*
 * Builds the Help menu and the JavaHelp viewer behind it. The help set is loaded once, while the
 * menu is built, and a broker and its window presentation are kept so help can size and show the
 * window later. The registration, help contents and update items are always added. The About item
 * is added only outside macOS, where the desktop About handler calls about instead.
 * actionPerformed routes the Help and About items to their handlers.
 */
package ca.brabevel.www.bloom.app.menu;

import ca.brabevel.www.bloom.action.UpdateAction;
import ca.brabevel.www.bloom.action.register.RegistrationDialog;
import ca.brabevel.www.bloom.gui.about.AboutDialog;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.util.Utils;
import ca.brabevel.www.bloom.util.os.OSUtils;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.help.CSH;
import javax.help.DefaultHelpBroker;
import javax.help.HelpSet;
import javax.help.SwingHelpUtilities;
import javax.help.WindowPresentation;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Help Menu
 */
public class HelpMenu extends JMenu implements ActionListener {

	private DefaultHelpBroker defaultHelpBroker;
	private JMenuItem itmCheckForUpdates;
	private JMenuItem helpItem;
	private JMenuItem donateItem;
	private WindowPresentation windowPresentation;
	private JMenuItem aboutItem;

	public HelpMenu() {
		buildHelpMenu();
	}

	private void buildHelpMenu() {
		setText("Help");
		setText(Resource.getResource("helpMenu"));
		setMnemonic(KeyEvent.VK_H);

		// Set before the broker is created so the help windows it builds use this content viewer
		// UI class.
		SwingHelpUtilities.setContentViewerUI("ca.brabevel.www.bloom.util.ExternalLinkContentViewerUI");
		HelpSet hs = getHelpSet("help/sample.hs");
		defaultHelpBroker = new DefaultHelpBroker(hs);
		windowPresentation = defaultHelpBroker.getWindowPresentation();

		itmCheckForUpdates = new JMenuItem(new UpdateAction());
		itmCheckForUpdates.setText("Check for Updates...");
		itmCheckForUpdates.setText(Resource.getInstance().getString("checkForUpdates"));
		itmCheckForUpdates.setMnemonic('U');

		helpItem = new JMenuItem("Help Contents");
		helpItem.setText(Resource.getInstance().getString("helpItem"));
		// F1 with no modifier opens help.
		helpItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		helpItem.setMnemonic('H');

		donateItem = new JMenuItem(Resource.getInstance().getString("registration"));
        donateItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new RegistrationDialog();
			}
        });

		// Tags the item with the help ID "intro" for context-sensitive help.
		CSH.setHelpIDString(helpItem, "intro");
		helpItem.addActionListener(this);

		add(donateItem);
		add(helpItem);
		addSeparator();
		add(itmCheckForUpdates);

		registerForMacOSXEvents();
		if (!OSUtils.isMac()) {
			aboutItem = new JMenuItem("About Bloom");
			aboutItem.setText(Resource.getResource("aboutBloom"));
			aboutItem.setMnemonic('A');
			aboutItem.addActionListener(this);

			addSeparator();
			add(aboutItem);
		}
	}

	public DefaultHelpBroker getDefaultHelpBroker() {
		return defaultHelpBroker;
	}

	/**
	 * Looks up the help set through this class's class loader; on any failure it prints the reason
	 * and returns null.
	 */
	private HelpSet getHelpSet(String helpsetfile) {
		HelpSet hs = null;
		ClassLoader cl = getClass().getClassLoader();
		try {
			URL hsURL = HelpSet.findHelpSet(cl, helpsetfile);
			hs = new HelpSet(null, hsURL);
		} catch (Exception ee) {
			System.out.println("HelpSet: " + ee.getMessage());
			System.out.println("HelpSet: " + helpsetfile + " not found");
		}
		return hs;
	}

	public void about() {
		new AboutDialog();
	}

	private void registerForMacOSXEvents() {
		if (OSUtils.isMac()) {
			try {
				Desktop.getDesktop().setAboutHandler(event -> about());
			} catch (Exception e) {
				System.err.println("Error while loading the OSXAdapter:");
				e.printStackTrace();
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		// On macOS aboutItem stays null, so only the help branch can match there.
		if (src.equals(helpItem)) {
			help();
		} else if (src.equals(aboutItem)) {
			about();
		}
	}

	private void help() {
		// Runs later on the event dispatch thread and centres the window in the usable screen
		// area. For example, bounds of 1920x1040 and a window of 800x600 give the location (560,
		// 220). Focus is requested only after the window is displayed.
		Runnable r = new Runnable() {
			public void run() {
				Utils.setWaitCursor();

				GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
				int w = (int) ge.getMaximumWindowBounds().getWidth();
				int h = (int) ge.getMaximumWindowBounds().getHeight();
				Dimension d = windowPresentation.getSize();
				int pw = d.width;
				int ph = d.height;
				windowPresentation.setLocation(new Point((w - pw) / 2, (h - ph) / 2));
				windowPresentation.setDisplayed(true);
				Utils.setDefaultCursor();
				windowPresentation.getHelpWindow().requestFocusInWindow();
			}
		};
		EventQueue.invokeLater(r);
	}
}

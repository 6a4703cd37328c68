/*
 * Builds the File menu and owns the application's shutdown path. quit asks canExit for a decision,
 * records the close preference, saves the XML properties and exits the JVM, or only saves if the
 * user backs out. On macOS, quitting and preferences come from Desktop handlers registered in the
 * constructor. On other systems, Preferences and Exit items are added to the menu, and Exit
 * reaches quit through actionPerformed.
 */
package ca.brabevel.www.bloom.app.menu;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.framework.WindowManager;
import ca.brabevel.www.bloom.framework.tasks.TaskManager;
import ca.brabevel.www.bloom.gui.pref.BloomPrefDialog;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.properties.BloomProperties;
import ca.brabevel.www.bloom.properties.GeneralProperties;
import ca.brabevel.www.bloom.properties.XMLProperties;
import ca.brabevel.www.bloom.util.Utils;
import ca.brabevel.www.bloom.util.gui.DialogUtils;
import ca.brabevel.www.bloom.util.os.OSUtils;

import java.awt.Desktop;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitHandler;
import java.awt.desktop.QuitResponse;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

public class FileMenu extends JMenu implements ActionListener {

	private Bloom bloom;

	private JMenuItem logoutItem;
	private JMenuItem prefItem;
	private JMenuItem quitItem;

	private final Logger logger = Logger.getLogger(FileMenu.class.getName());

	public FileMenu(final Bloom bloom) {
		this.bloom = bloom;
		setText(Resource.getResource("fileMenu"));
		setMnemonic(KeyEvent.VK_F);

		logoutItem = new JMenuItem(Resource.getResource("signOut"), KeyEvent.VK_N);
		logoutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, Utils.SHORT_CUT_KEY_MASK));
		logoutItem.setAction(bloom.getLogoutAction());
		add(logoutItem);

		// Registered before the other items are built; on systems other than macOS this call does
		// nothing.
		registerForMacOSXEvents();
		if (!OSUtils.isMac()) {
			buildNonMacMenu(bloom);
		}
	}

	private void buildNonMacMenu(Bloom bloom) {
		this.bloom = bloom;

		addSeparator();

		prefItem = new JMenuItem("Preferences...");
		prefItem.setAction(bloom.getPrefAction());
		prefItem.setMnemonic('P');
		prefItem.setText(Resource.getResource("preferencesItem"));
		add(prefItem);

		quitItem = new JMenuItem("Exit");
		quitItem.setText(Resource.getResource("exitItem"));
		quitItem.setMnemonic(KeyEvent.VK_X);
		quitItem.addActionListener(this);
		addSeparator();
		add(quitItem);
	}

	private void registerForMacOSXEvents() {
		if (OSUtils.isMac()) {
			try {
				Desktop.getDesktop().setQuitHandler(new QuitHandler() {

					@Override
					public void handleQuitRequestWith(QuitEvent arg0, QuitResponse arg1) {
						// quit() either calls System.exit or returns; on return the request is
						// cancelled.
						quit();
						arg1.cancelQuit();
					}
				});

				Desktop.getDesktop().setPreferencesHandler(event -> preferences());
			} catch (Exception e) {
				System.err.println("Error while loading the OSXAdapter:");
				e.printStackTrace();
			}
		}
	}

	public void showApp() {
		Bloom.getFrame().setVisible(true);
	}

	/**
	 * Acts on the code from canExit. With 0, it stores the close preference as currently
	 * configured and exits. With 1, the user ticked "always exit without prompt", so open windows
	 * are unregistered and the flag is stored as true before exiting. With -1, it only saves and
	 * returns 0. For example, ticking the box and pressing OK gives 1.
	 */
	public int quit() {
		int exit = canExit();
		logger.info("Exit = " + exit);
		if (exit == 0) {
			BloomProperties.getInstance().saveAfterClose(GeneralProperties.getInstance().isCloseWithoutConfirmation());
			save();
			System.exit(0);
		} else if (exit == 1) {
			WindowManager.getInstance().unregisterAll();
			BloomProperties.getInstance().saveAfterClose(true);
			save();
			System.exit(0);
		}
		save();
		return 0;
	}

	/**
	 * Failures are logged and shown in a dialog but not rethrown, so quit still goes on to
	 * System.exit.
	 */
	private void save() {
		try {
			XMLProperties.getInstance().save();
		} catch (Exception e) {
			e.printStackTrace();
			logger.log(Level.SEVERE, "Error saving XML Properties", e);
			DialogUtils.showErrorMessage("Error saving XML Properties", e);
		}
	}

	/**
	 * Returns 0 to exit, 1 to exit and stop prompting in future, or -1 to stay open. Running tasks
	 * are checked first, so they still bring up a prompt when the user has turned off close
	 * confirmation.
	 */
	public static int canExit() {
		int retVal = 0;

		String msg = "Are you sure you want to close Bloom?";
		msg = Resource.getResource("closeMessage");
		String close = "Close Bloom";
		close = Resource.getResource("closeTitle");

		if (TaskManager.getInstance().hasTasks()) {
			return doHasTasks(msg);
		}

		// True means skip the dialog and exit directly.
		boolean closeWithoutConfirmation = GeneralProperties.getInstance().isCloseWithoutConfirmation();
		if (closeWithoutConfirmation) {
			return retVal;
		}

		JOptionPane optionPane = new JOptionPane();
		JSeparator separator = new JSeparator(SwingConstants.VERTICAL);
		JCheckBox chkExitWithoutPrompt = new JCheckBox(Resource.getResource("alwaysExitWithoutPrompt"));
		// This point is only reached when closeWithoutConfirmation is false, so the box always
		// starts unticked.
		chkExitWithoutPrompt.setSelected(closeWithoutConfirmation);

		Object[] msgArray = {msg, separator, chkExitWithoutPrompt};

		optionPane.setMessage(msgArray);
		optionPane.setMessageType(JOptionPane.QUESTION_MESSAGE);
		optionPane.setOptionType(JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = optionPane.createDialog(Bloom.getFrame(), close);
		dialog.setVisible(true);

		Object value = optionPane.getValue();

		// Counted before the chosen button is examined, so a ticked box with Cancel still returns
		// -1 below.
		if (chkExitWithoutPrompt.isSelected()) {
			retVal++;
		}

		// Any value that is not an Integer button index is treated as staying open.
		if (value == null || !(value instanceof Integer)) {
			return -1;
		}

		int i = (Integer) value;
		if (i == JOptionPane.OK_OPTION) {
			return retVal;
		} else if (i == JOptionPane.CANCEL_OPTION) {
			return -1;
		}

		return -1;
	}

	/**
	 * Asks whether to cancel the running tasks and quit. OK gives 0, because YES_OPTION and
	 * OK_OPTION share the value 0, and that leads quit down its normal exit path. Anything else
	 * gives -1.
	 */
	private static int doHasTasks(String msg) {
		String msgCancelUpload = Resource.getResource("cancelUploadMessage");

		JOptionPane optionPane = new JOptionPane();

		Object[] msgArray = {msgCancelUpload};

		optionPane.setMessage(msgArray);
		optionPane.setMessageType(JOptionPane.QUESTION_MESSAGE);
		optionPane.setOptionType(JOptionPane.OK_CANCEL_OPTION);
		JDialog dialogConfirm = optionPane.createDialog(Bloom.getFrame(), Resource.getResource("cancelUploadTitle"));
		dialogConfirm.setVisible(true);

		Object value = optionPane.getValue();
		// closing the dialog leaves no Integer value
		if (!(value instanceof Integer)) {
			return -1;
		}
		int i = (Integer) value;
		if (i == JOptionPane.YES_OPTION) {
			return 0;
		}

		return -1;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// On systems other than macOS, only the Exit item is registered with this listener.
		if (e.getSource().equals(quitItem)) {
			quit();
		}
	}

	public void preferences() {
		// Relies on BloomPrefDialog.getInstance to bring up the preferences; the returned instance
		// is not kept.
		BloomPrefDialog.getInstance(bloom);
	}
}

/*
 * Starts the desktop application and holds its main window and shared state. main sets up logging
 * and Mac system properties, then builds the GUI on the event thread through createAndShowGUI,
 * which applies proxy and look-and-feel settings and constructs the single Bloom instance. The
 * constructor creates the frame, the actions, the panels, a CardLayout deck of screens and the
 * panel manager, then lays them out with most actions disabled. Frame, toolbar, menu, logged-in
 * user and the instance itself are static, so other classes reach them through static getters,
 * which return null until construction has run. initLogger must run before anything that uses LOG.
 */
package ca.brabevel.www.bloom.app;

import ca.brabevel.www.bloom.action.LogOutAction;
import ca.brabevel.www.bloom.action.view.ViewFriendsAction;
import ca.brabevel.www.bloom.action.view.ViewPhotosAction;
import ca.brabevel.www.bloom.action.view.ViewProfileAction;
import ca.brabevel.www.bloom.album.AlbumPanel;
import ca.brabevel.www.bloom.album.action.CreateAlbumAction;
import ca.brabevel.www.bloom.album.action.MyAlbumsAction;
import ca.brabevel.www.bloom.album.action.RetrieveAlbumsAction;
import ca.brabevel.www.bloom.app.fx.Slideshow;
import ca.brabevel.www.bloom.app.menu.BloomMenu;
import ca.brabevel.www.bloom.ctl.BloomClient;
import ca.brabevel.www.bloom.ctl.BloomState;
import ca.brabevel.www.bloom.ctl.ProxyHelper;
import ca.brabevel.www.bloom.framework.CFrame;
import ca.brabevel.www.bloom.framework.PanelMgr;
import ca.brabevel.www.bloom.gui.imagedisp.ViewImagePanel;
import ca.brabevel.www.bloom.gui.pref.BloomPrefDialog;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.logger.OneLineFormatter;
import ca.brabevel.www.bloom.login.LoginPanelFactory;
import ca.brabevel.www.bloom.login.LoginPerformedAction;
import ca.brabevel.www.bloom.model.Album;
import ca.brabevel.www.bloom.model.BreadCrumbItem;
import ca.brabevel.www.bloom.model.FacebookUser;
import ca.brabevel.www.bloom.panel.BreadCrumbPanel;
import ca.brabevel.www.bloom.panel.BusyPanel;
import ca.brabevel.www.bloom.panel.FriendsPanel;
import ca.brabevel.www.bloom.panel.upload.photo.UploadPicsPanel;
import ca.brabevel.www.bloom.panel.upload.video.UploadVideosPanel;
import ca.brabevel.www.bloom.photo.action.MyPhotosAction;
import ca.brabevel.www.bloom.properties.BloomProperties;
import ca.brabevel.www.bloom.properties.GeneralProperties;
import ca.brabevel.www.bloom.properties.ProxyProperties;
import ca.brabevel.www.bloom.proxy.ProxyAuthenticator;
import ca.brabevel.www.bloom.util.TempFileManager;
import ca.brabevel.www.bloom.util.Utils;
import ca.brabevel.www.bloom.util.gui.DialogUtils;
import ca.brabevel.www.bloom.util.os.FileUtils;
import ca.brabevel.www.bloom.util.os.OSUtils;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Method;
import java.net.Authenticator;
import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import org.jdesktop.swingx.JXHyperlink;
import org.jdesktop.swingx.JXStatusBar;

public class Bloom {

	/**
	 * Album list model shared by reference with the AlbumPanel built in buildPanels, so changes
	 * made through getAlbums() show up in that panel.
	 */
	private DefaultListModel<Album> albums = new DefaultListModel<Album>();

	public static final String URL_FACE_BOOK = "http://www.facebook.com/login.php?";

	public static final String URL_FACE_BOOK_SECURE = "https://www.facebook.com/login.php?";

	/**
	 * Logged-in user, shared statically; null means nobody has logged in, which hasLoggedIn()
	 * reports and getCurrentUser() requires to be false.
	 */
	static FacebookUser user = null;

	/**
	 * Icons are loaded from the classpath when the class is initialized, so each resource must be
	 * packaged with the application.
	 */
	public static final ImageIcon imageIcon16 = new ImageIcon(Bloom.class.getResource("/ca/brabevel/www/bloom/img/bloom16.png"));

	public static final ImageIcon imageIcon32 = new ImageIcon(Bloom.class.getResource("/ca/brabevel/www/bloom/img/bloom32.png"));

	public static final Image icon16 = imageIcon16.getImage();

	public static final Image icon24 = new ImageIcon(Bloom.class.getResource("/ca/brabevel/www/bloom/img/bloom24.png")).getImage();

	public static final Image icon32 = imageIcon32.getImage();

	public static final Image icon64 = new ImageIcon(Bloom.class.getResource("/ca/brabevel/www/bloom/img/bloom64.png")).getImage();

	public static final Image icon128 = new ImageIcon(Bloom.class.getResource("/ca/brabevel/www/bloom/img/bloom128.png")).getImage();

	private Action viewProfileAction;

	private Action viewPhotosAction;

	private Action prefAction;

	private MyAlbumsAction myAlbumsAction;

	private Action createAlbumAction;

	private Action logoutAction;

	private MyPhotosAction myPhotosAction;

	private RetrieveAlbumsAction albumAction;

	private ViewFriendsAction viewFriendsAction;

	private static CFrame frame;

	/**
	 * Starts true and is read and written only through the synchronized static accessors below, so
	 * threads see one consistent value.
	 */
	private static boolean stopNotification = true;

	private AlbumPanel albumPanel;

	private SwingFXWebView loginPanel;

	private BusyPanel busyPanel;
	
	private FriendsPanel friendsPanel;

	private static BloomToolbar toolBar;

	private StatusBar statusBar;

	private JPanel cards;

	private FacebookUser currentAlbumUser;

	private UploadPicsPanel uploadPicsPanel;

	private UploadVideosPanel uploadVideoPanel;

	private BreadCrumbPanel breadCrumbPanel;

	private static BloomMenu bloomMenu;

	public List<Image> images;

	private static Bloom bloom;

	public static final boolean SUBSTANCE = false;

	public static final boolean printFriends = false;
	
	private JSplitPane splitPane;

	private PanelMgr panelManager;

	/**
	 * True only when the JVM was started with the system property debug set to exactly "true"; it
	 * raises the root log level from WARNING to INFO.
	 */
	private static final boolean debug = "true".equals(System.getProperty("debug"));

	/**
	 * Size limit in bytes for each rotating log file (1048576 bytes is 1 MiB).
	 */
	private static final int MAX_LOG_FILE = 1048576;

	/** Logger */
	private static Logger LOG;

	private ViewImagePanel viewImagePanel;

	private Slideshow slideshow;

	/**
	 * Logs go under ~/Library/Logs/Bloom/ on Mac and under the preferences directory on Windows,
	 * Linux and Solaris, with a trailing separator added so the file name can be appended
	 * directly. If the folder is missing and mkdir fails, a temp location from TempFileManager is
	 * used instead.
	 */
	protected static void initLogger() {

		String logFile = null;

		System.out.println("Starting logger");

		try {
			String abbr = null;

			if (OSUtils.isMac()) {
				abbr = System.getProperty("user.home") + "/Library/Logs/" + "Bloom" + "/";
				System.out.println("Mac");
			} else if (OSUtils.isWindows()) {
				abbr = BloomProperties.prefDir.getPath();

				if (!abbr.endsWith("\\")) {
					abbr += "\\";
				}

				System.out.println("Win");
				System.out.println(abbr);

			} else if (OSUtils.isLinux() || OSUtils.isSolaris()) {
				abbr = BloomProperties.prefDir.getPath() + "/";
				System.out.println("Lin or solaris");
			}

			System.out.println("Before new File");

			File fileFolder = new File(abbr);

			if (!fileFolder.exists()) {
				System.out.println("!fileFolder.exists()");

				if (!fileFolder.mkdir()) {
					System.out.println("can't write fileFolder");

					fileFolder = TempFileManager.createTempFile("log", "");

					abbr = fileFolder.getPath();
				}
			}

			// Text File
			logFile = abbr + "BloomLog.log";

			System.out.println("LogFile is " + logFile);

			// readConfiguration resets the LogManager, so the console handler and formatter are
			// declared in an in-memory properties text and read first. The file handler is added
			// afterwards; adding it earlier would let the reset remove it.
			System.setProperty("java.util.logging.ConsoleHandler.formatter", "ca.brabevel.www.bloom.logger.OneLineFormatter");

			String con = "handlers=java.util.logging.ConsoleHandler\n" + "java.util.logging.ConsoleHandler.formatter = ca.brabevel.www.bloom.logger.OneLineFormatter\n";

			InputStream ins = null;

			try {
				ins = new ByteArrayInputStream(con.getBytes());
				LogManager.getLogManager().readConfiguration(ins);
			} catch (final SecurityException | IOException e) {
				e.printStackTrace(System.err);
			}

			// Appends to at most 10 files of MAX_LOG_FILE bytes each; with a count above one and
			// no %g in the pattern, FileHandler adds a generation number to the file name.
			Handler fh = new FileHandler(logFile, MAX_LOG_FILE, 10, true);

			fh.setFormatter(new OneLineFormatter());

			LogManager.getLogManager().getLogger("").addHandler(fh);

		} catch (SecurityException e) {
			e.printStackTrace();
			System.err.println(e);
		} catch (IOException e) {
			e.printStackTrace();
			System.err.println(e);
		} finally {
			// Runs in finally so the level is set and LOG is assigned even when creating the
			// folder or the file handler threw, keeping LOG usable by the rest of the class.
			if (debug) {
				LogManager.getLogManager().getLogger("").setLevel(Level.INFO);
			} else {
				LogManager.getLogManager().getLogger("").setLevel(Level.WARNING);
			}

			LOG = Logger.getLogger(Bloom.class.getName());
		}
	}

	/**
	 * Order matters: the frame must exist before icons are set, the actions before
	 * setActionsState, and the panels before buildCards and layoutPanels place them. The timing
	 * logs are guarded by isLoggable, so at the default WARNING level the strings are never built.
	 * Bloom.getInstance() still returns null while this runs, because the static field is assigned
	 * only after the constructor returns.
	 */
	public Bloom() {
		long start = System.currentTimeMillis();

		BloomProperties.getInstance();

		initFrame();

		setAppIcon();

		initActions();

		long start2 = System.currentTimeMillis();

		if (LOG.isLoggable(Level.INFO)) {
			LOG.log(Level.INFO, "up to initActions " + String.valueOf((start2 - start)));
			start2 = System.currentTimeMillis();
		}

		buildPanels();

		if (LOG.isLoggable(Level.INFO)) {
			LOG.info("buildPanels: " + String.valueOf((System.currentTimeMillis() - start2)));
			start2 = System.currentTimeMillis();
		}

		buildCards();

		if (LOG.isLoggable(Level.INFO)) {
			LOG.info("buildCards: " + String.valueOf((System.currentTimeMillis() - start2)));
			start2 = System.currentTimeMillis();
		}

		buildPanelManager();

		if (LOG.isLoggable(Level.INFO)) {
			LOG.info("buildCards, buildSplitPane, buildPanelManager: " + String.valueOf((System.currentTimeMillis() - start2)));
			start2 = System.currentTimeMillis();
		}

		layoutPanels();

		if (LOG.isLoggable(Level.INFO)) {
			LOG.info("buildBreadCrumbSplitpane, layoutPanels " + String.valueOf((System.currentTimeMillis() - start2)));
			start2 = System.currentTimeMillis();
		}

		// Closing is handled only here, since the default close operation is DO_NOTHING_ON_CLOSE:
		// on Mac the window is only hidden, elsewhere the menu's quit path runs.
		frame.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent e) {
				if (OSUtils.isMac()) {
					Bloom.getFrame().setVisible(false);
				} else {
					bloomMenu.quit();
				}
			}
		});

		// Login-dependent actions start disabled; initActions must already have run, or the
		// getters would return null and throw.
		setActionsState(false);

		frame.setJMenuBar(bloomMenu);

		frame.setPreferredSize(new Dimension(800, 750));
		frame.setMinimumSize(new Dimension(600, 480));

		// The stored window size overrides the preferred size set just above; the preferred and
		// minimum sizes still bound layout and resizing.
		Dimension defaultDimen = BloomProperties.getInstance().getWindowDimension(null);

		frame.setSize(defaultDimen);
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		frame.display(defaultDimen, "MAIN_WINDOW");

		if (LOG.isLoggable(Level.INFO)) {
			LOG.log(Level.INFO, "up to frame " + String.valueOf((System.currentTimeMillis() - start2)));
			start2 = System.currentTimeMillis();
		}

		checkPro();

		long end = System.currentTimeMillis();

		long ms = (end - start);

		if (LOG.isLoggable(Level.INFO)) {
			LOG.log(Level.INFO, "Constructor time: " + String.valueOf(ms));
		}
	}

	/**
	 * Shown only to non-pro users who have not turned off the upgrade prompt. The worker sleeps 40
	 * ms off the event thread, then done() builds and shows the modal dialog on the event thread;
	 * an exception from get() is printed and the dialog is still shown.
	 */
	private void checkPro() {
		if (!BloomProperties.getInstance().isPro() && GeneralProperties.getInstance().isAskUpgrade()) {
			new SwingWorker<Void, Void>() {

				@Override
				protected Void doInBackground() throws Exception {
					Thread.sleep(40);

					return null;
				}

				@Override
				protected void done() {
					try {
						get();
					} catch (InterruptedException | ExecutionException e) {
						e.printStackTrace();
					}

					Action goProAction = new AbstractAction(Resource.getResource("upgrade.bloom.pro")) {

						private static final long serialVersionUID = 1L;

						@Override
						public void actionPerformed(ActionEvent e) {
							setURL("http://bloom.example/");
						}
					};

					// One column, with components in rows 1, 3, 5 and 7; rows 2, 4 and 6 are the
					// gaps between them.
					FormLayout layout = new FormLayout("p", "p,$rgap,p:grow,$rgap,p,$ugap,p");

					PanelBuilder builder = new PanelBuilder(layout);

					JXHyperlink hl = new JXHyperlink(goProAction);

					final JCheckBox chkDoNotAsk = new JCheckBox("Do not ask me again");

					chkDoNotAsk.addActionListener(new ActionListener() {

						@Override
						public void actionPerformed(ActionEvent e) {
							// Selecting the box stores askUpgrade as false, so checkPro skips the
							// dialog on the next start; clearing it stores true again.
							GeneralProperties.getInstance().setAskUpgrade(!chkDoNotAsk.isSelected());
						}
					});

					JEditorPane editorPane = new JEditorPane(new HTMLEditorKit().getContentType(), "");

					String ruleText;

					Font font = UIManager.getFont("Label.font");

					// Makes the HTML body use the look and feel's label font family and point
					// size, so the list renders like the surrounding labels.
					ruleText = "body { font-family: " + font.getFamily() + "; " //$NON-NLS-1$ //$NON-NLS-2$
							+ "font-size: " + font.getSize() + "pt; }"; //$NON-NLS-1$ //$NON-NLS-2$
					
					HTMLDocument doc = (HTMLDocument) editorPane.getDocument();
					StyleSheet ss = doc.getStyleSheet();
					ss.addRule(ruleText);

					StringBuilder txt = new StringBuilder();

					txt.append("Bloom Pro brings you:"); //$NON-NLS-1$

					txt.append("<ul>"); //$NON-NLS-1$

					txt.append("<li>Large upload image sizes</li>"); //$NON-NLS-1$

					txt.append("<li>The ability to upload to Facebook pages</li>"); //$NON-NLS-1$
					
					txt.append("<li>Free technical support</li>"); //$NON-NLS-1$

					// Transparent, borderless and read-only, so the HTML pane looks like a label.
					editorPane.setOpaque(false);

					editorPane.setBorder(null);
					editorPane.setEditable(false);
					editorPane.setFont(hl.getFont());
					editorPane.setText(txt.toString());

					builder.addLabel(Resource.getResource("would.you.like.to.upgrade"), CC.xy(1, 1)); //$NON-NLS-1$

					builder.add(editorPane, CC.xy(1, 3));

					builder.add(hl, CC.xy(1, 5));

					builder.add(chkDoNotAsk, CC.xy(1, 7));

					JOptionPane.showMessageDialog(frame, builder.getPanel(), Resource.getResource("bloom.pro.feature"), //$NON-NLS-1$
							JOptionPane.INFORMATION_MESSAGE, imageIcon32);

					super.done();
				}
			}.execute();
		}

	}

	/**
	 * The friends panel sits in the WEST region of the BorderLayout, beside the card deck in the
	 * centre; buildPanels creates it hidden.
	 */
	private void layoutPanels() {
		Container contentPane = frame.getContentPane();

		contentPane.add(toolBar, BorderLayout.NORTH);

		contentPane.add(cards, BorderLayout.CENTER);

		contentPane.add(getStatusBar(), BorderLayout.SOUTH);

		contentPane.add(friendsPanel, BorderLayout.WEST);
	}

	/**
	 * The panel manager is obtained for this instance and starts on the photo upload screen.
	 */
	private void buildPanelManager() {
		panelManager = PanelMgr.getInstance(this);

		panelManager.show(BloomState.UPLOAD_PICS);
	}

	/**
	 * The frame is created on the screen device stored in GeneralProperties. On Mac the
	 * full-screen handler class is loaded by name through reflection, so a missing class is only
	 * logged and startup continues.
	 */
	private void initFrame() {
		frame = new CFrame(GeneralProperties.getInstance().getScreenUsed().getDefaultConfiguration());
		frame.setLocationNameX("LOC_X");
		frame.setLocationNameY("LOC_Y");

		frame.getContentPane().setLayout(new BorderLayout());

		frame.setTitle("Bloom");

		if (OSUtils.isMac()) {
			enableOSXFullscreen(frame);

			try {
				Class.forName("ca.brabevel.www.bloom.mac.MacFullScreenHandler").getConstructor(Bloom.class, JFrame.class).newInstance(this, frame);
			} catch (Exception e) {
				LOG.log(Level.WARNING, "ClassNotFoundException", e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each card is registered under its BloomState constant's name, so a screen is brought forward
	 * by passing that same name to the CardLayout.
	 */
	private void buildCards() {

		cards = new JPanel(new CardLayout());

		cards.add(albumPanel, BloomState.ALBUM_FRAME.name());

		cards.add(busyPanel, BloomState.BUSY.name());
		
		cards.add(loginPanel, BloomState.LOGIN.name());

		cards.add(getUploadPicsPanel(), BloomState.UPLOAD_PICS.name());

		cards.add(getUploadVideoPanel(), BloomState.UPLOAD_VIDEOS.name());

		cards.add(getViewImagePanel(), BloomState.VIEW_IMAGE_PANEL.name());
	}

	/**
	 * Built on first request and then reused.
	 */
	public ViewImagePanel getViewImagePanel() {
		if (viewImagePanel == null) {
			viewImagePanel = new ViewImagePanel(this);
		}

		return viewImagePanel;
	}

	/**
	 * When FileUtils.isJava6() is true, all five icon sizes are given and the platform picks the
	 * closest size; otherwise only the 16-pixel icon is set.
	 */
	private void setAppIcon() {
		if (FileUtils.isJava6()) {
			images = Arrays.asList(icon16, icon24, icon32, icon64, icon128);

			frame.setIconImages(images);
		} else {
			frame.setIconImage(icon16);
		}
	}

	/**
	 * The toolbar and friends panel start hidden; the friends panel gets a preferred size of 300
	 * by 400.
	 */
	private void buildPanels() {

		long start = System.currentTimeMillis();

		loginPanel = LoginPanelFactory.buildJPanel(new LoginPerformedAction(this));

		LOG.info("Login Panel " + (System.currentTimeMillis() - start));

		busyPanel = new BusyPanel(this);

		start = System.currentTimeMillis();

		albumPanel = new AlbumPanel(this, albums);

		LOG.info("Album panel " + (System.currentTimeMillis() - start));

		long start2 = System.currentTimeMillis();

		bloomMenu = new BloomMenu(this);

		LOG.info("Menu " + (System.currentTimeMillis() - start2));

		start2 = System.currentTimeMillis();

		toolBar = new BloomToolbar(this);

		toolBar.setVisible(false);

		LOG.info("BloomToolbar " + (System.currentTimeMillis() - start2));

		start2 = System.currentTimeMillis();

		friendsPanel = new FriendsPanel(this);

		friendsPanel.setVisible(false);

		friendsPanel.setPreferredSize(new Dimension(300, 400));
		
		LOG.info("FriendsPanel " + (System.currentTimeMillis() - start2));
	}

	/**
	 * Building CreateAlbumAction calls getUploadPicsPanel, which also creates the upload panel and
	 * the bread-crumb panel before buildCards adds them.
	 */
	private void initActions() {
		long start2 = System.currentTimeMillis();

		logoutAction = new LogOutAction(this);

		myPhotosAction = new MyPhotosAction(this, Resource.getResource("myPhotosItem"), KeyEvent.VK_H, KeyStroke.getKeyStroke(KeyEvent.VK_H, Utils.SHORT_CUT_KEY_MASK));

		createAlbumAction = new CreateAlbumAction(this, getUploadPicsPanel());

		start2 = System.currentTimeMillis();

		viewProfileAction = new ViewProfileAction(this);

		viewPhotosAction = new ViewPhotosAction(this);

		long start3 = System.currentTimeMillis();

		viewFriendsAction = new ViewFriendsAction(this);

		albumAction = new RetrieveAlbumsAction(this, Resource.getResource("myAlbumsItem"));

		LOG.info("RetrieveAlbumsAction " + (System.currentTimeMillis() - start3));

	}

	/**
	 * initLogger runs first because LOG is used by everything after it. The Mac properties are set
	 * before the GUI is queued, and the GUI is built on the event dispatch thread. The Throwable
	 * catch covers only this thread; failures inside createAndShowGUI happen on the event thread
	 * and are not caught here.
	 */
	public static void main(final String args[]) throws Exception {

		try {

			// Initialize the logger
			initLogger();

			if (OSUtils.isMac()) {
				setMacProperties();
			}

			EventQueue.invokeLater(new Runnable() {

				@Override
				public void run() {
					createAndShowGUI();
				}
			});

			long start = System.currentTimeMillis();

			// On Windows, TempFileManager is loaded on the main thread while the event thread
			// builds the GUI; a missing class is ignored.
			if (OSUtils.isWindows()) {

				try {
					// Preload the temp file manager class
					Class.forName("ca.brabevel.www.bloom.util.TempFileManager");
				} catch (ClassNotFoundException e) {
				}
			}

			long end = System.currentTimeMillis();

			LOG.info("getClient() " + (end - start));
		} catch (Throwable t) {
			DialogUtils.showErrorMessage("Error", t);
		}
	}

	private static void printVMArguments() {

		List<String> vmArgs = ManagementFactory.getRuntimeMXBean().getInputArguments();

		String str = "";

		for (String arg : vmArgs) {
			str += arg + "\n";
		}

	}

	/**
	 * Apple's FullScreenUtilities is reached through reflection so the class runs without those
	 * classes present. The method is static, so the receiver passed to invoke is ignored, and a
	 * missing class only logs a warning.
	 */
	@SuppressWarnings({ "unchecked" })
	public static void enableOSXFullscreen(Window window) {

		try {
			Class util = Class.forName("com.apple.eawt.FullScreenUtilities");

			Class params[] = new Class[] { Window.class, Boolean.TYPE };

			Method method = util.getMethod("setWindowCanFullScreen", params);
			method.invoke(util, window, true);

		} catch (ClassNotFoundException e) {
			LOG.log(Level.WARNING, "ClassNotFoundException", e);
		} catch (Exception e) {
			LOG.log(Level.WARNING, "OS X Fullscreen FAIL", e);
		}
	}

	/**
	 * A look and feel is applied only when LOOK_AND_FEEL is stored; on Mac the Quaqua look and
	 * feel is used whatever the stored value is. Any failure, including an unknown class name,
	 * falls back to the system look and feel.
	 */
	private static void setLookAndFeel() {
		String laf = BloomProperties.getProperties().getProperty("LOOK_AND_FEEL");

		if (laf != null) {
			try {

				if (OSUtils.isMac()) {
					UIManager.setLookAndFeel("ch.randelshofer.quaqua.QuaquaLookAndFeel");
				} else {
					UIManager.setLookAndFeel(laf);
				}
			} catch (Exception e) {
				setSystemLookAndFeel();
			}
		} else {
			setSystemLookAndFeel();
		}
	}

	/**
	 * Sets the JVM-wide proxy host and port properties from ProxyProperties; a default
	 * Authenticator with the stored credentials is installed only when proxy authentication is on.
	 */
	private static void setProxyProperties() {
		System.getProperties().put("proxySet", "true");

		ProxyProperties proxyProperties = ProxyProperties.getInstance();

		System.getProperties().put("proxyHost", proxyProperties.getProxy());
		System.getProperties().put("proxyPort", String.valueOf(proxyProperties.getProxy_port()));

		if (proxyProperties.isProxyAuth()) {
			Authenticator.setDefault(new ProxyAuthenticator(proxyProperties.getUsername(), proxyProperties.getPassword()));
		}
	}

	private static void setMacProperties() {
		System.getProperties().put("apple.laf.useScreenMenuBar", "true");
		System.setProperty("com.apple.mrj.application.apple.menu.about.name", "Bloom");
		System.setProperty("-Xdock:name", "Bloom");
	}

	/**
	 * Runs on the event thread. The proxy and look and feel are set before Bloom is constructed,
	 * because components created earlier would keep the previous look and feel. Once the window is
	 * built, a configured proxy whose name ProxyHelper cannot resolve produces an error dialog.
	 */
	public static void createAndShowGUI() {

		BloomProperties.getInstance();

		Resource.getInstance();

		if (ProxyProperties.getInstance().isUseProxy()) {
			setProxyProperties();
		}

		setLookAndFeel();

		if (OSUtils.isWindows()) {
			// On Windows every text area gets a plain 11-point Tahoma font through the UIManager
			// defaults.
			UIManager.put("TextArea.font", new Font("Tahoma", Font.PLAIN, 11));
		}

		bloom = new Bloom();

		if (Utils.isNotEmpty(ProxyProperties.getInstance().getProxy()) && ProxyProperties.getInstance().isUseProxy()) {
			String found = ProxyHelper.getProxyName(ProxyProperties.getInstance().getProxy());
			if (found == null) {
				DialogUtils.showErrorMessage(Resource.getResource("http.proxy.missing"));
			}
		}

	}

	public void postFillFriends() {

	}

	public RetrieveAlbumsAction getAlbumAction() {
		return albumAction;
	}

	public FacebookUser getCurrentAlbumUser() {
		return currentAlbumUser;
	}

	public static String getAuth() {
		return BloomClient.getAuth();
	}

	/**
	 * Returns whatever the friends list has selected, cast to FacebookUser.
	 */
	public FacebookUser getSelectedUser() {
		FacebookUser user = (FacebookUser) friendsPanel.getLstFriends().getSelectedValue();
		return user;
	}

	/**
	 * Enables or disables the six login-dependent actions together; the profile, photo-view and
	 * preference actions are not changed here.
	 */
	public void setActionsState(boolean b) {
		getAlbumAction().setEnabled(b);
		getMyAlbumsAction().setEnabled(b);

		getLogoutAction().setEnabled(b);
		getCreateAlbumAction().setEnabled(b);

		getMyPhotosAction().setEnabled(b);

		getViewFriendsAction().setEnabled(b);
	}

	public Action getViewProfileAction() {
		return viewProfileAction;
	}

	public void setViewProfileAction(Action viewProfileAction) {
		this.viewProfileAction = viewProfileAction;
	}

	public Action getViewPhotosAction() {
		return viewPhotosAction;
	}

	/**
	 * Opens the link through java.awt.Desktop when supported, otherwise by running the firefox
	 * command. Errors are printed; only a failed command launch also shows an error dialog.
	 */
	public static void setURL(String whichURL) {

		if (Desktop.isDesktopSupported()) {
			try {
				Desktop.getDesktop().browse(new URI(whichURL));
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		} else {
			try {
				Runtime.getRuntime().exec("firefox  " + whichURL); //$NON-NLS-1$
			} catch (IOException e2) {
				e2.printStackTrace();
				DialogUtils.showErrorMessage("Could not open the URL " + whichURL, e2); //$NON-NLS-1$
			}
		}
	}

	/**
     * @return the stopNotification
     */
	public static synchronized boolean isStopNotification() {
		return stopNotification;
	}

	/**
     * @param stopNotification
     *            the stopNotification to set
     */
	public static synchronized void setStopNotification(boolean stopNotification) {
		Bloom.stopNotification = stopNotification;
	}

	public static CFrame getFrame() {
		return frame;
	}

	/**
	 * Built on first request with the label "Preferences...", the comma key as mnemonic and the
	 * platform shortcut modifier plus comma as accelerator. Each trigger calls
	 * BloomPrefDialog.getInstance with this window.
	 */
	public Action getPrefAction() {

		if (prefAction == null) {
			prefAction = new AbstractAction() {

				@Override
				public void actionPerformed(ActionEvent e) {
					BloomPrefDialog.getInstance(Bloom.this);
				}
			};

			prefAction.putValue(Action.NAME, "Preferences..."); //$NON-NLS-1$

			prefAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_COMMA);

			prefAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_COMMA, Utils.SHORT_CUT_KEY_MASK));
		}

		return prefAction;
	}

	public void setPrefAction(Action prefAction) {
		this.prefAction = prefAction;
	}

	/**
	 * Created on first request, which setActionsState in the constructor triggers.
	 */
	public Action getMyAlbumsAction() {

		if (myAlbumsAction == null) {
			myAlbumsAction = new MyAlbumsAction(this);
		}

		return myAlbumsAction;
	}

	public Action getCreateAlbumAction() {
		return createAlbumAction;
	}

	public void setCreateAlbumAction(Action createAlbumAction) {
		this.createAlbumAction = createAlbumAction;
	}

	public Action getLogoutAction() {
		return logoutAction;
	}

	public JPanel getCards() {
		return cards;
	}

	public void setCards(JPanel cards) {
		this.cards = cards;
	}

	/**
	 * Requires a logged-in user; while user is null this throws NullPointerException, so callers
	 * check hasLoggedIn() first.
	 */
	public static String getCurrentUser() {
		return user.getUid();
	}

	/**
     * @return toolBar
     */
	public static BloomToolbar getToolBar() {
		return toolBar;
	}

	/**
	 * The toolbar stays hidden on the image-view screen whatever fullScreen is; elsewhere it shows
	 * when not full screen. The status bar only follows fullScreen. For example, fullScreen false
	 * on VIEW_IMAGE_PANEL hides the toolbar and shows the status bar.
	 */
	public void setFullScreen(boolean fullScreen) {

		if (getPanelManager().getState() != BloomState.VIEW_IMAGE_PANEL) {
			toolBar.setVisible(!fullScreen);
		} else {
			toolBar.setVisible(false);
		}

		statusBar.setVisible(!fullScreen);
	}

	public void setBusy(boolean b) {
		busyPanel.getBusyLabel().setBusy(b);
	}

	public void hideBusy() {
		busyPanel.getBusyLabel().setVisible(false);
	}

	public DefaultListModel<Album> getAlbums() {
		return albums;
	}

	public AlbumPanel getAlbumPanel() {
		return albumPanel;
	}

	public void setCurrentAlbumUser(FacebookUser currentAlbumUser) {
		this.currentAlbumUser = currentAlbumUser;
	}

	public BusyPanel getBusyPanel() {
		return busyPanel;
	}

	public static FacebookUser getUser() {
		return user;
	}

	public static boolean hasLoggedIn() {
		return user != null;
	}

	/**
	 * The first call creates the bread-crumb panel along with the upload panel, so
	 * getBreadCrumbPanel returns null until this has run; the constructor calls it during
	 * initActions.
	 */
	public UploadPicsPanel getUploadPicsPanel() {

		if (uploadPicsPanel == null) {
			breadCrumbPanel = new BreadCrumbPanel(this);

			uploadPicsPanel = new UploadPicsPanel(this, breadCrumbPanel);
		}

		return uploadPicsPanel;
	}

	public UploadVideosPanel getUploadVideoPanel() {

		if (uploadVideoPanel == null) {
			uploadVideoPanel = new UploadVideosPanel(this);
		}

		return uploadVideoPanel;
	}

	public static BloomMenu getBloomMenu() {
		return bloomMenu;
	}

	/**
	 * Created on first request; layoutPanels calls this, so setFullScreen can use the field
	 * directly after construction.
	 */
	public JXStatusBar getStatusBar() {

		if (statusBar == null) {

			statusBar = new StatusBar();
		}

		return statusBar;
	}

	public List<Image> getImages() {
		return images;
	}

	public void setImages(List<Image> images) {
		this.images = images;
	}

	/**
	 * connectId becomes the item's id, while pageObjectId is passed separately to the bread-crumb
	 * panel with the new item.
	 */
	public void addToBreadCrumb(BreadCrumbItem.Type type, String dispText, String connectId, String pageObjectId) {
		BreadCrumbItem breadCrumbItem = new BreadCrumbItem();

		breadCrumbItem.setType(type);
		breadCrumbItem.setDispText(dispText);
		breadCrumbItem.setId(connectId);

		this.getBreadCrumbPanel().addBreadCrumbItem(breadCrumbItem, pageObjectId);
	}

	public BreadCrumbPanel getBreadCrumbPanel() {
		return breadCrumbPanel;
	}

	public void setBreadCrumbPanel(BreadCrumbPanel breadCrumbPanel) {
		this.breadCrumbPanel = breadCrumbPanel;
	}

	public void setButtons(boolean b) {
		toolBar.setButtons(b);
	}

	public MyPhotosAction getMyPhotosAction() {
		return myPhotosAction;
	}

	public ViewFriendsAction getViewFriendsAction() {
		return viewFriendsAction;
	}

	public FriendsPanel getFriendsPanel() {
		return friendsPanel;
	}

	public PanelMgr getPanelManager() {
		return panelManager;
	}

	/**
	 * Exceptions are swallowed, leaving the look and feel that was active before the call.
	 */
	private static void setSystemLookAndFeel() {

		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {

		}
	}

	/**
	 * Set by createAndShowGUI only after the constructor returns, so this is null during
	 * construction and before the GUI is built.
	 */
	public static Bloom getInstance() {
		return bloom;
	}

	public static void setUser(FacebookUser u) {
		user = u;
	}

	public SwingFXWebView getLoginPanel() {
		return loginPanel;
	}

	/**
	 * Created on first request and then reused until setSlideshow replaces it.
	 */
	public Slideshow getSlideshow() {
		if (slideshow == null) {
			slideshow = new Slideshow(this);
		}
		
		return slideshow;
	}

	public void setSlideshow(Slideshow slideshow) {
		this.slideshow = slideshow;
	}

}

/*
 * Starts the desktop application and holds its main window, panels and actions, which the rest of
 * the program reaches through this class. main sets up java.util.logging with a rotating log file
 * and applies Mac system properties. It then schedules createAndShowGUI on the event dispatch
 * thread, which loads preferences, proxy settings and the look and feel before it constructs the
 * single Bloom instance. The constructor builds the frame, actions and panels, stacks the content
 * panels in a CardLayout keyed by BloomState names, hands panel switching to PanelMgr, and
 * disables six actions until setActionsState(true) is called. The frame, toolbar, menu, logged-in
 * user and the instance itself are static, so other classes read them through static getters once
 * construction is done.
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
import ca.brabevel.www.bloom.logger.BloomLogFormatter;
import ca.brabevel.www.bloom.login.LoginPanelFactory;
import ca.brabevel.www.bloom.login.LoginPerformedAction;
import ca.brabevel.www.bloom.model.Album;
import ca.brabevel.www.bloom.model.BreadCrumbItem;
import ca.brabevel.www.bloom.model.FacebookUser;
import ca.brabevel.www.bloom.panel.BreadCrumbPanel;
import ca.brabevel.www.bloom.panel.BusyPanel;
import ca.brabevel.www.bloom.panel.ChooseActionPanel;
import ca.brabevel.www.bloom.panel.FriendsPanel;
import ca.brabevel.www.bloom.panel.upload.photo.UploadPicsPanel;
import ca.brabevel.www.bloom.panel.upload.video.UploadVideosPanel;
import ca.brabevel.www.bloom.photo.action.MyPhotosAction;
import ca.brabevel.www.bloom.properties.BloomProperties;
import ca.brabevel.www.bloom.properties.GeneralProperties;
import ca.brabevel.www.bloom.properties.ProxyProperties;
import ca.brabevel.www.bloom.properties.XMLProperties;
import ca.brabevel.www.bloom.proxy.ProxyAuthenticator;
import ca.brabevel.www.bloom.util.TempFileManager;
import ca.brabevel.www.bloom.util.Utils;
import ca.brabevel.www.bloom.util.gui.DialogUtils;
import ca.brabevel.www.bloom.util.os.FileUtils;
import ca.brabevel.www.bloom.util.os.OSUtils;
import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;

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
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.net.Authenticator;
import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.UIManager;

import org.jdesktop.swingx.JXStatusBar;

public class Bloom {

	/**
	 * One list instance for the whole session; buildPanels passes this same list to AlbumPanel, so
	 * changes made through getAlbums() are seen by that panel.
	 */
	private EventList<Album> albums = new BasicEventList<Album>();
	public static final String URL_FACE_BOOK = "http://www.facebook.com/login.php?";
	public static final String URL_FACE_BOOK_SECURE = "https://www.facebook.com/login.php?";
	/**
	 * Null until setUser is called; hasLoggedIn tests this field, and getCurrentUser reads it
	 * without a null check.
	 */
	static FacebookUser user = null;
	public static final ImageIcon imageIcon16 = new ImageIcon(Bloom.class.getResource("/ca/brabevel/www/bloom/img/bloom16.png"));
	public static final ImageIcon imageIcon32 = new ImageIcon(Bloom.class.getResource("/ca/brabevel/www/bloom/img/bloom32.png"));
	
	public static final Image icon16 = imageIcon16.getImage();
	public static final Image icon24 = new ImageIcon(Bloom.class.getResource("/ca/brabevel/www/bloom/img/bloom24.png")).getImage();
	public static final Image icon32 = imageIcon32.getImage();
	public static final Image icon64 = new ImageIcon(Bloom.class.getResource("/ca/brabevel/www/bloom/img/bloom64.png")).getImage();
	public static final Image icon128 = new ImageIcon(Bloom.class.getResource("/ca/brabevel/www/bloom/img/bloom128.png")).getImage();
	public static final Image icon256 = new ImageIcon(Bloom.class.getResource("/ca/brabevel/www/bloom/img/bloom256.png")).getImage();

	private Action viewProfileAction;
	private Action viewPhotosAction;
	private Action prefAction;
	private MyAlbumsAction myAlbumsAction;
	private Action createAlbumAction;
	private Action logoutAction;
	private MyPhotosAction myPhotosAction;
	private RetrieveAlbumsAction albumAction;
	private ViewFriendsAction viewFriendsAction;
	/**
	 * Static and assigned in initFrame, so getFrame() returns null until the constructor has
	 * reached that step.
	 */
	private static CFrame frame;
	/**
	 * Starts as true; both accessors synchronize on the Bloom class, so reads and writes from
	 * different threads see one consistent value.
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
	private JPanel choosePanel;
	private static BloomMenu bloomMenu;
	public List<Image> images;
	/**
	 * Assigned only after the constructor returns in createAndShowGUI, so getInstance() returns
	 * null to any code that runs during construction.
	 */
	private static Bloom bloom;
	public static final boolean SUBSTANCE = false;	
	public static final boolean printFriends = false;
	private PanelMgr panelManager;
	/**
	 * True only when the JVM is started with the system property debug set to exactly the string
	 * "true"; it widens logging in initLogger.
	 */
	private static final boolean debug = "true".equals(System.getProperty("debug")); 
	/**
	 * Size limit for each log file before rotation: 1024 * 1024 = 1,048,576 bytes.
	 */
	private static final int MAX_LOG_FILE = 1024 * 1024;
	private static java.util.logging.Logger LOG;
	private ViewImagePanel viewImagePanel;
	private Slideshow slideshow;

	/**
	 * Must run before anything else uses LOG, which is why main calls it first; the finally block
	 * assigns LOG even when creating the file handler fails.
	 */
	protected static void initLogger() {
		FileHandler fh = null;
		System.out.println("Starting logger");
		try {
			String folder = null;
			// Picks a per-OS log folder: the user's Library/Logs/Bloom on Mac, and the preferences
			// directory with a trailing separator on Windows, Linux and Solaris, so the file name
			// can be appended directly.
			if (OSUtils.isMac()) {
				folder = System.getProperty("user.home") + "/Library/Logs/Bloom/";
				System.out.println("Mac");
			}
			else if (OSUtils.isWindows()) {
				 folder = BloomProperties.prefDir.getPath();
				 if (!folder.endsWith("\\"))
					 folder = folder + "\\";
				 System.out.println("Win");
				 System.out.println(folder);			 				 		 
			}
			else if (OSUtils.isLinux() || OSUtils.isSolaris()) {
				folder = BloomProperties.prefDir.getPath() + "/";
				System.out.println("Lin or solaris");
			}

			System.out.println("Before new File");
			// mkdir creates only the last path element, so the Mac folder is created only when its
			// parent Library/Logs already exists.
			File fileFolder = new File(folder);
			if (!fileFolder.exists()) {
				System.out.println("!fileFolder.exists()");
				boolean result = fileFolder.mkdir();
				if (!result) {
					// not much to do other then write to the temp folder, which is not persistent
					System.out.println("can't write fileFolder");
					// The log file name is then appended straight to the path string of this new
					// temporary file.
					folder = TempFileManager.createTempFile("log", "").getPath();
				}
			}
			String logFIle = folder + "BloomLog.log";
			System.out.println("LogFile is " + logFIle);
			// The console formatter is set both as a system property and inside the configuration
			// text, which readConfiguration below loads in place of any existing logging
			// configuration.
			System.setProperty("java.util.logging.ConsoleHandler.formatter", "ca.brabevel.www.bloom.logger.BloomLogFormatter");
			String configuration = "handlers=java.util.logging.ConsoleHandler\njava.util.logging.ConsoleHandler.formatter=ca.brabevel.www.bloom.logger.BloomLogFormatter\n";
			// In debug mode, HTTP-level loggers of the JDK URL connection and of the REST and HTTP
			// client libraries are opened up as well.
			if (debug) {				
				configuration += "sun.net.www.protocol.http.HttpURLConnection.level=FINE\n";
				configuration += "com.restfb.HTTP.level=ALL\n";
				configuration += "org.apache.commons.httpclient.level=FINEST\n";		
			}
			// Only the print depends on debug; the configuration is read in every case, and a
			// failure here is printed but does not stop the file handler from being set up.
			try {
				if (debug)
					System.out.println(configuration);
					LogManager.getLogManager().readConfiguration(new ByteArrayInputStream(configuration.getBytes()));
				} catch (final SecurityException | IOException e) {
					e.printStackTrace(System.err);
			}
			// Rotates over 10 files of up to 1 MiB each and appends to existing ones; because the
			// pattern has no %g, java.util.logging adds the generation number after a dot at the
			// end of the name.
			fh = new FileHandler(logFIle, MAX_LOG_FILE, 10, true);
			fh.setFormatter(new BloomLogFormatter());
			// Attached to the root logger, so every logger in the program that passes the level
			// checks also writes to the file.
			LogManager.getLogManager().getLogger("").addHandler(fh);
		} catch (SecurityException e) {
			e.printStackTrace();
			System.err.println(e);
		} catch (IOException e) {
			e.printStackTrace();
			System.err.println(e);
		} finally {
			// Debug opens all handlers to ALL but keeps the root at INFO; otherwise the root is
			// set to WARNING, which suppresses the INFO timing messages the constructor and
			// buildPanels write.
			if (debug) {
				Handler[] handlers = LogManager.getLogManager().getLogger("").getHandlers();
				for (Handler h : handlers) {
					h.setLevel(Level.ALL);
				}
				LogManager.getLogManager().getLogger("").setLevel(Level.INFO);
			} else {
				LogManager.getLogManager().getLogger("").setLevel(Level.WARNING);
			}
			LOG = java.util.logging.Logger.getLogger(Bloom.class.getName());
		}
	}
	
	/**
	 * Each step logs its elapsed milliseconds when INFO is enabled; s is reset after each log line
	 * so each figure covers only the step before it.
	 */
	public Bloom() {
		
		long start = System.currentTimeMillis();
		// Loads the properties singleton first, because initFrame, checkPro and the window size
		// below read it.
		BloomProperties.getInstance();
		initFrame();
		setAppIcon();
		// Runs before buildPanels; CreateAlbumAction asks for getUploadPicsPanel(), which also
		// creates the breadcrumb panel as a side effect.
		initActions();
		long s = System.currentTimeMillis();
		if (LOG.isLoggable(Level.INFO)) {
			LOG.log(Level.INFO, "up to initActions " + String.valueOf(System.currentTimeMillis() - start));
			s = System.currentTimeMillis();
		}
		// Must come before buildCards and layoutPanels, which add the login, busy, album, toolbar
		// and friends panels that are created here.
		buildPanels();
		if (LOG.isLoggable(Level.INFO)) {
			LOG.info("buildPanels: " + String.valueOf(System.currentTimeMillis() - s));
			s = System.currentTimeMillis();
		}
		// Each card is registered under its BloomState name, so callers switch panels by state
		// name.
		buildCards();
		if (LOG.isLoggable(Level.INFO)) {
			LOG.info("buildCards: " + String.valueOf(System.currentTimeMillis() - s));
			s = System.currentTimeMillis();
		}
		
		// Shows UPLOAD_PICS as the starting panel.
		buildPanelManager();

		if (LOG.isLoggable(Level.INFO)) {
			LOG.info("buildCards, buildSplitPane, buildPanelManager: "  + String.valueOf(System.currentTimeMillis() - s));
			s = System.currentTimeMillis();
		}		
		// Runs after buildPanels and buildCards, since it places toolBar, cards and friendsPanel
		// into the BorderLayout regions.
		layoutPanels();

		if (LOG.isLoggable(Level.INFO)) {
			LOG.info("buildBreadCrumbSplitpane, layoutPanels " + String.valueOf(System.currentTimeMillis() - s));
			s = System.currentTimeMillis();
		}	
		
		// Together with DO_NOTHING_ON_CLOSE set below, this listener alone decides what closing
		// the window does: on Mac it only hides the frame, elsewhere it calls the menu's quit.
		frame.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent e) {
				if (OSUtils.isMac()) {
					// on Mac the window is only hidden, the application keeps running
					Bloom.getFrame().setVisible(false);
					return;
				}
				bloomMenu.quit();
			}
		});

		// Disables album, my-albums, logout, create-album, my-photos and view-friends actions;
		// preferences, view-profile and view-photos are not part of this group.
		setActionsState(false);
		frame.setJMenuBar(bloomMenu);
		
		frame.setPreferredSize(new Dimension(800, 750));
		frame.setMinimumSize(new Dimension(600, 480));

		Dimension windowDimension = BloomProperties.getInstance().getWindowDimension(null);
		frame.setSize(windowDimension);
		// Without this, Swing's default close operation would hide the frame on every platform
		// before the listener's quit runs.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.display(windowDimension, "MAIN_WINDOW");
		if (LOG.isLoggable(Level.INFO)) {
			LOG.log(Level.INFO, "up to frame " + String.valueOf(System.currentTimeMillis() - s));
			s = System.currentTimeMillis();
		}	
		// Runs last, after the frame is displayed.
		checkPro();				
		long time = System.currentTimeMillis() - start;
		if (LOG.isLoggable(Level.INFO)) {
			LOG.log(Level.INFO, "Constructor time: " + String.valueOf(time));
		}
	}

	//--------------------------------------------------------------------------------
	private void checkPro() {
		// The upgrade screen appears only when both checks pass: the copy is not marked pro and
		// the general preferences still ask for upgrades.
		if (!BloomProperties.getInstance().isPro() && GeneralProperties.getInstance().isAskUpgrade()) {
			BloomStartupBuyScreen worker = new BloomStartupBuyScreen(getFrame());
			worker.execute();
		}
	}

	//--------------------------------------------------------------------------------
	private void layoutPanels() {

		// The friends list takes the west region but starts hidden (see buildPanels), so cards
		// fills the width until it is shown.
		Container contentPane = frame.getContentPane();
		contentPane.add(toolBar, BorderLayout.NORTH);
		contentPane.add(cards, BorderLayout.CENTER);
		contentPane.add(this.getStatusBar(), BorderLayout.SOUTH);
		contentPane.add(friendsPanel, BorderLayout.WEST);
		
	}
	
//--------------------------------------------------------------------------------
	private void buildPanelManager() {
		panelManager = PanelMgr.getInstance(this);
		panelManager.show(BloomState.UPLOAD_PICS);		
	}

//--------------------------------------------------------------------------------
	private void initFrame() {
		// The frame is created on the screen chosen in the general preferences; LOC_X and LOC_Y
		// name the keys CFrame uses for the window position.
		frame = new CFrame(GeneralProperties.getInstance().getScreenUsed().getDefaultConfiguration());
		frame.setLocationNameX("LOC_X");
		frame.setLocationNameY("LOC_Y");
		frame.getContentPane().setLayout(new BorderLayout());
		// This client property is set on every OS; enableOSXFullscreen sets the same key again on
		// Mac.
		frame.getRootPane().putClientProperty("apple.awt.fullscreenable", true);
		frame.setTitle("Bloom");
		if (OSUtils.isMac())
			enableOSXFullscreen(frame);

	}

//--------------------------------------------------------------------------------
	private void buildCards() {
		// CardLayout shows one card at a time; the first card added (the album panel) is the
		// visible one until something else is shown.
		cards = new JPanel(new CardLayout());
		cards.add(albumPanel, BloomState.ALBUM_FRAME.name());
		cards.add(busyPanel, BloomState.BUSY.name());
		cards.add(loginPanel, BloomState.LOGIN.name());
		cards.add(this.getUploadPicsPanel(), BloomState.UPLOAD_PICS.name());
		cards.add(this.getUploadVideoPanel(), BloomState.UPLOAD_VIDEOS.name());
		cards.add(this.getViewImagePanel(), BloomState.VIEW_IMAGE_PANEL.name());		
		cards.add(this.getChoosePanel(), BloomState.CHOOSE_ACTION_PANEL.name());		
	}

//--------------------------------------------------------------------------------	
	private JPanel getChoosePanel() {
		// Lazily creates each panel once and returns the same instance on later calls.
		if (choosePanel == null)
			choosePanel = new ChooseActionPanel();
		return choosePanel;
	}

//--------------------------------------------------------------------------------	
	public ViewImagePanel getViewImagePanel() {
		if (viewImagePanel == null) {
			viewImagePanel = new ViewImagePanel(this);
		}
		return viewImagePanel;
	}

//------------------------------------------------------------------------
	private void setAppIcon() {
		// When isJava6 holds, all six sizes are passed to setIconImages so the platform can pick
		// the best fit; otherwise only the 16-pixel image is set.
		if (FileUtils.isJava6()) {
			Image[] simages = { icon16, icon24, icon32, icon64, icon128, icon256 };
			images = Arrays.asList(simages);
			frame.setIconImages(images);
		} else {
			frame.setIconImage(icon16);
		}
	}

//------------------------------------------------------------------------
	private void buildPanels() {
		long n = System.currentTimeMillis();
		// The login action gets a reference to this instance and is handed to the login panel
		// factory.
		LoginPerformedAction action = new LoginPerformedAction(this);
		loginPanel = LoginPanelFactory.buildFacebookLogin(action);
		LOG.info("Login Panel " + (System.currentTimeMillis() - n));
		busyPanel = new BusyPanel(this);
		n = System.currentTimeMillis();
		albumPanel = new AlbumPanel(this, albums);
		LOG.info("Album panel " + (System.currentTimeMillis() - n));
		n = System.currentTimeMillis();
		bloomMenu = new BloomMenu(this);
		LOG.info("Menu " + (System.currentTimeMillis() - n));
		n = System.currentTimeMillis();
		toolBar = new BloomToolbar(this);
		// Toolbar and friends panel start hidden.
		toolBar.setVisible(false);
		LOG.info("BloomToolbar " + (System.currentTimeMillis() - n));
		n = System.currentTimeMillis();		
		friendsPanel = new FriendsPanel(this);
		friendsPanel.setVisible(false);
		// Preferred width of 300 sets how wide the west region of the BorderLayout becomes when
		// the friends panel is shown.
		friendsPanel.setPreferredSize(new Dimension(300, 400));
		LOG.info("FriendsPanel " + (System.currentTimeMillis() - n));
	}

//------------------------------------------------------------------------
	private void initActions() {
		// n is reset before later groups, so the single logged figure covers only the last two
		// actions.
		long n = System.currentTimeMillis();		
		logoutAction = new LogOutAction(this);
		// Bound to the H key with the platform shortcut modifier from Utils.
		myPhotosAction = new MyPhotosAction(this, Resource.getResource("myPhotosItem"), KeyEvent.VK_H,
				KeyStroke.getKeyStroke(KeyEvent.VK_H, Utils.SHORT_CUT_KEY_MASK));
		createAlbumAction = new CreateAlbumAction(this, this.getUploadPicsPanel());
		n = System.currentTimeMillis();	
		viewProfileAction = new ViewProfileAction(this);
		viewPhotosAction = new ViewPhotosAction(this);
		n = System.currentTimeMillis();			
		viewFriendsAction = new ViewFriendsAction(this);
		albumAction = new RetrieveAlbumsAction(this, Resource.getResource("myAlbumsItem"));
		LOG.info("RetrieveAlbumsAction " + (System.currentTimeMillis() - n));		
	}


//------------------------------------------------------------------------
	public static void main(String[] args) {

		try {
			// The logger must exist before anything below, because LOG.info runs later in this
			// method and in the constructor.
			initLogger();
			// Set before the GUI is created, since the screen menu bar property is read when the
			// first frame is set up.
			if (OSUtils.isMac())
				setMacProperties();

			// All Swing construction happens on the event dispatch thread; main returns right
			// after scheduling it.
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					createAndShowGUI();
				}
			});

			long s = System.currentTimeMillis();
			// On Windows this loads TempFileManager ahead of time so its static initialization
			// runs now on the main thread; a missing class is ignored.
			if (OSUtils.isWindows()) {
				try {
					Class.forName("ca.brabevel.www.bloom.util.TempFileManager");
				} catch (ClassNotFoundException e) {
				}
			}
			LOG.info("getClient() " + (System.currentTimeMillis() - s));
		} catch (Throwable e) {
			DialogUtils.showErrorMessage("Error", e);
		}
	}

//------------------------------------------------------------------------
	private static void printVMArguments() {

		RuntimeMXBean runtimeMxBean = ManagementFactory.getRuntimeMXBean();
		List<String> arguments = runtimeMxBean.getInputArguments();

		String str = "";
		for (String argument : arguments) {
			str += argument + "\n";
		}
	}


//------------------------------------------------------------------------
	public static void enableOSXFullscreen(Window window) {
		// The caller must pass a window that implements RootPaneContainer, such as a JFrame; any
		// other window makes this cast throw ClassCastException.
		RootPaneContainer rpc = (RootPaneContainer) window;
		rpc.getRootPane().putClientProperty("apple.awt.fullscreenable", Boolean.TRUE);
	}

//--------------------------------------------------------------------------------
	private static void setLookAndFeel() {
		// LOOK_AND_FEEL holds a look and feel class name; when it is absent or cannot be applied,
		// the system look and feel is used instead.
		String lookAndFeel = BloomProperties.getProperties().getProperty("LOOK_AND_FEEL");
		if (lookAndFeel != null) {
			try {
				UIManager.setLookAndFeel(lookAndFeel);
			} catch (Exception e) {
				LOG.log(Level.WARNING, "setLookAndFeel", e);
				setSystemLookAndFeel();
			}
		} else
			setSystemLookAndFeel();
	}

//--------------------------------------------------------------------------------
	private static void setProxyProperties() {
		// Sets the proxySet, proxyHost and proxyPort system properties from the saved proxy
		// settings; a default Authenticator with the stored credentials is installed only when
		// proxy authentication is enabled.
		System.getProperties().put("proxySet", "true");
		ProxyProperties proxyProps = ProxyProperties.getInstance();
		System.getProperties().put("proxyHost", proxyProps.getProxy());
		System.getProperties().put("proxyPort", String.valueOf(proxyProps.getProxy_port()));
		if (proxyProps.isProxyAuth())
			Authenticator
					.setDefault(new ProxyAuthenticator(proxyProps.getUsername(), proxyProps.getPassword()));
	}

//--------------------------------------------------------------------------------	
	private static void setMacProperties() {
		// Uses the Mac screen menu bar and sets the application name shown in the Mac menu and
		// dock.
		System.getProperties().put("apple.laf.useScreenMenuBar", "true");
		System.setProperty("com.apple.mrj.application.apple.menu.about.name", "Bloom");
		System.setProperty("-Xdock:name", "Bloom");
	}

//------------------------------------------------------------------------
	public static void createAndShowGUI() {

		// Loads the properties and resource singletons before anything else in this method reads
		// them.
		BloomProperties.getInstance();
		Resource.getInstance();

		// Proxy settings are applied before the Bloom constructor runs, so network calls made
		// afterwards use them.
		if (ProxyProperties.getInstance().isUseProxy())
			setProxyProperties();

		// A failure here is reported in a dialog, and startup continues without those properties.
		try {
			XMLProperties.getInstance().loadProperties();
		} catch (Exception e) {
			e.printStackTrace();
			DialogUtils.showErrorMessage("Error loading properties file ", e);
		}

		// The look and feel and the Windows text area font are set before any component is built,
		// so all components created by the constructor use them.
		setLookAndFeel();
		if (OSUtils.isWindows())
			UIManager.put("TextArea.font", new Font("Tahoma", Font.PLAIN, 11));
		
		bloom = new Bloom();

		// When a proxy is enabled and a host is set but ProxyHelper yields no name for it, the
		// user is shown the missing-proxy message after the window is up.
		if (Utils.isNotEmpty(ProxyProperties.getInstance().getProxy()) && ProxyProperties.getInstance().isUseProxy()) {
			String urlWithoutHTTP = ProxyHelper.getProxyName(ProxyProperties.getInstance().getProxy());
			if (urlWithoutHTTP == null) {
				DialogUtils.showErrorMessage(Resource.getResource("http.proxy.missing"));
			}
		}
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
	 * Casts the current selection of the friends list to FacebookUser; the result is whatever that
	 * list holds as its selected value.
	 */
	public FacebookUser getSelectedUser() {
		return (FacebookUser) friendsPanel.getLstFriends().getSelectedValue();
	}

	/**
	 * Enables or disables the same group of six actions together; the my-albums action is created
	 * on first use by its getter.
	 */
	public void setActionsState(boolean enabled) {
		this.getAlbumAction().setEnabled(enabled);
		this.getMyAlbumsAction().setEnabled(enabled);
		this.getLogoutAction().setEnabled(enabled);
		this.getCreateAlbumAction().setEnabled(enabled);
		this.getMyPhotosAction().setEnabled(enabled);
		this.getViewFriendsAction().setEnabled(enabled);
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
	 * Opens the URL in the desktop's default browser when the Desktop API is supported; browse
	 * errors are only printed, while failure to start firefox also shows an error dialog.
	 */
	public static void setURL(String url) {
		if (Desktop.isDesktopSupported()) {
			try {
				Desktop.getDesktop().browse(new URI(url));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				// pass the URL as a single argument so it cannot add further arguments
				Runtime.getRuntime().exec(new String[] { "firefox", String.valueOf(url) });
			} catch (IOException e) {
				e.printStackTrace();
				DialogUtils.showErrorMessage("Could not open the URL " + url, e);
			}
		}
	}

	/**
	 * Synchronizing both static accessors on the class gives a single lock for this flag across
	 * threads.
	 */
	public synchronized static boolean isStopNotification() {
		return stopNotification;
	}

	public synchronized static void setStopNotification(boolean stopNotification) {
		Bloom.stopNotification = stopNotification;
	}

	public static CFrame getFrame() {
		return frame;
	}

	public Action getPrefAction() {
		// Created on first request and reused afterwards; each time it fires it asks
		// BloomPrefDialog for its instance with this Bloom as owner.
		if (prefAction == null) {
			prefAction = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					BloomPrefDialog.getInstance(Bloom.this);
				}
			};
			prefAction.putValue(Action.NAME, "Preferences...");
			// The comma key with the platform shortcut modifier opens preferences.
			prefAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_COMMA);
			prefAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_COMMA, Utils.SHORT_CUT_KEY_MASK));
		}
		return prefAction;
	}

	public void setPrefAction(Action prefAction) {
		this.prefAction = prefAction;
	}

	public Action getMyAlbumsAction() {
		if (myAlbumsAction == null)
			myAlbumsAction = new MyAlbumsAction(this);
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
	 * Requires a logged-in user: with user null this call throws NullPointerException, so callers
	 * can check hasLoggedIn() first.
	 */
	public static String getCurrentUser() {
		return user.getUid();
	}

	public static BloomToolbar getToolBar() {
		return toolBar;
	}

	/**
	 * The toolbar stays hidden while the image viewer is showing, whatever value is: for value
	 * false in VIEW_IMAGE_PANEL the status bar returns but the toolbar does not.
	 */
	public void setFullScreen(boolean value) {
		BloomState state = this.getPanelManager().getState();
		if (state != BloomState.VIEW_IMAGE_PANEL)
			toolBar.setVisible(!value);
		else
			toolBar.setVisible(false);
		// statusBar is read directly here; it is non-null after the constructor because
		// layoutPanels creates it through getStatusBar().
		statusBar.setVisible(!value);
	}

	public void setBusy(boolean busy) {
		// setBusy changes the busy state of the label, while hideBusy hides the label itself.
		busyPanel.getBusyLabel().setBusy(busy);
	}

	public void hideBusy() {
		busyPanel.getBusyLabel().setVisible(false);
	}

	public EventList<Album> getAlbums() {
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

	public UploadPicsPanel getUploadPicsPanel() {
		// Creating the upload panel also creates the breadcrumb panel it shares, so
		// getBreadCrumbPanel() returns null until this getter has run once.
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

	public JXStatusBar getStatusBar() {
		// Lazily created; setFullScreen later toggles the same instance.
		if (statusBar == null)
			statusBar = new StatusBar();
		return statusBar;
	}

	public List<Image> getImages() {
		return images;
	}

	public void setImages(List<Image> images) {
		this.images = images;
	}

	/**
	 * Builds a breadcrumb item whose id is the user id; the event id is passed to the breadcrumb
	 * panel separately, not stored on the item.
	 */
	public void addToBreadCrumb(BreadCrumbItem.Type type, String name, String userId, String eventId) {
		BreadCrumbItem item = new BreadCrumbItem();
		item.setType(type);
		item.setDispText(name);
		item.setId(userId);
		this.getBreadCrumbPanel().addBreadCrumbItem(item, eventId);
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
	 * Set the look and feel to the system look and feel.
	 */
	private static void setSystemLookAndFeel() {
		// Errors are ignored, leaving the current look and feel in place.
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			// ignore it.
		}
	}

	/**
	 * Returns the instance created by createAndShowGUI, or null before its constructor has
	 * returned.
	 */
	public static Bloom getInstance() {
		return bloom;
	}

	public static void setUser(FacebookUser user) {
		Bloom.user = user;
	}

	public SwingFXWebView getLoginPanel() {
		return loginPanel;
	}

	public Slideshow getSlideshow() {
		// Created on first request and reused; setSlideshow replaces the stored instance.
		if (slideshow == null)
			slideshow = new Slideshow(this);
		return slideshow;
	}

	public void setSlideshow(Slideshow slideshow) {
		this.slideshow = slideshow;
	}


}

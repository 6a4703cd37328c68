/*
 * Holds the application's general preferences in one shared instance and moves them between a
 * java.util.Properties map, its own fields and the Swing windows. init computes a default window
 * size and a centred position from the screen's usable bounds. The setProperties* methods write
 * those defaults into a map, and setPropertiesValues reads a map back into fields, falling back to
 * the computed defaults, so init must run first. saveProperties and saveAfterClose write dialog
 * choices and current window geometry back into the map, and putIfNotAvailable fills missing keys
 * through a stream passed from call to call. The language read from the map also sets the resource
 * bundle language and the JVM default locale.
 */
package ca.brabevel.www.bloom.properties;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.ctl.BloomClient;
import ca.brabevel.www.bloom.framework.WindowManager;
import ca.brabevel.www.bloom.gui.pref.BloomPrefDialog;
import ca.brabevel.www.bloom.gui.pref.Language;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.model.BloomAccount;
import ca.brabevel.www.bloom.model.Visibility;
import ca.brabevel.www.bloom.util.LocaleUtils;
import ca.brabevel.www.bloom.util.os.FileUtils;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.UIManager;

import org.apache.commons.lang3.mutable.MutableBoolean;

public class GeneralProperties {
    private static final Logger LOG = Logger.getLogger(GeneralProperties.class.getName());
    /**
     * Local graphics environment, fetched once when the class loads and used for every default
     * size and position computation.
     */
    private static GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
    /**
     * Created eagerly at class load; getInstance always returns this object.
     */
    private static final GeneralProperties INSTANCE = new GeneralProperties();
    /**
     * Lower bound for the height, applied only when computeDim scales a large screen down.
     */
    private static final int MIN_HEIGHT = 740;
    /**
     * Key under which the session token is stored and read.
     */
    private static final String TOKEN = "TOKEN";

    /**
     * Default window size from computeDim, set by init; written into the map as the default and
     * used as the fallback for the image display frame size.
     */
    private int windowWidth;
    private int windowHeight;
    /**
     * Same default size kept as a Dimension; null until init runs, and setPropertiesValues and
     * getWindowDimension dereference it.
     */
    private Dimension desiredDim;
    private boolean filmstrip = true;
    private boolean rememberLastLoggedInUser = false;
    /**
     * Centred default position computed by init; distinct from locationX/locationY, which hold
     * values read from the map.
     */
    private int _locationX;
    private int _locationY;

    /**
     * Values read from the map by setPropertiesValues; the idisp pair backs
     * getZoomWidth/getZoomHeight.
     */
    private int width;
    private int height;
    private int idispWidth;
    private int idispHeight;
    private int locationX;
    private int locationY;
    private boolean askUpgrade;
    private boolean updateAutomatically;
    private String lookAndFeel;
    private String defaultDirectory;
    /**
     * ID string of the screen the main frame was on, matched against device IDs in getScreenUsed.
     */
    private String screenUsed;
    private long lastUpdateMillis;

    private String token;

    private String registrationData;
    private String signature;

    private String registrationData35;
    private String signature35;

    private BloomAccount defaultAccount;
    private Visibility privacy = null;
    private boolean closeWithoutConfirmation;

    /**
     * When true, saveToken writes an empty token even if the last user is remembered.
     */
    private boolean resetToken = false;
    /**
     * Three-letter ISO 639 code read from LANGUAGE; null means the JVM default locale is used.
     */
    private String iso3Language;

    public static GeneralProperties getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing; the overload taking a Properties map does the work.
     */
    public void loadPropertiesFile() {

    }

    /**
     * Computes the default size and centres it in the maximum window bounds; must run before
     * setPropertiesValues or getWindowDimension, which read desiredDim. Example: bounds of
     * 1366x768 give 910x740 from computeDim, so _locationX = 683 - 455 = 228 and _locationY = 384
     * - 370 = 14. A default larger than the bounds gives a negative coordinate.
     */
    public void init() {
        int availW = (int) ge.getMaximumWindowBounds().getWidth();
        int availH = (int) ge.getMaximumWindowBounds().getHeight();
        //Desired width and height
        desiredDim = computeDesiredWindowSize();
        windowWidth = desiredDim.width;
        windowHeight = desiredDim.height;
        _locationX = availW / 2 - windowWidth / 2;
        _locationY = availH / 2 - windowHeight / 2;

    }

    private Dimension computeDesiredWindowSize() {
        return computeDim(ge.getMaximumWindowBounds());
    }

    /**
     * Picks a default window size for a rectangle. Screens wider than 1024 or taller than 768 are
     * scaled to two thirds, with the height kept at MIN_HEIGHT or more. Each side is then raised
     * to a floor that depends on whether the original rectangle fit within 800x600. Examples:
     * 1366x768 gives 910x740; 1024x600 is not scaled, keeps width 1024 and has its height lifted
     * to 700; 800x600 stays 800x600.
     */
    public static Dimension computeDim(Rectangle rectangle) {
        Dimension dim;
        int windowWidth = rectangle.width;
        int h = rectangle.height;

        // Judged on the unscaled size, so the floors below depend on the original screen, not the
        // scaled one.
        boolean size_800_600 = windowWidth <= 800 && h <= 600;
        if (windowWidth > 1024 || h > 768) {
            windowWidth = (int) (windowWidth * 0.6666666666666666);
            h = Math.max((int) (h * 0.6666666666666666), MIN_HEIGHT);
        }
        // Width floor is 850 unless the original rectangle fit within 800x600, in which case it is
        // 800.
        if (windowWidth <= 800 && !size_800_600)
            windowWidth = 850;
        else if (windowWidth <= 800)
            windowWidth = 800;

        // Same rule for height: the floor is 700, or 600 for an original rectangle within 800x600.
        if (h <= 600 && !size_800_600)
            h = 700;
        else if (h <= 600)
            h = 600;

        dim = new Dimension(windowWidth, h);
        return dim;
    }

    //Screen settings
    public void setPropertiesOnLoad(Properties properties) {
        // Overwrites each key unconditionally with the init defaults, so init must have run; both
        // frames start unmaximised and share the same size and centred position.
        properties.setProperty("MAXIMIZED_BOTH", String.valueOf(false));
        properties.setProperty("IMAGE_DISP_FRAME_MAXIMIZED_BOTH", String.valueOf(false));

        //Setting window sizes
        properties.setProperty("WIDTH", String.valueOf(windowWidth));
        properties.setProperty("HEIGHT", String.valueOf(windowHeight));

        properties.setProperty("IMAGE_DISP_FRAME_WIDTH", String.valueOf(windowWidth));
        properties.setProperty("IMAGE_DISP_FRAME_HEIGHT", String.valueOf(windowHeight));

        properties.setProperty("LOC_X", String.valueOf(_locationX));
        properties.setProperty("LOC_Y", String.valueOf(_locationY));

        //Image disp
        properties.setProperty("IMAGE_DISP_FRAME_LOC_X", String.valueOf(_locationX));
        properties.setProperty("IMAGE_DISP_FRAME_LOC_Y", String.valueOf(_locationY));

        properties.setProperty("IMAGE_DISP_FILMSTRIP", String.valueOf(filmstrip));

        // Stores the platform's system look-and-feel class name, not the value held in
        // lookAndFeel.
        properties.setProperty("LOOK_AND_FEEL", UIManager.getSystemLookAndFeelClassName());



        properties.setProperty("REMEMBER_LAST_LOGGED_IN_USER", String.valueOf(rememberLastLoggedInUser));
        // Language defaults to the three-letter code of the JVM default locale.
        properties.setProperty("LANGUAGE", getClosestLocale());
        properties.setProperty("CLOSE_WITHOUT_CONFIRMATION", String.valueOf(true));
        properties.setProperty("PRIVACY", BloomPropertiesConstants.DEFAULT_PRIVACY);
        properties.setProperty("BLOOM_UPGRADE_ASK", String.valueOf(true));
        // An empty id means no default account until saveProperties writes a selected one.
        properties.setProperty("DEFAULT_ACCOUNT", "");


    }

    /**
     * Returns the three-letter ISO 639 language code of the JVM default locale, for example "eng"
     * for English; used as the LANGUAGE default.
     */
    public String getClosestLocale() {
        Locale locale = Locale.getDefault();
        return locale.getISO3Language();
    }

    /**
     * Computes a centred position from a simpler size rule than computeDim, and stores only that
     * position and the filmstrip flag; the computed size only feeds the position.
     */
    public void loadPropertiesFile(Properties properties) {
        int availW = (int) ge.getMaximumWindowBounds().getWidth();
        int availH = (int) ge.getMaximumWindowBounds().getHeight();

        int windowWidth = availW;
        int h = availH;

        if (windowWidth > 1024 || h > 768) {
            windowWidth = (int) (windowWidth * 0.6666666666666666);
            h = (int) (h * 0.6666666666666666);
        }
        // A side at or below the floor resets both sides to 800x600. Example: bounds of 1366x768
        // scale to 910x512; since 512 <= 600 the size becomes 800x600, and the position is (683 -
        // 400, 384 - 300) = (283, 84).
        if (windowWidth <= 800 || h <= 600) {
            windowWidth = 800;
            h = 600;
        }
        int _locationX = availW / 2 - windowWidth / 2;
        int _locationY = availH / 2 - h / 2;

        locationX = _locationX;
        locationY = _locationY;

        // Filmstrip keeps its current value when the key is absent.
        if (properties.getProperty("IMAGE_DISP_FILMSTRIP") != null)
            filmstrip = Boolean.parseBoolean(properties.getProperty("IMAGE_DISP_FILMSTRIP"));
    }

    public void setPropertiesIfNotSetOnLoad(Properties properties) {
        // put replaces any existing values for these keys with the init defaults.
        properties.put("IMAGE_DISP_FRAME_WIDTH", String.valueOf(windowWidth));
        properties.put("IMAGE_DISP_FRAME_HEIGHT", String.valueOf(windowHeight));

        properties.put("LOC_X", String.valueOf(_locationX));
        properties.put("LOC_Y", String.valueOf(_locationY));

        //Image disp
        properties.put("IMAGE_DISP_FRAME_WIDTH", String.valueOf(windowWidth));
        properties.put("IMAGE_DISP_FRAME_HEIGHT", String.valueOf(windowHeight));

        properties.put("IMAGE_DISP_FRAME_LOC_X", String.valueOf(_locationX));
        properties.put("IMAGE_DISP_FRAME_LOC_Y", String.valueOf(_locationY));

        properties.put("IMAGE_DISP_FILMSTRIP", String.valueOf(filmstrip));

        properties.put("MAXIMIZED_BOTH", String.valueOf(false));
        properties.put("IMAGE_DISP_FRAME_MAXIMIZED_BOTH", String.valueOf(false));

    }

    /**
     * Reads the map into fields, passing the init defaults to BloomPropertiesHelper.getValue as
     * fallbacks; desiredDim is dereferenced, so init must run first.
     */
    public void setPropertiesValues(Properties properties) {
        width = BloomPropertiesHelper.getValue(properties.getProperty("WIDTH"),
                desiredDim.width);
        height = BloomPropertiesHelper.getValue(properties.getProperty("HEIGHT"),
                desiredDim.height);

        idispWidth = BloomPropertiesHelper.getValue(
                properties.getProperty("IMAGE_DISP_FRAME_WIDTH"),
                windowWidth);
        idispHeight = BloomPropertiesHelper.getValue(
                properties.getProperty("IMAGE_DISP_FRAME_HEIGHT"),
                windowHeight);

        // Negative stored positions are clamped to 0.
        locationX = Math.max(BloomPropertiesHelper.getValue(properties.getProperty("LOC_X"),
                windowWidth), 0);
        locationY = Math.max(BloomPropertiesHelper.getValue(properties.getProperty("LOC_Y"),
                windowHeight), 0);

        lookAndFeel = String.valueOf(properties.getProperty("LOOK_AND_FEEL"));
        defaultDirectory = properties.getProperty("DEFAULT_DIRECTORY");
        // A missing LAST_UPDATE_CHECK reads as 0; a non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        lastUpdateMillis = Long.parseLong(properties.getProperty("LAST_UPDATE_CHECK", String.valueOf(0)));
        // Update checks and upgrade prompts default to on when their keys are absent.
        updateAutomatically = Boolean.parseBoolean(properties.getProperty("CHECK_UPDATE_AUTOMATICALLY", String.valueOf(true)));
        askUpgrade = Boolean.parseBoolean(properties.getProperty("BLOOM_UPGRADE_ASK", String.valueOf(true)));
        token = properties.getProperty(TOKEN);
        screenUsed = properties.getProperty("SCREEN_USED");

        registrationData = properties.getProperty("RD");
        registrationData35 = properties.getProperty("RD_3.5");
        signature = properties.getProperty("SI");

        // Boolean.parseBoolean gives false for a missing key, so these two default to off here.
        rememberLastLoggedInUser = Boolean.parseBoolean(properties.getProperty("REMEMBER_LAST_LOGGED_IN_USER"));
        closeWithoutConfirmation = Boolean.parseBoolean(properties.getProperty("CLOSE_WITHOUT_CONFIRMATION"));
        privacy = Visibility.getByName(properties.getProperty("PRIVACY"));

        iso3Language = properties.getProperty("LANGUAGE");

        String tempAccountId = properties.getProperty("DEFAULT_ACCOUNT");
        // A new account object carrying only the stored id, which may be null or empty.
        defaultAccount = new BloomAccount();
        defaultAccount.setId(tempAccountId);

        // Applies the resolved locale to both the resource bundles and the JVM default, so later
        // getClosestLocale calls return this locale's code.
        Locale locale = getLocaleForLanguage();
        Resource.setDefaultLanguage(locale);
        Locale.setDefault(locale);

    }

    /**
     * Supplies a default for each listed key through
     * BloomPropertiesHelper.putPropertyIfNoAvailable. Each call receives the stream returned by
     * the previous one and shares the same passed flag. The last stream is returned to the caller.
     */
    public OutputStream putIfNotAvailable(Properties properties, OutputStream propOut, MutableBoolean passed) {
        propOut = BloomPropertiesHelper.putPropertyIfNoAvailable(properties, propOut, passed,
                "LOOK_AND_FEEL",
                UIManager.getSystemLookAndFeelClassName());
        propOut = BloomPropertiesHelper.putPropertyIfNoAvailable(properties, propOut, passed,
                "REMEMBER_LAST_LOGGED_IN_USER", String.valueOf(rememberLastLoggedInUser));
        propOut = BloomPropertiesHelper.putPropertyIfNoAvailable(properties, propOut, passed,
                "LANGUAGE",
                getClosestLocale());

        propOut = BloomPropertiesHelper.putPropertyIfNoAvailable(properties, propOut, passed,
                "DEFAULT_DIRECTORY",
                FileUtils.getFileChooserDefaultDir().getAbsolutePath());

        propOut = BloomPropertiesHelper.putPropertyIfNoAvailable(properties, propOut, passed,
                "CLOSE_WITHOUT_CONFIRMATION", String.valueOf(true));

        propOut = BloomPropertiesHelper.putPropertyIfNoAvailable(properties, propOut, passed,
                "PRIVACY", BloomPropertiesConstants.DEFAULT_PRIVACY);
        // "0" is the default screen ID; getScreenUsed falls back to the default screen when no
        // device has the stored ID.
        propOut = BloomPropertiesHelper.putPropertyIfNoAvailable(properties, propOut, passed,
                "SCREEN_USED", "0");

        // Registration and signature entries default to empty strings.
        propOut = BloomPropertiesHelper.putPropertyIfNoAvailable(properties, propOut, passed,
                "RD", "");
        propOut = BloomPropertiesHelper.putPropertyIfNoAvailable(properties, propOut, passed,
                "RD_3.5", "");
        propOut = BloomPropertiesHelper.putPropertyIfNoAvailable(properties, propOut, passed,
                "SI", "");
        propOut = BloomPropertiesHelper.putPropertyIfNoAvailable(properties, propOut, passed,
                "SI_3.5", "");

        propOut = BloomPropertiesHelper.putPropertyIfNoAvailable(properties, propOut, passed,
                "BLOOM_UPGRADE_ASK", String.valueOf(true));
        propOut = BloomPropertiesHelper.putPropertyIfNoAvailable(properties, propOut, passed,
                "LAST_UPDATE_CHECK", String.valueOf(0));
        propOut = BloomPropertiesHelper.putPropertyIfNoAvailable(properties, propOut, passed,
                "CHECK_UPDATE_AUTOMATICALLY", String.valueOf(true));

        return propOut;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRegistrationData() {
        return registrationData;
    }

    public void setRegistrationData(String registrationData) {
        this.registrationData = registrationData;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Copies the preferences dialog's choices into the fields and the map. It then records window
     * geometry, directory, look-and-feel and the token, plus registration data when
     * saveRegistrationData is true.
     */
    public void saveProperties(BloomPrefDialog prefDlog, Properties properties, boolean saveRegistrationData) {
        // Both flags are set before the saves below, because saveLastLoggedInUser and saveToken
        // read rememberLastLoggedInUser.
        rememberLastLoggedInUser = prefDlog.getChkRememberLastLoggedInUser().isSelected();
        closeWithoutConfirmation = prefDlog.getChkWarnWhenClosing().isSelected();

        properties.setProperty("REMEMBER_LAST_LOGGED_IN_USER", String.valueOf(rememberLastLoggedInUser));
        properties.setProperty("LANGUAGE",
                convertLangToCode((Language) prefDlog.getCmbLanguage().getSelectedItem()));

        // Privacy is left unchanged when nothing is selected.
        if (prefDlog.getCmbVisibility().getSelectedItem() != null) {
            Visibility visibilityObj = ((Visibility) prefDlog.getCmbVisibility().getSelectedItem());
            String visibility = visibilityObj.getName();
            properties.setProperty("PRIVACY", visibility);
            privacy = visibilityObj;
        }
        //Upgrade
        properties.setProperty("BLOOM_UPGRADE_ASK", String.valueOf(askUpgrade));
        // The upgrade flags are written from the fields, not from the dialog.
        properties.setProperty("CHECK_UPDATE_AUTOMATICALLY", String.valueOf(updateAutomatically));

        //Window settings
        saveCloseWithoutConfirm(properties, prefDlog.getChkWarnWhenClosing().isSelected());
        saveLastLoggedInUser(properties);
        saveWinDim(properties);
        saveImageDispFrame(properties);
        saveDefaultDirectory(prefDlog, properties);
        // A null look-and-feel leaves the stored value in place.
        if (lookAndFeel != null)
            properties.setProperty("LOOK_AND_FEEL", lookAndFeel);

        saveToken(properties);
        if (saveRegistrationData) {
            saveRegistrationData(properties);
        }

        // Account choice is optional: with no combo box or no selection, the stored default
        // account is kept.
        if (prefDlog.getCmbAccount() != null) {
            BloomAccount account = (BloomAccount) prefDlog.getCmbAccount().getSelectedItem();
            if (account != null)
                properties.setProperty("DEFAULT_ACCOUNT", account.getId());
        }
    }

    public String convertLangToCode(Language _language) {
        return _language.getCode();
    }

    private void saveRegistrationData(Properties properties) {
        // Nothing is written when no registration data is held; otherwise the signature is written
        // alongside it.
        if (registrationData == null)
            return;
        properties.setProperty("RD", registrationData);
        properties.setProperty("SI", signature);

    }

    /**
     * Stores the current session key only when the user is remembered and no reset was requested.
     * Otherwise it stores an empty string, which hasToken later treats as no token. A null session
     * key leaves the stored token as it was.
     */
    private void saveToken(Properties properties) {
        String tokenToSave = null;
        if (!resetToken && rememberLastLoggedInUser) {
            tokenToSave = BloomClient.getDefaultSessionKey();
        } else
            tokenToSave = "";
        //Only if not null
        if (tokenToSave != null)
            properties.setProperty(TOKEN, tokenToSave);
    }

    private static void saveCloseWithoutConfirm(Properties properties, boolean selected) {
        properties.setProperty("CLOSE_WITHOUT_CONFIRMATION", String.valueOf(selected));
    }


    private void saveLastLoggedInUser(Properties properties) {
        properties.setProperty("REMEMBER_LAST_LOGGED_IN_USER", String.valueOf(rememberLastLoggedInUser));
    }

    /**
     * Writes the main frame's wanted size only when both sides are non-zero, and its location only
     * when one is set; the maximised flag is always written.
     */
    private static void saveWinDim(Properties properties) {
        if (Bloom.getFrame().getWantedWidth() != 0 && Bloom.getFrame().getWantedHeight() != 0) {
            properties.setProperty("WIDTH", String.valueOf(Bloom.getFrame().getWantedWidth()));
            properties.setProperty("HEIGHT", String.valueOf(Bloom.getFrame().getWantedHeight()));
        }
        properties.setProperty("MAXIMIZED_BOTH", String.valueOf(Bloom.getFrame().getExtendedState() == Frame.MAXIMIZED_BOTH));
        if (Bloom.getFrame().getLocationWanted() != null) {
            properties.setProperty("LOC_X", String.valueOf(Bloom.getFrame().getLocationWanted().x));
            properties.setProperty("LOC_Y", String.valueOf(Bloom.getFrame().getLocationWanted().y));
        }
    }

    private static void saveImageDispFrame(Properties properties) {
        // Records the image display frame's geometry only when WindowManager.isPassed() is true;
        // otherwise the previous values stay.
        if (WindowManager.isPassed()) {
            if (WindowManager.getWantedWidth() != 0 && WindowManager.getWantedHeight() != 0) {
                properties.setProperty("IMAGE_DISP_FRAME_WIDTH", String.valueOf(WindowManager.getWantedWidth()));
                properties.setProperty("IMAGE_DISP_FRAME_HEIGHT", String.valueOf(WindowManager.getWantedHeight()));
            }
            properties.setProperty("IMAGE_DISP_FRAME_MAXIMIZED_BOTH", String.valueOf(WindowManager.isMaximized()));
            properties.setProperty("IMAGE_DISP_FRAME_LOC_X", String.valueOf(WindowManager.getLocationX()));
            properties.setProperty("IMAGE_DISP_FRAME_LOC_Y", String.valueOf(WindowManager.getLocationY()));
        }
    }

    private static void saveDefaultDirectory(BloomPrefDialog dialog, Properties properties) {
        // Stores the directory text as typed, with no check that the directory exists.
        String dir = dialog.getDirectoryChooser().getTxtDirectory().getText();
        properties.setProperty("DEFAULT_DIRECTORY", dir);

    }


    //Screen used
    private static void saveScreenUsed(Properties properties) {
        // Stores the ID of the screen the main frame is on, or an empty string if no device
        // matches.
        properties.setProperty("SCREEN_USED", getCurrentWindow(Bloom.getFrame()));
    }

    /**
     * Finds the device of the frame's graphics configuration among all screens and returns its ID
     * string, logging each screen's bounds at INFO until it is found.
     */
    private static String getCurrentWindow(JFrame frame) {
        GraphicsConfiguration config = frame.getGraphicsConfiguration();
        GraphicsDevice myScreen = config.getDevice();
        GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] allScreens = env.getScreenDevices();

        for (int i = 0; i < allScreens.length; i++) {
            if (LOG.isLoggable(Level.INFO))
                LOG.info("Screen " + allScreens[i].getDefaultConfiguration().getBounds());
            if (allScreens[i].equals(myScreen))
                return myScreen.getIDstring();
        }

        return "";

    }


    /**
     * Saves state at exit: window geometry, the passed close-confirmation choice, the remember
     * flag, the token, the screen, the update-check state and any held registration data.
     * Language, privacy and directory are not written here.
     */
    public void saveAfterClose(Properties properties, boolean selected) {

        saveWinDim(properties);
        saveCloseWithoutConfirm(properties, selected);
        saveLastLoggedInUser(properties);
        saveImageDispFrame(properties);

        saveToken(properties);

        saveScreenUsed(properties);

        properties.setProperty("BLOOM_UPGRADE_ASK", String.valueOf(getInstance().askUpgrade));
        properties.setProperty("LAST_UPDATE_CHECK", String.valueOf(getInstance().lastUpdateMillis));

        saveRegistrationData(properties);
    }

    /**
     * Reads a width and height pair from the map. A null property uses WIDTH/HEIGHT; otherwise it
     * is a prefix, so "IMAGE_DISP_FRAME" reads IMAGE_DISP_FRAME_WIDTH and IMAGE_DISP_FRAME_HEIGHT.
     * Missing values fall back to desiredDim.
     */
    public Dimension getWindowDimension(String property, Properties properties) {
        int w = 0;
        int h = 0;
        if (property == null) {
            w = BloomPropertiesHelper.getValue((String) properties.get("WIDTH"),
                    desiredDim.width);
            h = BloomPropertiesHelper.getValue((String) properties.get("HEIGHT"),
                    desiredDim.height);
        } else {
            w = BloomPropertiesHelper.getValue((String) properties.get(property + "_WIDTH"),
                    desiredDim.width);
            h = BloomPropertiesHelper.getValue((String) properties.get(property + "_HEIGHT"),
                    desiredDim.height);
        }

        return new Dimension(w, h);

    }

    public boolean hasToken() {
        // A token of only whitespace counts as absent.
        return token != null && token.trim().length() > 0;
    }

    /**
     * Returns the device whose ID matches the stored screen ID, or the default screen when none
     * matches, including when the stored ID is null.
     */
    public GraphicsDevice getScreenUsed() {

        GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] allScreens = env.getScreenDevices();

        for (int i = 0; i < allScreens.length; i++) {
            if (allScreens[i].getIDstring().equals(screenUsed))
                return allScreens[i];
        }

        return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();


    }

    public void resetToken(boolean reset) {
        // Takes effect on the next saveToken call.
        resetToken = reset;
    }

    public long getLastUpdateMillis() {
        return lastUpdateMillis;
    }

    public void setLastUpdateMillis(long lastUpdateMillis) {
        this.lastUpdateMillis = lastUpdateMillis;
    }

    public boolean isAskUpgrade() {
        return askUpgrade;
    }

    public void setAskUpgrade(boolean askUpgrade) {
        this.askUpgrade = askUpgrade;
    }

    public boolean isUpdateAutomatically() {
        return updateAutomatically;
    }

    public void setUpdateAutomatically(boolean updateAutomatically) {
        this.updateAutomatically = updateAutomatically;
    }

    public String getLookAndFeel() {
        return lookAndFeel;
    }

    public void setLookAndFeel(String lookAndFeel) {
        this.lookAndFeel = lookAndFeel;
    }


    public String getDefaultDirectory() {
        return defaultDirectory;
    }

    public void setDefaultDirectory(String defaultDirectory) {
        this.defaultDirectory = defaultDirectory;
    }

    public Visibility getPrivacy() {
        return privacy;
    }

    public void setPrivacy(Visibility privacy) {
        this.privacy = privacy;
    }

    public boolean isRememberLastLoggedInUser() {
        return rememberLastLoggedInUser;
    }

    public void setRememberLastLoggedInUser(boolean rememberLastLoggedInUser) {
        this.rememberLastLoggedInUser = rememberLastLoggedInUser;
    }

    public boolean isCloseWithoutConfirmation() {
        return closeWithoutConfirmation;
    }

    public void setCloseWithoutConfirmation(boolean closeWithoutConfirmation) {
        this.closeWithoutConfirmation = closeWithoutConfirmation;
    }

    /**
     * The zoom accessors read and write the image display frame size loaded from
     * IMAGE_DISP_FRAME_WIDTH/HEIGHT.
     */
    public int getZoomWidth() {
        return idispWidth;
    }

    public void setZoomWidth(int zoomWidth) {
        this.idispWidth = zoomWidth;
    }

    public int getZoomHeight() {
        return idispHeight;
    }

    public void setZoomHeight(int zoomHeight) {
        this.idispHeight = zoomHeight;
    }

    public int getLocationX() {
        return locationX;
    }

    public void setLocationX(int locationX) {
        this.locationX = locationX;
    }

    public int getLocationY() {
        return locationY;
    }

    public void setLocationY(int locationY) {
        this.locationY = locationY;
    }

    public String getLanguage() {
        return iso3Language;
    }

    public BloomAccount getDefaultAccount() {
        return defaultAccount;
    }

    public String getRegistrationData35() {
        return registrationData35;
    }

    public String getSignature35() {
        return signature35;
    }


    /**
     * Maps the stored three-letter code to a Locale and returns the first locale from
     * Resource.getLocales with the same language, ignoring country. When no code is stored or none
     * matches, it returns the JVM default.
     */
    public Locale getLocaleForLanguage() {
        if (iso3Language == null)
            return Locale.getDefault();

        Locale localFromPrefs = LocaleUtils.getLocaleFromISO3Code(iso3Language);
        for (Locale l : Resource.getLocales()) {
            if (l.getLanguage().equals(localFromPrefs.getLanguage()))
                return l;
        }

        return Locale.getDefault();
    }

}

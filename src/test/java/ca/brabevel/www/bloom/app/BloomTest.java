/*
 * Starts the full Bloom window once for the whole class in a temporary home. startBloom redirects
 * the settings file and user.home before createAndShowGUI, and closeBloom disposes the window and
 * puts both back. The window and its settings are shared by all tests: emptyPhotoList clears the
 * photo list before each one, and settings changed by one test stay for the next. Swing state is
 * read and changed only through edt and onEdt. Asynchronous results are awaited with waitFor and
 * waitUntil, which poll on the event thread. focus clicks with a real Robot mouse, so the tests
 * need a display.
 */
package ca.brabevel.www.bloom.app;

import static ca.brabevel.www.bloom.app.BloomGui.edt;
import static ca.brabevel.www.bloom.app.BloomGui.onEdt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ca.brabevel.www.bloom.app.menu.FileMenu;
import ca.brabevel.www.bloom.app.menu.HelpMenu;
import ca.brabevel.www.bloom.gui.about.AboutDialog;
import ca.brabevel.www.bloom.gui.about.SystemPanel;
import ca.brabevel.www.bloom.gui.pref.Algorithm;
import ca.brabevel.www.bloom.gui.pref.BloomPrefDialog;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.model.Visibility;
import ca.brabevel.www.bloom.panel.ImageDisplayPanel;
import ca.brabevel.www.bloom.photo.action.SaveImageThumbnailViewAction;
import ca.brabevel.www.bloom.properties.BloomProperties;
import ca.brabevel.www.bloom.properties.BloomPropertiesConstants;
import ca.brabevel.www.bloom.properties.GeneralProperties;
import ca.brabevel.www.bloom.properties.PhotoProperties;
import ca.brabevel.www.bloom.properties.ProxyProperties;
import ca.brabevel.www.bloom.util.ExternalLinkContentViewerUI;
import ca.brabevel.www.bloom.util.Utils;
import ca.brabevel.www.bloom.util.os.OSUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import javax.help.DefaultHelpBroker;
import javax.help.HelpSet;
import javax.help.JHelpContentViewer;
import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Bloom started as createAndShowGUI starts it, in a temporary home, and the jobs of its menus and
 * of the photo list that need no Facebook login.
 */
public class BloomTest {

	/**
	 * Class-wide because the window and its settings file outlive each test; the per-test folder
	 * below holds photos and saved files.
	 */
	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Static because the window is built once in startBloom and reused by every test.
	 */
	private static Bloom bloom;
	private static String savedUserHome;

	@BeforeClass
	public static void startBloom() throws Exception {
		// the settings folder is set first, so the one restored at the end is not this temporary home's
		BloomGui.firstStartIn(new File(home.getRoot(), "Bloom"));
		savedUserHome = System.getProperty("user.home");
		// Files Bloom writes under the user's home, such as the Java preferences checked on Linux
		// in preferencesAreSavedAndReadBack, then land in the temporary folder.
		System.setProperty("user.home", home.getRoot().getPath());
		// The GUI is built on the event thread and invokeAndWait returns only after that, so
		// getInstance then finds the running instance.
		SwingUtilities.invokeAndWait(Bloom::createAndShowGUI);
		bloom = Bloom.getInstance();
	}

	@AfterClass
	public static void closeBloom() throws Exception {
		BloomGui.closeWindowAndRestoreSettings();
		System.setProperty("user.home", savedUserHome);
	}

	@Before
	public void emptyPhotoList() throws Exception {
		// Each test starts with an empty list, so the indices it selects refer only to the photos
		// it added.
		edt(() -> display().getMediaFiles().clear());
	}

	@Test
	public void startsOnThePhotoUploadCard() throws Exception {
		assertTrue(onEdt(() -> Bloom.getFrame().isShowing() && bloom.getUploadPicsPanel().isShowing()));
		String file = Bloom.getBloomMenu().getMenu(0).getText();
		// If the menu showed the raw key, the resource lookup failed; the next line checks it
		// shows the translated text.
		assertNotEquals("fileMenu", file);
		assertEquals(Resource.getResource("fileMenu"), file);
		assertEquals(6, Bloom.getFrame().getIconImages().size());
		assertTrue(Bloom.icon256.getWidth(null) > 0);
		// A first start writes LANGUAGE to the settings file in the temporary home.
		assertNotNull(load(BloomPropertiesConstants.propertiesFile).getProperty("LANGUAGE"));
		// A fresh home holds no registration, so the program starts not pro.
		assertFalse(BloomProperties.getInstance().isPro());
	}

	/** Save is offered for a selection of several photos and saves the first one. */
	@Test
	public void saveImageSavesTheFirstSelectedPhoto() throws Exception {
		File a = photo("a.jpg", Color.RED);
		addPhotos(a, photo("b.jpg", Color.BLUE));
		SaveImageThumbnailViewAction save = bloom.getUploadPicsPanel().getToolPanel().getSaveImageAction();
		// With two photos selected, Save must still be enabled.
		edt(() -> display().getLstMedia().setSelectedIndices(new int[] { 0, 1 }));
		assertTrue(onEdt(save::isEnabled));

		File saved = new File(folder.getRoot(), "saved.jpg");
		save.saveImage(saved.getPath());
		// The saved file must equal a byte for byte, which shows the first selected photo was
		// saved and copied unchanged.
		assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(saved.toPath()));
	}

	/** "Show in File Manager" is offered for one local photo, not for several. */
	@Test
	public void locateInFileManagerIsForOneLocalPhoto() throws Exception {
		addPhotos(photo("a.jpg", Color.RED), photo("b.jpg", Color.BLUE));
		// The popup item is looked up by its translated text among the menu's direct children.
		JMenuItem locate = onEdt(() -> item(display().getPopUpMenu(), Resource.getResource("locate.file.manager")));

		// One local photo enables the item, and selecting both disables it.
		edt(() -> display().getLstMedia().setSelectedIndex(1));
		assertTrue(onEdt(locate::isEnabled));
		edt(() -> display().getLstMedia().setSelectedIndices(new int[] { 0, 1 }));
		assertFalse(onEdt(locate::isEnabled));
	}

	/** Values of the four tabs, OK, then read back from the file as at the next start. */
	@Test
	public void preferencesAreSavedAndReadBack() throws Exception {
		File pictures = folder.newFolder("pictures");
		// A value unlike the current maximum heap, so saving has a change to write: with a maximum
		// of 1024 it picks 960, otherwise 1024.
		int heap = OSUtils.getMaxHeap() == 1024 ? 960 : 1024;
		// The preferences action opens the dialog, and getInstance is expected to return that same
		// dialog.
		BloomPrefDialog prefs = onEdt(() -> {
			bloom.getPrefAction().actionPerformed(null);
			return BloomPrefDialog.getInstance(bloom);
		});
		edt(() -> {
			prefs.getChkWarnWhenClosing().setSelected(false);
			prefs.getCmbVisibility().setSelectedItem(Visibility.self);
			prefs.getDirectoryChooser().getTxtDirectory().setText(pictures.getPath());
			prefs.getTxtProxyAddress().setText("proxy.example");
			prefs.getSpnProxyPort().setValue(3128);
			// Algorithm equality ignores the label, so an item with an empty label selects the
			// listed ONE_STEP entry.
			prefs.getPhotoPrefPanel().getCmbResizeAlgorithm().setSelectedItem(new Algorithm("", Algorithm.Alg.ONE_STEP));
			prefs.getChkHighQualityThumbnails().setSelected(true);
			prefs.getPhotoPrefPanel().getTxtKeyword().setText("Lens Model");
			// Add moves the typed keyword into the list of EXIF keywords to read.
			prefs.getPhotoPrefPanel().getBtnAdd().doClick();
			prefs.getMemoryPrefPanel().getTxtRam().setValue(heap);
			prefs.getBtnOK().doClick();
		});

		// Clearing the in-memory properties before loading means every value checked below must
		// have come from the file.
		BloomProperties.getProperties().clear();
		BloomProperties.getInstance().loadPropertiesFile();
		GeneralProperties general = GeneralProperties.getInstance();
		assertFalse(general.isCloseWithoutConfirmation());
		assertEquals(Visibility.self, general.getPrivacy());
		assertEquals(pictures.getPath(), general.getDefaultDirectory());
		assertEquals("proxy.example", ProxyProperties.getInstance().getProxy());
		assertEquals(3128, ProxyProperties.getInstance().getProxy_port());
		assertEquals("ONE_STEP", PhotoProperties.getInstance().getAlgorithm());
		assertTrue(PhotoProperties.getInstance().isHighQualityThumb());
		assertTrue(PhotoProperties.getInstance().getExifKeywordsRead().contains("Lens Model"));
		// The heap option is stored through Java preferences under user.home, checked here only on
		// Linux, as a quoted value such as "960m".
		if (OSUtils.isLinux()) {
			File vm = new File(home.getRoot(), ".java/.userPrefs/Bloom/JVMUserOptions/prefs.xml");
			assertTrue(new String(Files.readAllBytes(vm.toPath()), StandardCharsets.UTF_8).contains("\"" + heap + "m\""));
		}
		// a dialog opened anew shows what was saved
		BloomPrefDialog again = onEdt(() -> {
			// Cancel closes the first dialog, so the dialog getInstance now returns is opened anew
			// from the saved settings.
			prefs.getBtnCancel().doClick();
			return BloomPrefDialog.getInstance(bloom);
		});
		assertTrue(onEdt(() -> !again.getChkWarnWhenClosing().isSelected() && again.getChkHighQualityThumbnails().isSelected()
				&& "proxy.example".equals(again.getTxtProxyAddress().getText())));
		// Closes the second dialog so no preferences window stays open for later tests.
		edt(() -> again.getBtnCancel().doClick());
	}

	/** View → Hide Photo Information (Ctrl+G) hides the panel, and again shows it. */
	@Test
	public void viewMenuHidesAndShowsThePhotoInformation() throws Exception {
		JMenuItem item = Bloom.getBloomMenu().getHidePhotoInfoPanelItem();
		// The accelerator is G with the platform's shortcut modifier.
		assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_G, Utils.SHORT_CUT_KEY_MASK), item.getAccelerator());
		Component info = bloom.getUploadPicsPanel().getPhotoInfoPanel();
		// The same item toggles: the first click hides the panel and the second shows it again.
		edt(item::doClick);
		assertFalse(onEdt(info::isVisible));
		edt(item::doClick);
		assertTrue(onEdt(info::isVisible));
	}

	/** Edit → Undo, Redo, Copy, Paste and Cut on the album fields. */
	@Test
	public void editMenuWorksOnTheFocusedField() throws Exception {
		JTextComponent name = bloom.getUploadPicsPanel().getPhotoInfoPanel().getTxtName();
		JTextComponent location = bloom.getUploadPicsPanel().getPhotoInfoPanel().getTxtLocation();
		// Edit is the second menu. Its items are used by position: 0 Undo, 1 Redo, 3 cuts, 4
		// copies and 5 pastes, as the results below show.
		JMenu edit = Bloom.getBloomMenu().getMenu(1);
		// The menu acts on the focused field, so focus is given by a real mouse click.
		focus(name);
		edt(() -> {
			// Two separate insertions make two undoable edits, so one Undo removes only " trip"
			// and Redo puts it back.
			name.replaceSelection("Lake");
			name.replaceSelection(" trip");
		});
		edt(() -> edit.getItem(0).doClick());
		assertEquals("Lake", onEdt(name::getText));
		edt(() -> edit.getItem(1).doClick());
		assertEquals("Lake trip", onEdt(name::getText));

		edt(() -> {
			name.selectAll();
			// Copies the whole of the name field for the paste into the location field.
			edit.getItem(4).doClick();
		});
		focus(location);
		edt(() -> edit.getItem(5).doClick());
		assertEquals("Lake trip", onEdt(location::getText));
		edt(() -> {
			location.selectAll();
			// Cutting the selected location text must leave the field empty.
			edit.getItem(3).doClick();
		});
		assertEquals("", onEdt(location::getText));
	}

	/** F1 opens the help set; the preferences' Help button turns to "connection". */
	@Test
	public void helpContentsOpensTheHelpSet() throws Exception {
		HelpMenu help = Bloom.getBloomMenu().getHelpMenu();
		DefaultHelpBroker broker = help.getDefaultHelpBroker();
		HelpSet set = broker.getHelpSet();
		// Both help IDs must exist in the help set's combined map, or the F1 and preferences links
		// would find no page.
		assertTrue(set.getCombinedMap().isValidID("intro", set));
		assertTrue(set.getCombinedMap().isValidID("connection", set));

		// Help Contents is found in the help menu's popup by its translated text.
		edt(() -> item(help.getPopupMenu(), Resource.getInstance().getString("helpItem")).doClick());
		// The help window appears asynchronously, so the test waits until the broker reports it
		// displayed.
		waitUntil(broker::isDisplayed);
		edt(() -> broker.setCurrentID("connection"));
		JHelpContentViewer viewer = onEdt(() -> find(broker.getWindowPresentation().getHelpWindow(), JHelpContentViewer.class));
		// The content viewer must use Bloom's own UI class.
		assertTrue(viewer.getUI() instanceof ExternalLinkContentViewerUI);
		assertTrue(onEdt(() -> viewer.getCurrentURL().toString().endsWith("connection.html")));
		// Hides the help window again so it does not sit in front of later tests.
		edt(() -> broker.setDisplayed(false));
	}

	/** Help → About Bloom, System tab. */
	@Test
	public void aboutShowsTheSystem() throws Exception {
		// Nothing here calls setVisible, so the test relies on the constructor to show the dialog
		// and then waits for a showing JDialog holding a SystemPanel.
		edt(() -> new AboutDialog());
		JDialog about = waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && find(w, SystemPanel.class) != null)
					return (JDialog) w;
			return null;
		});
		JTabbedPane tabs = onEdt(() -> find(about, JTabbedPane.class));
		// The System tab is the second tab, at index 1.
		assertEquals(Resource.getResource("systemTab"), tabs.getTitleAt(1));
		SystemPanel system = onEdt(() -> find(about, SystemPanel.class));
		// The table may still be filling after the dialog shows, so the test waits for the
		// java.version row. Until it appears the probe returns null.
		int row = waitFor(() -> {
			for (int i = 0; i < system.getDtm().getRowCount(); i++)
				if ("java.version".equals(system.getDtm().getValueAt(i, 0)))
					return i;
			return null;
		});
		assertEquals(System.getProperty("java.version"), system.getDtm().getValueAt(row, 1));
		edt(() -> button(about, Resource.getResource("closeButton")).doClick());
		// The Close button must dispose the dialog, not only hide it.
		assertFalse(onEdt(about::isDisplayable));
	}

	/** File → Exit asks unless told not to; "always exit" is kept by what exit saves. */
	@Test
	public void exitAsksUnlessToldNotTo() throws Exception {
		GeneralProperties.getInstance().setCloseWithoutConfirmation(true);
		// With "close without confirmation" set, canExit returns 0 without asking.
		assertEquals(0, (int) onEdt(FileMenu::canExit));

		GeneralProperties.getInstance().setCloseWithoutConfirmation(false);
		// 99 is only a marker that canExit has not returned yet. canExit blocks on the modal
		// question, so it runs through invokeLater while the test thread finds and answers the
		// pane.
		AtomicInteger answer = new AtomicInteger(99);
		SwingUtilities.invokeLater(() -> answer.set(FileMenu.canExit()));
		JOptionPane ask = waitFor(BloomTest::showingOptionPane);
		edt(() -> {
			// Ticking the box and pressing OK must make canExit return 1.
			find(ask, JCheckBox.class).doClick();
			ask.setValue(JOptionPane.OK_OPTION);
		});
		waitUntil(() -> answer.get() != 99);
		assertEquals(1, answer.get());

		// what FileMenu.quit saves on that answer before it ends the program
		edt(() -> BloomProperties.getInstance().saveAfterClose(true));
		Properties saved = load(BloomPropertiesConstants.propertiesFile);
		// The ticked box is stored as CLOSE_WITHOUT_CONFIRMATION=true.
		assertEquals("true", saved.getProperty("CLOSE_WITHOUT_CONFIRMATION"));
		assertEquals("", saved.getProperty("RD"));
	}

	private static ImageDisplayPanel display() {
		return bloom.getUploadPicsPanel().getDisplayImageComponent();
	}

	/**
	 * A 40 by 30 image of one solid colour. The two colours make the photos' bytes differ, so the
	 * save test can tell them apart.
	 */
	private File photo(String name, Color color) throws Exception {
		// RGB without alpha, which ImageIO's JPEG writer can encode.
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 40; x++)
			for (int y = 0; y < 30; y++)
				image.setRGB(x, y, color.getRGB());
		File file = folder.newFile(name);
		ImageIO.write(image, "jpg", file);
		return file;
	}

	/** As a drop on the thumbnail list adds them. */
	private static void addPhotos(File... files) throws Exception {
		// addFiles loads the photos asynchronously. The test waits until the list holds them all
		// and each has its image loaded, so later selections and saves find decoded images.
		edt(() -> bloom.getUploadPicsPanel().addFiles(files, display().getMediaFiles()));
		waitUntil(() -> display().getMediaFiles().size() == files.length
				&& display().getMediaFiles().stream().allMatch(f -> f.getImage() != null));
	}

	private static void focus(JTextComponent field) throws Exception {
		// The point is read on the event thread and moved 5 pixels inside the field, so the click
		// lands within it rather than on its edge.
		Point p = onEdt(() -> {
			Point at = field.getLocationOnScreen();
			at.translate(5, 5);
			return at;
		});
		// Robot sends real mouse input, and its constructor throws when there is no display.
		Robot robot = new Robot();
		robot.mouseMove(p.x, p.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		// Focus arrives after the click is processed, so the test waits for it.
		waitUntil(field::hasFocus);
	}

	private static Properties load(File file) throws Exception {
		Properties properties = new Properties();
		try (FileInputStream in = new FileInputStream(file)) {
			properties.load(in);
		}
		return properties;
	}

	/**
	 * Unlike BloomGui.showingOptionPane, this searches the dialog's whole component tree rather
	 * than only the first child of its content pane.
	 */
	private static JOptionPane showingOptionPane() {
		for (Window w : Window.getWindows())
			if (w.isShowing() && w instanceof JDialog && find(w, JOptionPane.class) != null)
				return find(w, JOptionPane.class);
		return null;
	}

	/**
	 * Depth-first search that can return c itself. A JMenu's items are reached through
	 * getMenuComponents because they live in its popup, not among its own components. Returns null
	 * when nothing matches.
	 */
	private static <T extends Component> T find(Component c, Class<T> type) {
		if (type.isInstance(c))
			return type.cast(c);
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
				: c instanceof Container ? ((Container) c).getComponents() : new Component[0];
		for (Component child : children) {
			T found = find(child, type);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Looks only at the direct children of the menu, with an exact text match.
	 */
	private static JMenuItem item(Container menu, String text) {
		for (Component c : menu.getComponents())
			if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
				return (JMenuItem) c;
		return null;
	}

	/**
	 * Depth-first search for the first button whose text matches exactly.
	 */
	private static JButton button(Container parent, String text) {
		for (Component c : parent.getComponents()) {
			if (c instanceof JButton && text.equals(((JButton) c).getText()))
				return (JButton) c;
			if (c instanceof Container) {
				JButton b = button((Container) c, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	private static <T> T waitFor(Callable<T> what) throws Exception {
		// Polls up to 150 times with 100 ms sleeps, about fifteen seconds. Each probe runs on the
		// event thread, so it may read Swing state, and the first non-null result is returned. An
		// exception thrown by the probe comes back through onEdt and ends the wait at once.
		for (int i = 0; i < 150; i++) {
			T found = onEdt(what);
			if (found != null)
				return found;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	private static void waitUntil(Callable<Boolean> condition) throws Exception {
		// False becomes null so that waitFor keeps polling until the condition holds.
		waitFor(() -> condition.call() ? Boolean.TRUE : null);
	}
}

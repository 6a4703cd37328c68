/*
 * End-to-end tests that drive Bloom's Swing main window against a local Python Graph server run by
 * StandIn. startBloom seeds albums through the album service before the window exists. Each test
 * then logs in through the toolbar with the saved token, acts through Bloom's actions and dialogs,
 * and reads the result back from the server with StandIn.get, album and photos. GUI work runs on
 * the event thread through onEdt, JavaFX work through onFx, and every wait is a waitFor poll. The
 * static window and server are shared by all tests, and restorePro resets the pro flag after each
 * one.
 */
package ca.brabevel.www.bloom.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeFalse;

import ca.brabevel.www.bloom.action.upload.UploadDoneDialog;
import ca.brabevel.www.bloom.ctl.BloomClient;
import ca.brabevel.www.bloom.ctl.BloomState;
import ca.brabevel.www.bloom.framework.tasks.TaskManager;
import ca.brabevel.www.bloom.login.LoginWorker;
import ca.brabevel.www.bloom.model.Album;
import ca.brabevel.www.bloom.model.BloomAccount;
import ca.brabevel.www.bloom.model.ImageFile;
import ca.brabevel.www.bloom.model.Visibility;
import ca.brabevel.www.bloom.panel.upload.photo.PhotoInfoPanel;
import ca.brabevel.www.bloom.panel.upload.photo.UploadPicsPanel;
import ca.brabevel.www.bloom.panel.upload.video.UploadVideosPanel;
import ca.brabevel.www.bloom.photo.action.AddVideoAction;
import ca.brabevel.www.bloom.properties.BloomProperties;
import ca.brabevel.www.bloom.properties.GeneralProperties;
import ca.brabevel.www.bloom.service.album.AlbumServiceFactory;

import com.restfb.json.Json;
import com.restfb.json.JsonArray;
import com.restfb.json.JsonObject;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.scene.web.WebEngine;

import org.jdesktop.swingx.JXErrorPane;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * Bloom's Facebook jobs and the error paths they handle, run
 * in the main window against the Graph API stand-in stubs/facebook/graph_server.py, which is
 * started on a free port and named by the bloom.facebook.url setting, as the README does. Its data
 * file gives the user Ada, her page and her groups. This copy of Bloom is unregistered: a test that
 * acts as a page or a group sets the pro flag itself (logInAsPro), and it is put back after it.
 */
public class FacebookJobsTest {

	/**
	 * Id of the logged-in user; logIn expects to be acting as it whenever no default account is
	 * given.
	 */
	private static final String USER = "100000000000001";
	/**
	 * Group id used as the default account for pro tests and as the owner of the albums they
	 * create.
	 */
	private static final String GROUP = "300000000000001";
	/**
	 * The same token seeds the client in startBloom, is saved as the login token in startLogIn,
	 * and is appended to every StandIn.get.
	 */
	private static final String USER_TOKEN = "EAAuserAdaLovelace0001";

	/**
	 * One folder for the whole class, holding Bloom's home, every generated photo folder and saved
	 * files.
	 */
	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();
	/**
	 * Bounds a whole test; a single waitFor gives up after 60 seconds, so this limit is reached
	 * only when several waits run long.
	 */
	@Rule
	public Timeout timeout = Timeout.seconds(180);

	/**
	 * Server for the whole class; failure tests start a second StandIn, whose close puts this
	 * one's address back in the setting.
	 */
	private static StandIn facebook;
	private static Bloom bloom;
	/**
	 * JUnit builds a new instance per test, so this reads the flag before logInAsPro changes it,
	 * and restorePro writes it back.
	 */
	private final boolean pro = BloomProperties.getInstance().isPro();

	@BeforeClass
	public static void startBloom() throws Exception {
		// Replacing the first brace with a brace leaves the data file unchanged.
		facebook = new StandIn("{");
		// Ada's albums, made on Facebook: one of 30 photos (more than a page of Graph results)
		BloomClient.buildFirstClientUponLogin(USER_TOKEN);
		// The returned aid is the id the API gave the new album, used below as each photo's
		// target.
		String drawings = createAlbum(USER, "Engine drawings");
		// Thirty 400x300 photos a01.jpg to a30.jpg, each captioned with its file name and uploaded
		// in order, so a30.jpg is the newest.
		for (File photo : photos("a", 30, 400, 300)) {
			ImageFile file = new ImageFile(photo);
			file.setAid(drawings);
			file.setCaption(photo.getName());
			AlbumServiceFactory.getInstance().uploadPhoto(file);
		}
		createAlbum(USER, "Empty album");

		// Bloom's settings folder is placed inside the class's temporary folder.
		BloomGui.firstStartIn(new File(home.getRoot(), "Bloom"));
		GeneralProperties.getInstance().setUpdateAutomatically(false);
		// invokeAndWait builds the window on the event thread and returns only once it exists, so
		// getInstance below finds it.
		SwingUtilities.invokeAndWait(Bloom::createAndShowGUI);
		bloom = Bloom.getInstance();
	}

	@AfterClass
	public static void closeBloom() throws Exception {
		// bloom stays null when startBloom failed before the window was made, and logOut would
		// then fail on it.
		if (bloom != null)
			logOut();
		BloomGui.closeWindowAndRestoreSettings();
		// Clearing these static fields makes the next class build a new window and new properties
		// instead of reusing these.
		BloomGui.setStatic(Bloom.class, "bloom", null);
		BloomGui.setStatic(BloomProperties.class, "INSTANCE", null);
		// signing out keeps the account acted as; the next class starts with none
		BloomGui.setStatic(BloomClient.class, "currentAccount", null);
		// Stops the server process and restores the Facebook URL setting to what it held before.
		facebook.close();
	}

	@After
	public void restorePro() {
		BloomProperties.getInstance().setPro(pro);
	}

	@Test
	public void logsInThroughTheWebViewThenWithTheSavedToken() throws Exception {
		// Another test may have left Bloom logged in; the login page is shown only after signing
		// out.
		logOut();
		// With no default account the login lands on the user's own profile.
		GeneralProperties.getInstance().getDefaultAccount().setId(null);
		// the stand-in's login page, as Facebook shows it to a browser not logged in: Log In
		WebEngine page = loginPage();
		// The page's DOM may only be touched on the JavaFX thread, so the click runs through onFx.
		onFx(() -> page.executeScript("document.getElementById('loginbutton').click()"));
		// "Remember this account and log in automatically next time?"
		answer(JOptionPane.YES_OPTION);
		waitForLogin();

		assertEquals("Ada Lovelace", Bloom.getUser().getFullName());
		// the user, her page, and the group she administers
		assertEquals(Arrays.asList("Ada Lovelace", "Analytical Photos", "Difference Engine Club"), accounts());
		assertEquals(USER, BloomClient.getCurrentAccount().getId());
		assertTrue(GeneralProperties.getInstance().isRememberLastLoggedInUser());
		// The saved session key is the token the server's login page handed back.
		assertEquals(USER_TOKEN, BloomClient.getDefaultSessionKey());

		// Second pass: signs out and logs in again with the token remembered above, without the
		// web view.
		logIn(null);
		assertEquals("Ada Lovelace", Bloom.getUser().getFullName());
		assertEquals(3, accounts().size());
	}

	@Test
	public void refusedTokenGoesBackToTheLoginPageWithoutAMessage() throws Exception {
		logOut();
		// A token the server refuses.
		LoginWorker worker = new LoginWorker(bloom, "EAAexpiredToken");
		// told after done() has run
		AtomicBoolean ended = new AtomicBoolean();
		// The listener hears every property change; compareAndSet only moves false to true, so
		// once DONE is seen the flag stays set.
		worker.addPropertyChangeListener(e -> ended.compareAndSet(false, worker.getState() == SwingWorker.StateValue.DONE));
		worker.execute();
		// ended::get yields false while the worker runs, and waitFor treats false as not yet.
		waitFor("the login to end", ended::get);

		// Refused login leaves Bloom on the login state with no user set.
		assertEquals(BloomState.LOGIN, bloom.getPanelManager().getState());
		assertNull(Bloom.getUser());
		assertNoMessage();
	}

	@Test
	public void logOutForgetsTheUserAndShowsTheLoginPage() throws Exception {
		logIn(null);
		logOut();

		assertNull(Bloom.getUser());
		// Signing out also removes the saved token.
		assertNull(GeneralProperties.getInstance().getToken());
		assertEquals(BloomState.LOGIN, bloom.getPanelManager().getState());
		assertEquals(0, accounts().size());
		assertFalse(bloom.getMyAlbumsAction().isEnabled());
	}

	@Test
	public void pagesAndGroupsAreProAlsoAsTheDefaultAccount() throws Exception {
		// Skipped on a registered copy, since it checks what an unregistered one refuses.
		assumeFalse(BloomProperties.getInstance().isPro());
		logIn(null);
		// the user's own profile: no album made in Bloom, no video
		assertFalse(bloom.getUploadPicsPanel().isAllowedToUploadPhotos());
		assertFalse(Bloom.getToolBar().getBtnAddVideos().isEnabled());

		JComboBox<?> combo = accountCombo();
		// invokeLater, not invokeAndWait: choosing the group raises a modal message that would
		// block the event thread until answer closes it.
		SwingUtilities.invokeLater(() -> combo.setSelectedIndex(2));
		answer(JOptionPane.OK_OPTION);
		// After the message the selection is back on the user, index 0.
		assertEquals(0, (int) onEdt(combo::getSelectedIndex));
		assertEquals(USER, BloomClient.getCurrentAccount().getId());

		// Preferences > General > Default account gets the same check at login
		startLogIn(GROUP);
		// The login shows the same message, which must be dismissed before the login ends.
		answer(JOptionPane.OK_OPTION);
		waitForLogin();
		assertEquals(USER, BloomClient.getCurrentAccount().getId());
		assertFalse(Bloom.getToolBar().getBtnAddVideos().isEnabled());
	}

	@Test
	public void myAlbumsAreListedWithTheirCovers() throws Exception {
		logIn(null);
		List<Album> albums = myAlbums();

		Album drawings = album(albums, "Engine drawings");
		assertEquals(30, drawings.getSize());
		// The cover's source is served by the local server, so it starts with its URL.
		assertTrue(drawings.getCoverPhoto().getSrc().startsWith(facebook.url + "/"));
		assertEquals(Visibility.everyone.getName(), drawings.getVisibility());
		// An album with no photos has no cover photo.
		assertNull(album(albums, "Empty album").getCoverPhoto());
	}

	@Test
	public void openedAlbumShowsAllItsPhotosAndItsDownloadIsPro() throws Exception {
		assumeFalse(BloomProperties.getInstance().isPro());
		logIn(null);
		openAlbum("Engine drawings");

		// Saving a whole album stays disabled for an unregistered copy.
		assertFalse(bloom.getAlbumPanel().getSaveAlbumAction().isEnabled());
		List<ImageFile> photos = onEdt(() -> new ArrayList<>(display().getMediaFiles()));
		assertEquals(30, photos.size());
		// a30.jpg, the last uploaded in startBloom, comes first in the album.
		assertEquals("a30.jpg", photos.get(0).getCaption());
		assertTrue(photos.get(0).isInternet());
		assertEquals("Engine drawings", onEdt(() -> info().getTxtName().getText()));
	}

	@Test
	public void myPhotosAreAllThePhotosOfMe() throws Exception {
		logIn(null);
		SwingUtilities.invokeAndWait(() -> bloom.getMyPhotosAction().actionPerformed(null));
		// StandIn.get follows no further pages, so the large limit fetches every photo of the user
		// in one answer.
		int ofMe = facebook.get("me/photos?limit=100000").get("data").asArray().size();
		// Waits until Bloom lists exactly as many photos as the server holds.
		waitFor("my photos", () -> onEdt(() -> display().getMediaFiles().size()) == ofMe);

		// At least the 30 photos uploaded in startBloom.
		assertTrue(ofMe >= 30);
		assertTrue(onEdt(() -> display().getAlbum().isDefaultAlbum()));
	}

	@Test
	public void photoOfAnAlbumIsSavedToDisk() throws Exception {
		logIn(null);
		openAlbum("Engine drawings");
		// Selects the first photo, the one the save action writes.
		SwingUtilities.invokeAndWait(() -> display().getLstMedia().setSelectedIndex(0));
		File saved = new File(home.getRoot(), "a30-saved.jpg");
		// invokeLater because the save action opens a modal file chooser.
		SwingUtilities.invokeLater(() -> tools().getSaveImageAction().actionPerformed(null));
		JFileChooser chooser = waitFor("the save dialog", () -> showing(JFileChooser.class));
		// Picking the file and approving run on the event thread, as the chooser is a Swing
		// component.
		onEdt(() -> {
			chooser.setSelectedFile(saved);
			chooser.approveSelection();
			return null;
		});
		// The file exists once it has any bytes; the loop waits for that.
		waitFor("the saved photo", () -> saved.length() > 0);

		String source = onEdt(() -> display().getMediaFiles().get(0).getSrcBig());
		// The saved file must match, byte for byte, the large source the server serves for that
		// photo.
		assertTrue(Arrays.equals(facebook.bytes(source), Files.readAllBytes(saved.toPath())));
	}

	@Test
	public void newAlbumGetsResizedRotatedCaptionedPhotos() throws Exception {
		// Pro is needed to act as a group.
		logInAsPro(GROUP);
		newAlbum("Club trip");
		onEdt(() -> {
			info().getTxtLocation().setText("Marylebone");
			info().getTxtDescription().setText("Our outing");
			info().getCmbVisibility().setSelectedItem(Visibility.everyone);
			return null;
		});
		// 3000x2000 photos; at most 720 pixels a side, each becomes 720x480.
		addPhotos(photos("u", 3, 3000, 2000));
		SwingUtilities.invokeAndWait(() -> display().getLstMedia().setSelectedIndex(1));
		// Turns the selected second photo a quarter, so it arrives as 480x720.
		SwingUtilities.invokeAndWait(() -> tools().getRotate90().actionPerformed(null));
		upload();

		// Reads the new album back from the server by owner and name.
		JsonObject album = facebook.album(GROUP, "Club trip");
		assertEquals("Our outing", album.getString("description", null));
		assertEquals("Marylebone", album.getString("location", null));
		assertEquals("everyone", album.getString("privacy", null));
		// captioned with their names, 720 pixels at most (the upload size this copy started with,
		// unregistered); u02 turned a quarter
		assertEquals(Arrays.asList("u01.jpg 720x480", "u02.jpg 480x720", "u03.jpg 720x480"),
				facebook.photos(album.getString("id", null)));
	}

	@Test
	public void smallJpegIsResizedAndUploaded() throws Exception {
		logInAsPro(GROUP);
		newAlbum("Small one");
		// one colour, with optimised Huffman tables as most tools write it: at 720 pixels and any
		// quality, Bloom's JPEG is larger than this 800 pixel original
		File small = photos("s", 1, 800, 600)[0];
		// Rewrites the same file with optimised Huffman tables.
		IIOImage image = new IIOImage(ImageIO.read(small), null, null);
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpg").next();
		JPEGImageWriteParam param = new JPEGImageWriteParam(null);
		param.setOptimizeHuffmanTables(true);
		// try-with-resources closes the stream, so the file is complete before Bloom reads it.
		try (ImageOutputStream out = ImageIO.createImageOutputStream(Files.newOutputStream(small.toPath()))) {
			writer.setOutput(out);
			writer.write(null, image, param);
		}
		addPhotos(new File[] { small });
		upload();

		String album = facebook.album(GROUP, "Small one").getString("id", null);
		// 800x600 scaled by 720/800 = 0.9 gives 720x540.
		assertEquals(Arrays.asList("s01.jpg 720x540"), facebook.photos(album));
		// the photo on the upload card now has the id Facebook gave it
		assertEquals(facebook.get(album + "/photos").get("data").asArray().get(0).asObject().getString("id", null),
				onEdt(() -> display().getMediaFiles().get(0).getId()));
	}

	@Test
	public void photosAreAddedToTheAlbumOpenedInBloom() throws Exception {
		logInAsPro(GROUP);
		// Album made on the server directly, not in Bloom, then found through My Albums.
		createAlbum(GROUP, "Meetings");
		openAlbum("Meetings");
		addPhotos(photos("m", 2, 300, 200));
		upload();

		List<String> photos = facebook.photos(facebook.album(GROUP, "Meetings").getString("id", null));
		// 300x200 is under the 720-pixel limit, so the sizes stay as they are.
		assertEquals(Arrays.asList("m01.jpg 300x200", "m02.jpg 300x200"), photos);
	}

	@Test
	public void overAThousandPhotosGoIntoTwoAlbums() throws Exception {
		logInAsPro(GROUP);
		newAlbum("Big day");
		// 1001 tiny 16x12 photos, small to keep the upload quick.
		addPhotos(photos("b", 1001, 16, 12));
		// Starts the upload directly instead of using upload(), because the dialog of albums made
		// appears while the task still runs.
		SwingUtilities.invokeAndWait(() -> info().getUploadPhotosAction().actionPerformed(null));
		// the list of the albums made, each with its View link, at the end
		UploadDoneDialog done = waitFor("the albums made", () -> showing(UploadDoneDialog.class));
		// The dialog's albums are read from its private field by reflection.
		Field field = UploadDoneDialog.class.getDeclaredField("albums");
		field.setAccessible(true);
		List<String> links = new ArrayList<>();
		for (Object made : (Iterable<?>) field.get(done)) {
			links.add(((Album) made).getLink());
		}
		onEdt(() -> {
			// The dialog is closed before waiting for the task to end.
			done.dispose();
			return null;
		});
		waitFor("the upload to end", () -> !TaskManager.getInstance().hasTasks());

		JsonObject first = facebook.album(GROUP, "Big day 1");
		JsonObject second = facebook.album(GROUP, "Big day 2");
		// 1001 photos split into 1000 in the first album and 1 in the second.
		assertEquals(1000, first.getInt("count", 0));
		assertEquals(1, second.getInt("count", 0));
		// The links in the dialog match the albums' links on the server, in order.
		assertEquals(Arrays.asList(first.getString("link", null), second.getString("link", null)), links);
	}

	@Test
	public void failedUploadIsSentAgain() throws Exception {
		// The data file gains a fail_photo_uploads entry of 1; this server's address replaces the
		// shared one in the setting while it runs.
		StandIn failing = new StandIn("{\"fail_photo_uploads\": 1,");
		try {
			// The login happens after the failing server has started, so Bloom talks to it.
			logInAsPro(GROUP);
			newAlbum("Retried");
			addPhotos(photos("r", 1, 300, 200));
			upload();

			// The one photo still arrives once, and no message or error is left showing.
			assertEquals(Arrays.asList("r01.jpg 300x200"), failing.photos(failing.album(GROUP, "Retried").getString("id", null)));
			assertNoMessage();
		} finally {
			// close puts the shared server's address back even if the test failed.
			failing.close();
		}
	}

	@Test
	public void uploadEndsWithAMessageWhenTheNetworkStaysDown() throws Exception {
		// Same as above with a count of 5; here the test expects an error pane and no photo.
		StandIn failing = new StandIn("{\"fail_photo_uploads\": 5,");
		try {
			logInAsPro(GROUP);
			newAlbum("Unsent");
			addPhotos(photos("u", 1, 300, 200));
			SwingUtilities.invokeAndWait(() -> info().getUploadPhotosAction().actionPerformed(null));
			// Waits for the error pane, then closes its window so the task can finish.
			JXErrorPane error = waitFor("the error", () -> showing(JXErrorPane.class));
			onEdt(() -> {
				SwingUtilities.getWindowAncestor(error).dispose();
				return null;
			});
			waitFor("the upload to end", () -> !TaskManager.getInstance().hasTasks());

			// Nothing reached the album.
			assertEquals(Arrays.asList(), failing.photos(failing.album(GROUP, "Unsent").getString("id", null)));
		} finally {
			failing.close();
		}
	}

	@Test
	public void videoIsUploadedWithItsTitleAndDescription() throws Exception {
		logInAsPro(GROUP);
		// The file holds plain text, not a real video; the test only compares its bytes with what
		// the server stores.
		File file = home.newFile("engine.mp4");
		Files.write(file.toPath(), "an engine turning".getBytes(StandardCharsets.UTF_8));
		// All the Swing steps run in one onEdt call, in order.
		onEdt(() -> {
			Bloom.getToolBar().getBtnAddVideos().doClick();
			// as a drop of the file on the list
			UploadVideosPanel panel = bloom.getUploadVideoPanel();
			AddVideoAction add = panel.getVideoToolPanel().getAddVideoAction();
			// Files and the list they go into are set on the action before it runs, as a drop
			// would.
			add.setFiles(new File[] { file });
			add.setMediaFiles(panel.getVideoDisplayPanel().getMediaFiles());
			add.actionPerformed(null);
			panel.getVideoDisplayPanel().getLstMedia().setSelectedIndex(0);
			panel.getVideoInfoPanel().getTxtTitle().setText("Engine running");
			panel.getVideoInfoPanel().getTxtDescription().setText("It turns its crank");
			panel.getVideoInfoPanel().getUploadVideosAction().actionPerformed(null);
			return null;
		});
		// First the video appears on the server, then Bloom's task must end.
		waitFor("the video", () -> facebook.get(GROUP + "/videos").get("data").asArray().size() == 1);
		waitFor("the upload to end", () -> !TaskManager.getInstance().hasTasks());

		// source is requested so the stored bytes can be fetched and compared.
		JsonObject video = facebook.get(GROUP + "/videos?fields=title,description,source").get("data").asArray().get(0).asObject();
		assertEquals("Engine running", video.getString("title", null));
		assertEquals("It turns its crank", video.getString("description", null));
		assertTrue(Arrays.equals(Files.readAllBytes(file.toPath()), facebook.bytes(video.getString("source", null))));
	}

	// ------------------------------------------------------------------ as the user does

	/** File > Sign out. */
	private static void logOut() throws Exception {
		// The sign-out action runs on the event thread, and the call waits for it.
		onEdt(() -> {
			bloom.getLogoutAction().actionPerformed(null);
			return null;
		});
	}

	/**
	 * Signs out, then logs in again with the saved token (toolbar Login), acting as the default
	 * account of the preferences (null: none).
	 */
	private static void logIn(String defaultAccount) throws Exception {
		startLogIn(defaultAccount);
		waitForLogin();
		// With no default account Bloom must act as the user; otherwise as that account.
		assertEquals(defaultAccount == null ? USER : defaultAccount, BloomClient.getCurrentAccount().getId());
	}

	private static void startLogIn(String defaultAccount) throws Exception {
		logOut();
		// A null id means no default account.
		GeneralProperties.getInstance().getDefaultAccount().setId(defaultAccount);
		// A saved token lets the toolbar Login proceed without the web view.
		GeneralProperties.getInstance().setToken(USER_TOKEN);
		onEdt(() -> {
			Bloom.getToolBar().getBtnLogin().doClick();
			return null;
		});
	}

	/** logIn as a registered copy: the pro flag that a registration sets, until the test ends. */
	private static void logInAsPro(String defaultAccount) throws Exception {
		// restorePro undoes this after the test.
		BloomProperties.getInstance().setPro(true);
		logIn(defaultAccount);
	}

	private static void waitForLogin() throws Exception {
		// The login is over once a user is set and the account combo has a selection; && skips the
		// combo read while the user is null.
		waitFor("the login", () -> Bloom.getUser() != null && onEdt(() -> accountCombo().getSelectedItem()) != null);
	}

	/** My Albums: the albums once all their covers are in. */
	private static List<Album> myAlbums() throws Exception {
		// The action is disabled while loading, so waiting for it to be enabled again with albums
		// listed marks the end.
		SwingUtilities.invokeAndWait(() -> bloom.getMyAlbumsAction().actionPerformed(null));
		// Every cover that exists must have its small icon loaded; albums without a cover are
		// accepted as they are.
		waitFor("my albums", () -> onEdt(() -> bloom.getMyAlbumsAction().isEnabled() && !bloom.getAlbums().isEmpty()
				&& bloom.getAlbums().stream().allMatch(a -> a.getCoverPhoto() == null || a.getCoverPhoto().getSmallIcon() != null)));
		return onEdt(() -> new ArrayList<>(bloom.getAlbums()));
	}

	/** My Albums, then Enter on the album. */
	private static void openAlbum(String name) throws Exception {
		// The Album instance from the list matters: the wait below compares it by identity with
		// the displayed album.
		Album album = album(myAlbums(), name);
		onEdt(() -> {
			JList<Album> list = bloom.getAlbumPanel().getLstAlbums();
			list.setSelectedValue(album, false);
			// Runs the list's ENTER binding, as pressing Enter would.
			list.getActionMap().get("ENTER").actionPerformed(null);
			return null;
		});
		// Done once this album is shown with as many photos as its size.
		waitFor("the album's photos", () -> onEdt(() -> display().getAlbum() == album && display().getMediaFiles().size() == album.getSize()));
	}

	/** Create Album, not keeping the photos left in the list, and its name. */
	private static void newAlbum(String name) throws Exception {
		// Computed before the action runs, since the question appears only when the list holds
		// photos and Bloom is not on the upload state already.
		boolean asked = onEdt(() -> !display().getMediaFiles().isEmpty() && bloom.getPanelManager().getState() != BloomState.UPLOAD_PICS);
		// invokeLater because the question is a modal dialog answered below.
		SwingUtilities.invokeLater(() -> bloom.getCreateAlbumAction().actionPerformed(null));
		if (asked) {
			// "Keep the photos already in the list for the new album?"
			answer(JOptionPane.NO_OPTION);
		}
		onEdt(() -> {
			info().getTxtName().setText(name);
			return null;
		});
	}

	/** As a drop of the files on the photo list; waits for their thumbnails. */
	private static void addPhotos(File[] files) throws Exception {
		onEdt(() -> {
			// Adds the files to the current list, as a drop would.
			bloom.getUploadPicsPanel().addFiles(files, display().getMediaFiles());
			return null;
		});
		// Counts only local files whose image is loaded, so remote photos already in the list do
		// not count toward files.length.
		waitFor("the thumbnails", () -> onEdt(() -> display().getMediaFiles().stream().filter(ImageFile::isLocal)
				.filter(f -> f.getImage() != null).count() == files.length));
	}

	/** Upload Photos, until the upload's task ends. */
	private static void upload() throws Exception {
		SwingUtilities.invokeAndWait(() -> info().getUploadPhotosAction().actionPerformed(null));
		// Waiting for the task to start first keeps the end check from passing before the task is
		// registered.
		waitFor("the upload to start", () -> TaskManager.getInstance().hasTasks());
		waitFor("the upload to end", () -> !TaskManager.getInstance().hasTasks());
	}

	private static List<String> accounts() throws Exception {
		return onEdt(() -> {
			List<String> names = new ArrayList<>();
			JComboBox<?> combo = accountCombo();
			for (int i = 0; i < combo.getItemCount(); i++) {
				// Each combo item is a BloomAccount; its name is listed.
				names.add(((BloomAccount) combo.getItemAt(i)).getName());
			}
			return names;
		});
	}

	private static JComboBox<?> accountCombo() {
		// First JComboBox found depth-first inside the person panel.
		return find(Bloom.getToolBar().getPersonPanel(), JComboBox.class);
	}

	private static UploadPicsPanel pics() {
		return bloom.getUploadPicsPanel();
	}

	private static ca.brabevel.www.bloom.panel.ImageDisplayPanel display() {
		return pics().getDisplayImageComponent();
	}

	private static PhotoInfoPanel info() {
		return pics().getPhotoInfoPanel();
	}

	private static ca.brabevel.www.bloom.panel.upload.photo.ToolPanel tools() {
		return pics().getToolPanel();
	}

	/** The login web view's page, once the stand-in's login page is in it. */
	private static WebEngine loginPage() throws Exception {
		// The web view keeps its engine in a private field, read by reflection from the login
		// panel.
		Field field = SwingFXWebView.class.getDeclaredField("webEngine");
		field.setAccessible(true);
		// Returns null until the page has loaded and has the login button, so waitFor keeps
		// polling.
		return waitFor("the login page", () -> onFx(() -> {
			WebEngine engine = (WebEngine) field.get(bloom.getLoginPanel());
			boolean shown = engine != null && engine.getLoadWorker().getState() == Worker.State.SUCCEEDED
					&& engine.getDocument() != null && engine.getDocument().getElementById("loginbutton") != null;
			return shown ? engine : null;
		}));
	}

	/** Answers the question or message Bloom shows. */
	private static void answer(int option) throws Exception {
		// Any JOptionPane in a showing window is taken as the question.
		JOptionPane pane = waitFor("a question", () -> showing(JOptionPane.class));
		onEdt(() -> {
			// A dialog made by JOptionPane's show methods closes when its value is set, returning
			// that option.
			pane.setValue(option);
			return null;
		});
	}

	private static void assertNoMessage() throws Exception {
		// Neither a message nor an error pane is showing.
		assertNull(showing(JOptionPane.class));
		assertNull(showing(JXErrorPane.class));
	}

	// ------------------------------------------------------------------ plumbing

	private static String createAlbum(String owner, String name) {
		Album album = new Album();
		album.setName(name);
		// Empty description and location; everyone can see it.
		album.setDesc("");
		album.setLocation("");
		album.setVisibility(Album.getVisibility(Visibility.everyone));
		// Publishes through the album service and returns the id of the album the API sent back.
		return AlbumServiceFactory.getInstance().createAlbum(album, owner).getAid();
	}

	private static Album album(List<Album> albums, String name) {
		// No album of that name fails the test.
		return albums.stream().filter(a -> name.equals(a.getName())).findFirst().orElseThrow(AssertionError::new);
	}

	/** JPEG photos prefix01.jpg ... of one colour each. */
	private static File[] photos(String prefix, int count, int width, int height) throws IOException {
		// A new folder per call, so equal names from different calls (u01.jpg in two tests) never
		// clash.
		File dir = home.newFolder();
		File[] files = new File[count];
		for (int i = 0; i < count; i++) {
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			// Hue i/count gives each photo its own colour: with 3 photos, 0, 1/3 and 2/3.
			g.setColor(Color.getHSBColor(i / (float) count, 0.6f, 0.9f));
			g.fillRect(0, 0, width, height);
			g.dispose();
			// %02d pads to two digits: i = 0 gives u01.jpg; 1001 photos end at b1001.jpg.
			files[i] = new File(dir, String.format("%s%02d.jpg", prefix, i + 1));
			ImageIO.write(image, "jpg", files[i]);
		}
		return files;
	}

	/** The showing window's component of that type, or null. */
	private static <T extends Component> T showing(Class<T> type) throws Exception {
		// Also matches a window that is itself of the type, such as a dialog class.
		return onEdt(() -> {
			for (Window window : Window.getWindows()) {
				if (window.isShowing()) {
					// A window of the type is returned itself; otherwise its components are
					// searched.
					T found = type.isInstance(window) ? type.cast(window) : find(window, type);
					if (found != null) {
						return found;
					}
				}
			}
			return null;
		});
	}

	/**
	 * Depth-first, returning the first match in component order, or null.
	 */
	private static <T> T find(Container parent, Class<T> type) {
		for (Component child : parent.getComponents()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static <T> T onEdt(Callable<T> task) throws Exception {
		FutureTask<T> future = new FutureTask<>(task);
		// invokeAndWait waits until the task has run; get then returns its value or throws its
		// exception wrapped.
		SwingUtilities.invokeAndWait(future);
		return future.get();
	}

	private static <T> T onFx(Callable<T> task) throws Exception {
		FutureTask<T> future = new FutureTask<>(task);
		// runLater does not wait; get blocks until the JavaFX thread has run the task.
		Platform.runLater(future);
		return future.get();
	}

	/**
	 * A check polled by waitFor that may throw any exception.
	 */
	private interface Check<T> {
		T get() throws Exception;
	}

	/** Waits up to a minute for a true or non-null answer. */
	private static <T> T waitFor(String what, Check<T> check) throws Exception {
		// 600 polls of 100 ms give 60 seconds.
		for (int i = 0; i < 600; i++) {
			T value = check.get();
			// Any non-null value other than Boolean.FALSE ends the wait and is returned.
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(100);
		}
		// fail throws, so the return below is never reached.
		fail("no " + what);
		return null;
	}

	/**
	 * stubs/facebook/graph_server.py on a free port with stubs/facebook/data.json (its first brace
	 * replaced by the given text), named by the bloom.facebook.url setting while it runs.
	 */
	private static class StandIn implements AutoCloseable {
		/**
		 * Base URL of the running server, port included.
		 */
		final String url;
		private final Process server;
		/**
		 * Field initialisers run before the constructor body, so this holds the setting from
		 * before this server set it.
		 */
		private final String previous = System.getProperty(BloomClient.FACEBOOK_URL_PROPERTY);

		StandIn(String dataStart) throws IOException {
			// Path relative to the working directory.
			String data = new String(Files.readAllBytes(Paths.get("stubs/facebook/data.json")), StandardCharsets.UTF_8);
			Path file = Files.createTempFile("graph-data", ".json");
			// The brace is escaped for the regex; "{\"fail_photo_uploads\": 1," puts that entry
			// before the file's first key.
			Files.write(file, data.replaceFirst("\\{", dataStart).getBytes(StandardCharsets.UTF_8));
			// Temporary data file removed when the JVM exits.
			file.toFile().deleteOnExit();
			// Port 0 lets the server choose a free port; its error output is discarded.
			server = new ProcessBuilder("python3", "stubs/facebook/graph_server.py", "--port", "0", "--data", file.toString())
					.redirectError(ProcessBuilder.Redirect.DISCARD).start();
			// Blocks until the server prints its first line.
			String ready = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8)).readLine();
			// No line, or any other first line, means the server did not start; the process is
			// stopped.
			if (ready == null || !ready.startsWith("listening on ")) {
				server.destroy();
				throw new IOException("the Facebook stand-in did not start: " + ready);
			}
			// The rest of the line after "listening on " is the port.
			url = "http://127.0.0.1:" + ready.substring("listening on ".length()).trim();
			// Bloom reads its Facebook address from this setting.
			System.setProperty(BloomClient.FACEBOOK_URL_PROPERTY, url);
		}

		/** A Graph GET as Ada, read back as curl would. */
		JsonObject get(String path) throws IOException {
			// Adds the token with & when the path already has a query, otherwise with ?.
			String sep = path.contains("?") ? "&" : "?";
			return Json.parse(new String(bytes(url + "/v3.2/" + path + sep + "access_token=" + USER_TOKEN), StandardCharsets.UTF_8)).asObject();
		}

		byte[] bytes(String address) throws IOException {
			// try-with-resources closes the stream after everything is read.
			try (InputStream in = new URL(address).openStream()) {
				return in.readAllBytes();
			}
		}

		JsonObject album(String owner, String name) throws IOException {
			// One page of up to 1000 albums; the first with a matching name is returned.
			JsonArray albums = get(owner + "/albums?fields=id,name,description,location,privacy,count,link&limit=1000").get("data").asArray();
			for (int i = 0; i < albums.size(); i++) {
				if (name.equals(albums.get(i).asObject().getString("name", null))) {
					return albums.get(i).asObject();
				}
			}
			throw new AssertionError("no album " + name);
		}

		/** "caption widthxheight" of each photo, oldest first. */
		List<String> photos(String albumId) throws IOException {
			JsonArray photos = get(albumId + "/photos?fields=name,width,height&limit=1000").get("data").asArray();
			List<String> list = new ArrayList<>();
			// Walks the answer backwards, so the newest-first listing comes out oldest first.
			for (int i = photos.size() - 1; i >= 0; i--) {
				JsonObject p = photos.get(i).asObject();
				// Missing fields read as an empty name and 0 sizes.
				list.add(p.getString("name", "") + " " + p.getInt("width", 0) + "x" + p.getInt("height", 0));
			}
			return list;
		}

		@Override
		public void close() throws InterruptedException {
			server.destroy();
			// Waits for the process to exit before the setting is restored.
			server.waitFor();
			// With no setting before, it is removed rather than set.
			if (previous == null) {
				System.clearProperty(BloomClient.FACEBOOK_URL_PROPERTY);
			} else {
				System.setProperty(BloomClient.FACEBOOK_URL_PROPERTY, previous);
			}
		}
	}
}

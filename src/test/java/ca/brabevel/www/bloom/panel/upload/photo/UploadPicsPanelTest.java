package ca.brabevel.www.bloom.panel.upload.photo;

import static ca.brabevel.www.bloom.app.BloomGui.edt;
import static ca.brabevel.www.bloom.app.BloomGui.findAll;
import static ca.brabevel.www.bloom.app.BloomGui.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.app.BloomGui;
import ca.brabevel.www.bloom.app.StatusBar;
import ca.brabevel.www.bloom.convert.ConvertDialog;
import ca.brabevel.www.bloom.convert.ConvertThread;
import ca.brabevel.www.bloom.ctl.BloomState;
import ca.brabevel.www.bloom.framework.PanelMgr;
import ca.brabevel.www.bloom.gui.component.PhotoPropertiesDialog;
import ca.brabevel.www.bloom.gui.imagedisp.ViewImagePanel;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.model.ImageFile;
import ca.brabevel.www.bloom.model.MediaFile;
import ca.brabevel.www.bloom.panel.CoverFlow;
import ca.brabevel.www.bloom.panel.ImageDisplayPanel;
import ca.brabevel.www.bloom.properties.BloomProperties;
import ca.brabevel.www.bloom.properties.GeneralProperties;
import ca.odell.glazedlists.BasicEventList;

import com.restfb.DefaultJsonMapper;

import java.awt.Color;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.jdesktop.swingx.JXErrorPane;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The local photo jobs on Bloom's first screen, driven through the main window as Bloom builds it,
 * with its settings in a temporary home. Photos: a.png (red top band, no EXIF), b_turned.jpg (red
 * top band, EXIF orientation "rotate 90 CW", taken 2015) and c_taken2020.jpg.
 */
public class UploadPicsPanelTest {

	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();
	@Rule
	public TemporaryFolder photos = new TemporaryFolder();

	private static Bloom bloom;
	private File a, b, c;

	@BeforeClass
	public static void startBloom() throws Exception {
		BloomGui.useSettingsFile(home.newFile("bloom.properties"));
		BloomProperties.getInstance();
		BloomProperties.getProperties().clear();
		BloomProperties.getInstance().loadPropertiesFile();
		GeneralProperties.getInstance().setAskUpgrade(false);
		BloomGui.keepJavaFxAndSetLogger();
		// the card switcher is made once per run, for the first window built
		BloomGui.setStatic(PanelMgr.class, "instance", null);
		SwingUtilities.invokeAndWait(() -> bloom = new Bloom());
		// what createAndShowGUI does once the window is built
		BloomGui.setStatic(Bloom.class, "bloom", bloom);
	}

	@AfterClass
	public static void closeBloom() throws Exception {
		BloomGui.closeWindowAndRestoreSettings();
		BloomGui.setStatic(Bloom.class, "bloom", null);
	}

	@Before
	public void photos() throws Exception {
		edt(() -> display().getMediaFiles().clear());
		a = photos.newFile("a.png");
		BufferedImage png = new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 30; x++)
			for (int y = 0; y < 20; y++)
				png.setRGB(x, y, y < 4 ? Color.RED.getRGB() : Color.WHITE.getRGB());
		ImageIO.write(png, "png", a);
		b = copy("b_turned.jpg");
		c = copy("c_taken2020.jpg");
		a.setLastModified(1514800000000L); // 2018
		b.setLastModified(1641000000000L); // 2022
		c.setLastModified(1546300000000L); // 2019
	}

	/**
	 * Before login: a folder dropped on the thumbnails, then a file from the Swing chooser, whose
	 * files go on as the Add button's JavaFX chooser hands them on.
	 */
	@Test
	public void dropAFolderThenAddAFile() throws Exception {
		File folder = photos.newFolder("trip");
		Files.move(a.toPath(), new File(folder, "a.png").toPath());
		Files.move(b.toPath(), new File(folder, "b_turned.jpg").toPath());
		Transferable dropped = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.javaFileListFlavor };
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.javaFileListFlavor.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor) {
				return Arrays.asList(folder);
			}
		};
		TransferHandler handler = display().getLstMedia().getTransferHandler();
		assertTrue(onEdt(() -> handler.importData(new TransferHandler.TransferSupport(display().getLstMedia(), dropped))));
		waitForThumbnails(2);
		SwingUtilities.invokeLater(() -> toolPanel().handleAddJFileChooser());
		JFileChooser chooser = waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && find(w, JFileChooser.class) != null)
					return find(w, JFileChooser.class);
			return null;
		});
		edt(() -> {
			chooser.setSelectedFiles(new File[] { c });
			chooser.approveSelection();
		});
		waitForThumbnails(3);

		assertEquals(Arrays.asList("a.png", "b_turned.jpg", "c_taken2020.jpg"), names());
		ImageFile turned = display().getMediaFiles().get(1);
		// the EXIF turn is applied once, even though the list was loaded twice
		assertEquals(90, turned.getDegrees());
		assertTrue(redOnRight(turned.getImage()));
		assertFalse(redOnRight(display().getMediaFiles().get(0).getImage()));
		assertEquals("a.png", display().getMediaFiles().get(0).getCaption());
		// Create Album, as My Photos and My Albums beside it, waits for a login
		assertFalse(onEdt(() -> Bloom.getToolBar().getAllButtons().get(1).isEnabled()));
	}

	/** The Remove button on two selected photos, confirmed in its dialog. */
	@Test
	public void removeSelectedPhotos() throws Exception {
		add(a, b, c);
		edt(() -> display().getLstMedia().setSelectedIndices(new int[] { 0, 2 }));
		SwingUtilities.invokeLater(() -> toolPanel().getRemoveImageAction().actionPerformed(null));
		JOptionPane confirm = waitFor(UploadPicsPanelTest::showingOptionPane);
		edt(() -> button(confirm, Resource.getResource("removeButton")).doClick());

		waitUntil(() -> display().getMediaFiles().size() == 1);
		assertEquals(Arrays.asList("b_turned.jpg"), names());
		assertEquals("1 photos", onEdt(() -> StatusBar.getNbAlbumsLabel().getText()));
		assertTrue(a.exists());
	}

	/** Typing a caption while two photos are selected captions both. */
	@Test
	public void captionTheSelectedPhotos() throws Exception {
		add(a, b, c);
		edt(() -> display().getLstMedia().setSelectedIndices(new int[] { 1, 2 }));
		Point p = onEdt(() -> {
			Point at = caption().getLocationOnScreen();
			at.translate(10, 10);
			return at;
		});
		Robot robot = new Robot();
		robot.mouseMove(p.x, p.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		waitUntil(() -> caption().hasFocus());
		edt(() -> {
			caption().selectAll();
			caption().replaceSelection(" Lake ");
		});

		assertEquals(Arrays.asList("a.png", "Lake", "Lake"), captions());
	}

	/** Rotate right then left; the thumbnail turns each time, the upload turn adds up. */
	@Test
	public void rotateAThumbnail() throws Exception {
		add(a);
		edt(() -> display().getLstMedia().setSelectedIndex(0));
		ImageFile photo = display().getMediaFiles().get(0);

		edt(() -> toolPanel().getRotate90().actionPerformed(null));
		assertEquals(90, photo.getDegrees());
		assertEquals(120, photo.getImage().getWidth());
		assertTrue(redOnRight(photo.getImage()));

		edt(() -> toolPanel().getRotate270().actionPerformed(null));
		assertEquals(0, photo.getDegrees());
		assertFalse(redOnRight(photo.getImage()));
	}

	/** View - Arrange photos by name, size, date modified (newest first), date taken. */
	@Test
	public void arrangePhotos() throws Exception {
		add(c, a, b);
		// the arrange actions come on with a selection, logged in or not
		edt(() -> display().getLstMedia().setSelectedIndex(0));
		assertTrue(display().getOrderPhotosActionByName().isEnabled());
		edt(() -> display().getOrderPhotosActionByName().actionPerformed(null));
		assertEquals(Arrays.asList("a.png", "b_turned.jpg", "c_taken2020.jpg"), names());
		edt(() -> display().getOrderPhotosActionBySize().actionPerformed(null));
		assertEquals(Arrays.asList("a.png", "c_taken2020.jpg", "b_turned.jpg"), names());
		edt(() -> display().getOrderPhotosActionByDate().actionPerformed(null));
		assertEquals(Arrays.asList("b_turned.jpg", "c_taken2020.jpg", "a.png"), names());
		// the PNG has no date taken and falls back to its older modified date
		edt(() -> display().getOrderPhotosByPictureTaken().actionPerformed(null));
		assertEquals(Arrays.asList("c_taken2020.jpg", "b_turned.jpg", "a.png"), names());
	}

	/** Open a photo full size, step next and previous (wrapping), the thumbnails follow. */
	@Test
	public void viewFullSizeWithNextAndPrevious() throws Exception {
		add(a, b, c);
		edt(() -> display().getLstMedia().setSelectedIndex(1));
		edt(() -> toolPanel().getOpenAction().actionPerformed(null));
		ViewImagePanel viewer = bloom.getViewImagePanel();
		assertEquals(BloomState.VIEW_IMAGE_PANEL, PanelMgr.getInstance().getState());
		waitUntil(() -> !viewer.isLoadingImage() && viewer.getCurrentImage() != null);
		assertEquals(b, viewer.getImageFile().getFile());
		assertEquals(40, viewer.getCurrentImage().getWidth());

		edt(() -> viewer.getNextAction().actionPerformed(null));
		assertEquals(c, selectedFile());
		for (int i = 0; i < 3; i++) {
			waitUntil(() -> !viewer.isLoadingImage());
			edt(() -> viewer.getPreviousAction().actionPerformed(null));
		}
		assertEquals(c, selectedFile());
		waitUntil(() -> !viewer.isLoadingImage());
		edt(() -> PanelMgr.getInstance().show(BloomState.UPLOAD_PICS));
	}

	/** Space opens the cover flow; the right arrow goes round the list, Escape closes. */
	@Test
	public void coverFlow() throws Exception {
		add(a, b);
		edt(() -> display().getLstMedia().setSelectedIndex(1));
		assertTrue(toolPanel().getOpenCoverFlowAction().isEnabled());
		edt(() -> display().getLstMedia().getActionMap().get("SPACE").actionPerformed(null));
		CoverFlow flow = waitFor(() -> showing(CoverFlow.class));
		edt(() -> flow.getRootPane().getActionMap().get("nextImage").actionPerformed(null));
		assertEquals(a, selectedFile());
		edt(() -> flow.getRootPane().getActionMap().get("closeWindow").actionPerformed(null));
		assertFalse(flow.isDisplayable());
	}

	/** An album photo whose full size can't be read is shown from its downloaded thumbnail. */
	@Test
	public void coverFlowOfAnAlbumPhotoWhoseFullSizeFails() throws Exception {
		ImageFile photo = new DefaultJsonMapper().toJavaObject(
				"{\"id\": \"7\", \"picture\": \"http://127.0.0.1:1/7_s.jpg\", \"source\": \"http://127.0.0.1:1/7_n.jpg\"}", ImageFile.class);
		photo.setSource(MediaFile.Source.Internet);
		photo.setDownloaded(true);
		photo.setImage(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB));
		CoverFlow flow = onEdt(() -> new CoverFlow(photo, new BasicEventList<>(Arrays.asList(photo)), selected -> {}));
		assertTrue(flow.isShowing());
		edt(() -> flow.getRootPane().getActionMap().get("closeWindow").actionPerformed(null));
	}

	/** Convert writes each photo of the card beside it in the chosen format. */
	@Test
	public void convertToJpeg() throws Exception {
		add(a);
		ConvertDialog dialog = onEdt(ConvertDialog::new);
		edt(() -> {
			find(SwingUtilities.getWindowAncestor(dialog.getConvertIst()), JList.class).setSelectedValue("jpeg", false);
			dialog.getConvertIst().doClick();
		});
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread instanceof ConvertThread)
				thread.join(10000);
		// the folder is then opened; where the desktop can't, an error says so
		edt(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && find(w, JXErrorPane.class) != null)
					w.dispose();
		});
		BufferedImage jpeg = ImageIO.read(new File(photos.getRoot(), "a.jpeg"));
		assertEquals(30, jpeg.getWidth());
		assertEquals(20, jpeg.getHeight());
	}

	/** The properties of a photo: its size from the file header and one tab per EXIF part. */
	@Test
	public void photoPropertiesWithExifTabs() throws Exception {
		add(b);
		PhotoPropertiesDialog properties = onEdt(
				() -> new PhotoPropertiesDialog(Bloom.getFrame(), display().getMediaFiles().get(0)));
		try {
			assertEquals("40", properties.getTfImgWidth().getText());
			assertEquals("30", properties.getTfImageHeight().getText());
			JTabbedPane tabs = find(SwingUtilities.getWindowAncestor(properties.getBtnOK()), JTabbedPane.class);
			List<String> titles = new ArrayList<>();
			for (int i = 0; i < tabs.getTabCount(); i++)
				titles.add(tabs.getTitleAt(i));
			assertTrue(titles.toString(), titles.containsAll(Arrays.asList("Exif", "TIFF")));
		} finally {
			edt(() -> properties.getBtnOK().doClick());
		}
		assertFalse(SwingUtilities.getWindowAncestor(properties.getBtnOK()).isDisplayable());
	}

	// ---------------------------------------------------------------------------------------------

	private static ImageDisplayPanel display() {
		return bloom.getUploadPicsPanel().getDisplayImageComponent();
	}

	private static ToolPanel toolPanel() {
		return bloom.getUploadPicsPanel().getToolPanel();
	}

	private static javax.swing.JTextArea caption() {
		return bloom.getUploadPicsPanel().getPhotoInfoPanel().getTxtCaption();
	}

	private File copy(String name) throws Exception {
		File file = new File(photos.getRoot(), name);
		Files.copy(getClass().getResourceAsStream(name), file.toPath());
		return file;
	}

	/** What the Add button does with the files chosen in its dialog. */
	private void add(File... files) throws Exception {
		int size = display().getMediaFiles().size() + files.length;
		edt(() -> {
			toolPanel().getAddImageAction().setMediaFiles(display().getMediaFiles());
			toolPanel().getAddImageAction().setFiles(files);
			toolPanel().getAddImageAction().actionPerformed(null);
		});
		waitForThumbnails(size);
	}

	/** The loading worker is done once every thumbnail is in and the status bar is cleared. */
	private void waitForThumbnails(int size) throws Exception {
		String loading = Resource.getResource("loadingImages");
		waitUntil(() -> display().getMediaFiles().size() == size
				&& display().getMediaFiles().stream().allMatch(f -> f.getImage() != null)
				&& !loading.equals(StatusBar.getStatusLabel().getText()));
	}

	/** Read after the selection the viewer or cover flow queued on the event thread. */
	private static File selectedFile() throws Exception {
		return onEdt(() -> display().getSelectedMediaFile().getFile());
	}

	private static List<String> names() throws Exception {
		return onEdt(() -> {
			List<String> names = new ArrayList<>();
			for (ImageFile f : display().getMediaFiles())
				names.add(f.getFile().getName());
			return names;
		});
	}

	private static List<String> captions() throws Exception {
		return onEdt(() -> {
			List<String> captions = new ArrayList<>();
			for (ImageFile f : display().getMediaFiles())
				captions.add(f.getCaption());
			return captions;
		});
	}

	/** True when the middle row has red right of centre and none left of it. */
	private static boolean redOnRight(BufferedImage image) {
		int y = image.getHeight() / 2;
		boolean left = false, right = false;
		for (int x = 0; x < image.getWidth(); x++) {
			Color color = new Color(image.getRGB(x, y));
			if (color.getRed() > 200 && color.getGreen() < 80) {
				left |= x < image.getWidth() / 2;
				right |= x >= image.getWidth() / 2;
			}
		}
		return right && !left;
	}

	private static JOptionPane showingOptionPane() {
		for (Window w : Window.getWindows()) {
			JOptionPane pane = w.isShowing() ? find(w, JOptionPane.class) : null;
			if (pane != null)
				return pane;
		}
		return null;
	}

	private static <T extends Window> T showing(Class<T> type) {
		for (Window w : Window.getWindows())
			if (w.isShowing() && type.isInstance(w))
				return type.cast(w);
		return null;
	}

	private static JButton button(Container parent, String text) {
		for (JButton button : findAll(parent, JButton.class))
			if (text.equals(button.getText()))
				return button;
		return null;
	}

	private static <T> T find(Container parent, Class<T> type) {
		List<T> all = findAll(parent, type);
		return all.isEmpty() ? null : all.get(0);
	}

	private static <T> T waitFor(Callable<T> c) throws Exception {
		for (int i = 0; i < 100; i++) {
			T value = onEdt(c);
			if (value != null)
				return value;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	private static void waitUntil(Callable<Boolean> condition) throws Exception {
		waitFor(() -> condition.call() ? Boolean.TRUE : null);
	}
}

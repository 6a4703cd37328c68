/*
 * Shows one photo at a time from a list in its own window, with navigation, zoom, full screen,
 * caption editing and a strip of tag links. The constructor builds the components, starts a
 * background load of the first image, and then lays out the window. That order matters because the
 * load callback writes into `zoomImg`. Every navigation path updates the shared `index` into
 * `images` and then starts a `NextWorkerThread`; the frame also implements `preLoadImage` and
 * `postLoadImage`, which update the tag strip, filmstrip, counter and glass pane. `shutDown` sets
 * `zoomImg` to null, and the asynchronous callbacks check for that null so they skip work after
 * the window closes.
 */
package ca.brabevel.www.bloom.gui.imagedisp;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.event.SelectionEvent;
import ca.brabevel.www.bloom.event.SelectionListener;
import ca.brabevel.www.bloom.framework.CFrame;
import ca.brabevel.www.bloom.framework.WindowManager;
import ca.brabevel.www.bloom.framework.undo.UndoSupport;
import ca.brabevel.www.bloom.gui.imagedisp.action.FullScreenAction;
import ca.brabevel.www.bloom.gui.imagedisp.action.RemoveAction;
import ca.brabevel.www.bloom.gui.imagedisp.action.ZoomInAction;
import ca.brabevel.www.bloom.gui.imagedisp.action.ZoomOutAction;
import ca.brabevel.www.bloom.gui.tag.TagDialog;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.imaging.ImageUtils;
import ca.brabevel.www.bloom.model.ImageFile;
import ca.brabevel.www.bloom.model.Tag;
import ca.brabevel.www.bloom.panel.upload.photo.UploadPicsPanel;
import ca.brabevel.www.bloom.photo.action.TagAction;
import ca.brabevel.www.bloom.properties.BloomProperties;
import ca.brabevel.www.bloom.util.Utils;
import ca.brabevel.www.bloom.util.gui.GUIUtils;
import ca.brabevel.www.bloom.util.os.FileUtils;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;

import org.jdesktop.swingx.JXHyperlink;
import org.jdesktop.swingx.JXPanel;

/**
 * Viewer window for an ordered list of `ImageFile`s. Almost every method reads
 * `images.get(index)`, so `index` has to point at a valid slot before caption, title, tag or
 * selection code runs.
 */
public class ImageDisplayFrame extends CFrame implements MouseListener, SelectionListener, LastImageAction, ILoadNextImage, IFilmStripLoaded {

	//Default Win with
	private static final int WIN_WIDTH = 650;
	
	//Default Win height
	private static final int WIN_HEIGHT = 580;
	
	/**
	 * Created in `buildUI`, set to null in `shutDown`. The worker callbacks check for null to
	 * detect that the window has been closed.
	 */
	private ZoomImage zoomImg;
	private FullScreenAction fullScreenAction;
	/**
	 * Position of the shown image in `images`. `previous` briefly sets it to `images.size()`
	 * before decrementing, which is how it wraps from the first image to the last.
	 */
	private int index = 0;
	
	private static final String APPL_NAME = "Bloom";
	
	/**
	 * Pixel size of the most recently loaded image. It is passed to the glass pane so the pane can
	 * draw its overlay.
	 */
	private int imgWidth = 0, imgHeight = 0;
	
	private MyGlassPane glassPane;

	/**
	 * Each of these is created lazily by its getter the first time it is asked for. `setUpKeys`
	 * asks for most of them during construction.
	 */
	private Action exifAction, zoomInAction, escAction, previousAction, nextAction;
	private TagAction tagAction;
	private Action showGlassPaneAction;
	
	private JPanel pnlTag;
	private JXPanel pnlInThisPhoto;
	private FilmstripPanel pnlFilmstrip;
	
	private JButton btnDoneTagging;

	private MouseAdapter mouseAdapter;

	private WindowAdapter windowAdapter;
	
	/**
	 * A copy of the `photos` collection, so `removeImage` and `shutDown` change only this frame's
	 * list and not the caller's collection.
	 */
	private List<ImageFile> images;
	private BufferedImage currentImage;
	/**
	 * Holds either a file name, a big source or the largest source, depending on the path that set
	 * it. `getImgName` trims it after the last '/'.
	 */
	private String imgName;
	private Bloom bloom;
	
	/**
	 * When true, a click on the image opens the tag dialog; when false, a double-click toggles
	 * full screen.
	 */
	private boolean isTagging = false;
	/**
	 * Shared by every frame of this class. It is created on the first tagging click and reused
	 * afterwards through `show`.
	 */
	static TagDialog tagDialog;

	private ImageFile imageFile;

	/**
	 * Maps a tag id to the row panel that shows it, so the remove link can find the row to take
	 * out of `pnlInThisPhoto`.
	 */
	private HashMap<String,JPanel> mapInThisPhoto = new HashMap<String, JPanel>();

	/**
	 * Window size saved by `setFullScreen` and restored by `exitFullScreen`. For that reason
	 * `exitFullScreen` needs `setFullScreen` to have run first.
	 */
	private Dimension normalDimension;

	private Point normalLocation;

	private UploadPicsPanel upload;

	/**
	 * Stays false until the first `mouseEntered`, so the tagging marker is only drawn from the
	 * second entry onward.
	 */
	private boolean startDisplayTagging;
	private boolean fullScreen;

	private JTextField txtCaption;

	/**
	 * Id issued by `WindowManager` at construction. It is released in `shutDown`.
	 */
	private Long windowId;
	/** The load started last by next, previous or setImage. */
	private NextWorkerThread nextWorker;
	
	protected EventListenerList listenerList = new EventListenerList();
	private SelectionEvent selectionEvent;
	private Action removeAction;

	private ImageDisplayFrameToolbar toolBar;
	private JLabel lblCaption;
	private PopupMenu popupMenu;
	private Action zoomOutAction;
	
	private static final Logger LOG = Logger.getLogger(ImageDisplayFrame.class.getName());
	private static final Insets INSETS_FILMSTRIP = new Insets(10, 0, 10, 0);

	/**
	 * Kept in a field so `toggleVisibility` can put the panel back into the same grid cell after
	 * full screen removed it.
	 */
	private GridBagConstraints cellConstraintsInThisPhoto;

	private GridBagConstraints pnlFilmstripConstraints;
	
	/**
	 * Convenience constructor that never exits the application on close; it delegates with
	 * `exitOnClose` false.
	 */
	public ImageDisplayFrame(final Bloom mainW, final ImageFile imageFile, final Collection<ImageFile> photos, final UploadPicsPanel upload, final GraphicsConfiguration gc) {
		this(mainW, imageFile, false, photos, upload, gc);
	}
		
	public void addSelectionListener(final SelectionListener _listener) {
		listenerList.add(SelectionListener.class, _listener);
	}

	public void removeSelectionListener(final SelectionListener _listener) {
		listenerList.remove(SelectionListener.class, _listener);
	}

	/**
	 * `EventListenerList` stores flat pairs of (class, listener). The loop steps two at a time
	 * from the end and calls the listener in slot i+1 when slot i is `SelectionListener.class`.
	 * Each listener receives the image at the current `index`, not an event object.
	 */
	protected void fireSelectionChanged() {
		final Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i-=2) {
			if (listeners[i]==SelectionListener.class) {
				((SelectionListener)listeners[i+1]).selectionChanged(images.get(index));
			}
		}
	}

	/**
	 * Display an image on the screen
	 * @param rootFrame Reference to the main/parent frame
	 * @param imageFile
	 * @param exitOnClose Will do an exit on close, if this frame is the superior app
	 */
	public ImageDisplayFrame(final Bloom rootFrame, final ImageFile imageFile, final boolean exitOnClose, final Collection<ImageFile> photos, final UploadPicsPanel up, final GraphicsConfiguration gc) {
		super(gc);
		
		this.imageFile = imageFile;
		this.upload = up;
		this.bloom = rootFrame;
		
		// Registers this window so it can be unregistered by `windowId` in `shutDown`.
		this.windowId = WindowManager.getInstance().registerWindow(this);
		
		addWindowFocusListener(new WindowFocusListener() {
			@Override
			public void windowLostFocus(WindowEvent e) {
			}
			@Override
			public void windowGainedFocus(WindowEvent e) {
			}
		});
		
		// The frame listens to itself, so every navigation that fires a selection change is copied
		// onto the main window's media list through `selectionChanged`.
		addSelectionListener(this);
		
		// Must exist before any tag worker finishes, because `fillInThisPhoto` enables it.
		tagAction = new TagAction(this);

		// `buildUI` has to come before `loadImage`. If `zoomImg` were still null when the load
		// finished, `done` would return early and the image would never be shown.
		buildUI();

		this.setAppIcon();

		//Load the image
		final SwingWorker<Void, Void> tagWorker = getTagWorker(imageFile);
		loadImage(imageFile, tagWorker);

		// `photos` must not be null, because `setCurrentImageIndex` iterates `images` right after
		// this.
		if (photos != null)
			images = new ArrayList<ImageFile>(photos);

		// Leaves `index` at 0 when the image is not found in the list.
		setCurrentImageIndex(imageFile);
		setImgName();

		setTitle(this.imgName + " - " + APPL_NAME);

		windowAdapter = new WindowAdapter() {
			public void windowClosing(final WindowEvent e) {
				shutDown();
			}
		};

		if (exitOnClose) {
			this.setDefaultCloseOperation(EXIT_ON_CLOSE);
		} else {
			this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			this.addWindowListener(windowAdapter);
		}
		
		buildThumbnailHorizontalPanel();

		layoutUI();
		
		setCurrentImageIndex(imageFile);
		
		// One-based counter. For example, `index` 2 in a list of 10 shows "3/10".
		toolBar.getLblNbImage().setText(this.index+1 + "/" + images.size());

		setUpKeys();

		// A positive rotation (wheel toward the user) moves forward. Any other value, including 0,
		// moves back.
		MouseWheelListener mouseListener = new MouseWheelListener() {

			@Override
			public void mouseWheelMoved(MouseWheelEvent wheel) {

				if (wheel.getWheelRotation() > 0) {
					next(true);
				} else {
					previous(true);
				}
			}
		};
		
		getRootPane().addMouseWheelListener(mouseListener);
		
		// Sets the minimum, current and preferred size to the 650x580 defaults before `display` is
		// given the saved dimension under the IMAGE_DISP_FRAME key.
		this.setMinimumSize(new Dimension(WIN_WIDTH, WIN_HEIGHT));
		setSize(new Dimension(WIN_WIDTH, WIN_HEIGHT));
		setPreferredSize(new Dimension(WIN_WIDTH, WIN_HEIGHT));

		setLocation();

		display(BloomProperties.getInstance().getWindowDimension("IMAGE_DISP_FRAME"), "IMAGE_DISP_FRAME");
		// The asynchronous load may not have finished yet. `loadImage`'s `done` and
		// `postLoadImage` overwrite these values once the image arrives.
		this.imgWidth = zoomImg.getIWidth();
		this.imgHeight = zoomImg.getIHeight();
		
		toolBar.addMouseWheelListener(mouseListener);
		zoomImg.addMouseWheelListener(mouseListener);
		
		setTxtCaption();
		
		popupMenu = new PopupMenu(this);
		zoomImg.setComponentPopupMenu(popupMenu);

		zoomImg.addMouseListener(this);

		setVisible(true);
		
		this.requestFocusInWindow();

		Bloom.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		
		pnlFilmstrip.setSelectedImage(imageFile);
		
		// Speed 0 because this first load was not timed through `postLoadImage`.
		refreshGlassPane(0);
		
		Utils.setDefaultCursor();
	}

	private void setLocation() {
		setLocationNameX("IMAGE_DISP_FRAME_LOC_X");
		setLocationNameY("IMAGE_DISP_FRAME_LOC_Y");
	}

	/**
	 * A local image is titled by its file name, and any other image by its big source.
	 */
	private void setImgName() {
		if (images.get(index).isLocal()) {
			imgName = images.get(index).getFile().getName();
		} else {
			imgName = images.get(index).getSrcBig();
		}
	}

	/**
	 * On Java 6 several icon sizes are set so the platform can pick the best one; otherwise a
	 * single 16-pixel icon is used.
	 */
	private void setAppIcon() {
		if (FileUtils.isJava6()) {	//Java 6
			setIconImages(bloom.getImages());
		} else {
			this.setIconImage(Bloom.icon16);
		}
	}
	
	/**
	 * Set the current image index
	 * @param imgFile
	 */
	private void setCurrentImageIndex(final ImageFile imgFile) {
		
		// Linear scan with `equals` that stops at the first match. If nothing matches, `index`
		// keeps its previous value.
		int i= 0;
		for (ImageFile img: images) {
			if (imgFile.equals(img)) {
				index = i;
				break;
			}
			i++;
		}
	}

	/**
	 * Build the worker that loads the tags of remote images
	 * and then shows them on the photo.
	 * @return
	 */
	private SwingWorker<Void, Void> getTagWorker(final ImageFile imgFile) {

		// The background step fills the tags of the whole `images` list, and does so only when the
		// given image is not local. `done` runs on the event thread. It rebuilds the tag strip and
		// then queues a repaint of the tags of whatever image is current at that moment, which can
		// differ from `imgFile` if the user has navigated meanwhile.
		final SwingWorker<Void, Void> tagWorker = new SwingWorker<Void, Void>()	{
			
			@Override
			protected Void doInBackground() throws Exception {
				
				if (!imgFile.isLocal())
					TagFiller.fillTags(images);

				return null;
			}
			
			protected void done() {
				
				fillInThisPhoto(imgFile);

				EventQueue.invokeLater(new Runnable() {
					public void run() {
						if (zoomImg == null)
							return;
						zoomImg.paintTags(fillCurrentTag());
						zoomImg.repaint();
					}
				});
			};
		};
		
		return tagWorker;
	}
	
	/**
	 * Loads the first image off the event thread. An image without a file is fetched from its
	 * largest source URL; otherwise it is read from disk. `get()` in `done` rethrows any loading
	 * failure as `ExecutionException`, and that exception is only printed.
	 */
	private void loadImage(final ImageFile imgFile, final SwingWorker<Void, Void> tagWorker) {
		
		final SwingWorker<BufferedImage, Void> imgWorker = new SwingWorker<BufferedImage, Void>() {
			
			@Override
			protected BufferedImage doInBackground() throws Exception {
				
				if (imgFile.getFile() == null)
					return ImageUtils.loadImgFromURL(imgFile.getLargestSrc());
				else
					return ImageUtils.loadImage(imgFile.getFile());
			}
			
			protected void done() {
				
				try {
					
					final BufferedImage image = get();
					
					// `zoomImg` is null once `shutDown` has run, so a load that finishes after
					// close is discarded here.
					if (zoomImg == null)
						return;
					
					zoomImg.setImage(image);
					zoomImg.repaint();
					imgWidth = image.getWidth(null);
					imgHeight = image.getHeight(null);

					setCurrentImage(image);
					
					zoomImg.setUpDimensions(image, ImageDisplayFrame.this);
					
					// Tags are fetched only for internet images, and only after the pixels are on
					// screen.
					if (imgFile.isInternet()) {
						tagWorker.execute();
					}
					
				}catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			};
		};
		
		imgWorker.execute();
		
	}

	private void buildThumbnailHorizontalPanel() {
		
		// The filmstrip lists the main window's media files, not the `photos` passed to the
		// constructor.
		pnlFilmstrip = new FilmstripPanel(this, bloom, bloom.getUploadPicsPanel().getDisplayImageComponent().getMediaFiles());
		pnlFilmstrip.setVisible(true);
		
	}

	/**
	 * Rebuilds the tag strip from the tags of `images.get(index)`; `imgFile` only decides whether
	 * remove links appear. Each tag gets a row with a white link that highlights the tag on the
	 * photo. When the image is editable, the row also gets a remove link. A "|" separator follows
	 * every row except the last, so 3 tags produce separators after rows 1 and 2.
	 */
	public void fillInThisPhoto(final ImageFile imgFile) {
		
		this.pnlInThisPhoto.removeAll();
		this.pnlInThisPhoto.revalidate();
		this.pnlInThisPhoto.repaint();
		
		// When `index` is past the last image, the strip is left empty and its visibility is not
		// touched.
		if (index > images.size() -1)
			return;	//Do nothing
		
		final Collection<Tag> tags = images.get(index).getTags();
		
		if (tags.isEmpty()) {
			this.pnlInThisPhoto.setVisible(false);
		} else {
			this.pnlInThisPhoto.setVisible(true);
			this.pnlInThisPhoto.add(new JLabel(Resource.getResource("inThisPhoto")));
		}
		
		int i = 0;
		final int max = tags.size(); 
		for (final Tag tag : tags) {

			final JPanel pnlTag = new JPanel(new FlowLayout());
			pnlTag.setBackground(Color.BLACK);
			
			final AbstractAction action = new AbstractAction(tag.getText()) {
				public void actionPerformed(final ActionEvent e) {
					zoomImg.repaint();
					zoomImg.paintTag(tag);
				}
			};
			
			final JXHyperlink lnk = new JXHyperlink(action);
			lnk.setForeground(Color.WHITE);

			pnlTag.add(lnk);
			
			if (imgFile.isAllowedToEdit()) {	//Tags can be removed only if allowed to edit
			
				// Enabled only when the image is editable and has at least one tag, since this
				// line runs inside the tag loop.
				tagAction.setEnabled(true);
				
				final AbstractAction removeAction = new AbstractAction("[" + Resource.getResource("removeTag") + "]") {
					
					public void actionPerformed(final ActionEvent e) {
						doLinkClicked(tags, tag);
					}
	
					// Removes the tag from the collection returned by `getTags`, then removes its
					// row by id. When no rows remain mapped, it also drops the "in this photo"
					// label and hides the strip.
					private void doLinkClicked(final Collection<Tag> tags, final Tag tag) {
						
						tags.remove(tag);
						
						final JPanel pnlToRemove = mapInThisPhoto.get(tag.getId());
	
						pnlInThisPhoto.remove(pnlToRemove);
						mapInThisPhoto.remove(tag.getId());
	
						if (mapInThisPhoto.isEmpty()) {
							pnlInThisPhoto.removeAll();
							pnlInThisPhoto.setVisible(false);
						}
	
						pnlInThisPhoto.revalidate();
						// Paints the old row bounds right away so the removed row disappears
						// without waiting for the next repaint pass.
						pnlInThisPhoto.paintImmediately(pnlToRemove.getBounds());
						
						zoomImg.repaint();
					
					}
				};
				
				final JXHyperlink removeLnk = new JXHyperlink(removeAction);
				removeLnk.setForeground(Color.WHITE);

				if (GUIUtils.isSubstanceLook())
					removeLnk.setForeground(Color.WHITE);
				
				pnlTag.add(removeLnk);

			}
			
			if (i != max -1 ) {
				final JLabel lblSeparator = new JLabel("|");
				lblSeparator.setForeground(Color.WHITE);
				pnlTag.add(lblSeparator);
			}
			
			i++;
			
			this.pnlInThisPhoto.add(pnlTag);
			this.mapInThisPhoto.put(tag.getId(), pnlTag);
		}

		this.pnlInThisPhoto.paintImmediately(this.pnlInThisPhoto.getBounds());
		this.pnlInThisPhoto.revalidate();

	}
	 
	private void buildUI() {

		buildPnlTag();
		buildPnlInThisPhoto();

		// `currentImage` is still null here. The real pixels arrive later through `loadImage`.
		this.zoomImg = new ZoomImage(this.currentImage, this, imageFile);
		
		this.toolBar = new ImageDisplayFrameToolbar(this);
		
		zoomImg.setFitToScreen(true);

		glassPane = new MyGlassPane(this);

		// Click regions on the overlay are checked in order next, previous, play. A click outside
		// all three does nothing.
		mouseAdapter = new MouseAdapter() {

			public void mouseClicked(final MouseEvent evt) {
				
				if (glassPane.getNextRect().contains(evt.getPoint())) {
					next(true);
				} else if (glassPane.getPreviousRect().contains(evt.getPoint())) {
					previous(true);
				} else if (glassPane.getPlayRect().contains(evt.getPoint())) {
					toolBar.getBeginSlideShowAction().actionPerformed(null);
				}
			}
		};

		glassPane.addMouseListener(mouseAdapter);

		setGlassPane(glassPane);
		// The overlay starts hidden; F10 toggles it through `getShowGlassPaneAction`.
		glassPane.setVisible(false);

	}

	private void buildPnlInThisPhoto() {

		pnlInThisPhoto = new JXPanel() {
		
			// Fills black over everything `super` painted, so the strip always shows black behind
			// its white links whatever background was set.
			protected void paintComponent(final Graphics g) {
				super.paintComponent(g);
				
				g.setColor(Color.BLACK);
				g.fillRect(0, 0, getWidth(), getHeight());
				
			}
		};
		
		if (GUIUtils.isSubstanceLook())
			pnlInThisPhoto.setBackground(UIManager.getColor("Panel.background"));
		
		this.pnlInThisPhoto.setMinimumSize(new Dimension(400, 60));
		this.pnlInThisPhoto.setLayout(new FlowLayout());
	
		this.pnlInThisPhoto.setVisible(false);

	}

	/**
	 * The tagging bar stays hidden until tagging starts. Its Done button clears `isTagging`, hides
	 * the bar, and resets the cursors of the frame, image, toolbar and tag strip.
	 */
	private void buildPnlTag() {

		this.pnlTag = new JPanel();
		this.pnlTag.setLayout(new BorderLayout());
		
		this.pnlTag.setVisible(false);

		/// Bottom Tagging Panel
		final DefaultFormBuilder formBuilder =
			new DefaultFormBuilder(new FormLayout(
					"p, 20dlu," +
					"right:100dlu:grow", "p"
			));
		formBuilder.setDefaultDialogBorder();

		formBuilder.add(new JLabel(Resource.getResource("clickOnThePhotoToTag")));
		
		formBuilder.nextColumn(2);
		
		btnDoneTagging = new JButton(Resource.getResource("doneTagging"));
		btnDoneTagging.addActionListener(new ActionListener() {
			
			public void actionPerformed(final ActionEvent e) {
				isTagging = false;
				pnlTag.setVisible(false);

				ImageDisplayFrame.this.setCursor(Cursor.getDefaultCursor());
				zoomImg.setCursor(Cursor.getDefaultCursor());
				toolBar.setCursor(Cursor.getDefaultCursor());
				pnlInThisPhoto.setCursor(Cursor.getDefaultCursor());
			}
		});

		formBuilder.add(btnDoneTagging);
		/// Bottom Tagging Panel

		this.pnlTag.add(formBuilder.getPanel(), BorderLayout.CENTER);
	}

	/**
	 * Rows in the grid: 0 toolbar, 1 caption label and field, 2 tagging bar, 3 image, 4 tag strip,
	 * 5 filmstrip. The image is the only row with a non-zero `weighty`, so it takes all extra
	 * vertical space. `cellConstraints` is mutated after each `add`, which works because
	 * `GridBagLayout` keeps its own copy of the constraints for each component.
	 */
	private void layoutUI() {

		final Container contentPane = getContentPane();

		contentPane.setLayout(new GridBagLayout());

		lblCaption = new JLabel(Resource.getResource("captionPhoto"));
		
		//Toolbar
		GridBagConstraints cellConstraints = new GridBagConstraints();
		cellConstraints.gridheight = 1;
		cellConstraints.gridx = 0;
		cellConstraints.anchor = GridBagConstraints.WEST;
		cellConstraints.gridy = 0;
		cellConstraints.weightx = 2;
		cellConstraints.weighty = 0;
		cellConstraints.insets = new Insets(0, 0, 0, 0);
		cellConstraints.gridwidth = 3;
		cellConstraints.fill = GridBagConstraints.HORIZONTAL;
		contentPane.add(this.toolBar, cellConstraints);

		cellConstraints.gridheight = 1;
		cellConstraints.gridx = 0;
		cellConstraints.anchor = GridBagConstraints.WEST;
		cellConstraints.gridy = 1;
		cellConstraints.weightx = 0;
		cellConstraints.weighty = 0;
		cellConstraints.insets = new Insets(0, 10, 5, 7);
		cellConstraints.gridwidth = 1;
		cellConstraints.fill = GridBagConstraints.HORIZONTAL;
		contentPane.add(this.lblCaption, cellConstraints);

		cellConstraints.gridheight = 1;
		cellConstraints.gridx = 1;
		cellConstraints.anchor = GridBagConstraints.WEST;
		cellConstraints.gridy = 1;
		cellConstraints.weightx = 0;
		cellConstraints.weighty = 0;
		cellConstraints.insets = new Insets(0, 0, 5, 10);
		cellConstraints.gridwidth = 1;
		cellConstraints.fill = GridBagConstraints.HORIZONTAL;
		contentPane.add(getTxtCaption(), cellConstraints);

		cellConstraints.gridheight = 1;
		cellConstraints.gridx = 0;
		cellConstraints.anchor = GridBagConstraints.WEST;
		cellConstraints.gridy = 2;
		cellConstraints.weightx = 2;
		cellConstraints.weighty = 0;
		cellConstraints.insets = new Insets(10, 0, 10, 0);
		cellConstraints.gridwidth = 3;
		cellConstraints.fill = GridBagConstraints.HORIZONTAL;
		contentPane.add(this.pnlTag, cellConstraints);
		
		// The image spans two columns while the full-width rows span three.
		cellConstraints.gridwidth = 2;

		cellConstraints.gridx = 0;
		cellConstraints.gridy = 3;
		cellConstraints.fill = GridBagConstraints.BOTH;
		cellConstraints.weightx = 2;
		cellConstraints.weighty = 2;
		cellConstraints.insets = new Insets(0, 0, 0, 0);
		contentPane.add(this.zoomImg, cellConstraints);
		

		// Separate constraint objects for rows 4 and 5 are kept in fields so `toggleVisibility`
		// can add those panels back after full screen.
		cellConstraintsInThisPhoto = new GridBagConstraints();
		cellConstraintsInThisPhoto.gridheight = 1;
		cellConstraintsInThisPhoto.gridx = 0;
		cellConstraintsInThisPhoto.anchor = GridBagConstraints.WEST;
		cellConstraintsInThisPhoto.gridy = 4;
		cellConstraintsInThisPhoto.weightx = 2;
		cellConstraintsInThisPhoto.weighty = 0;
		cellConstraintsInThisPhoto.insets = new Insets(0, 0, 0, 0);
		cellConstraintsInThisPhoto.gridwidth = 3;
		cellConstraintsInThisPhoto.fill = GridBagConstraints.HORIZONTAL;
		contentPane.add(this.pnlInThisPhoto, cellConstraintsInThisPhoto);

		// Filmstrip
		pnlFilmstripConstraints = new GridBagConstraints();
		pnlFilmstripConstraints.gridheight = 1;
		pnlFilmstripConstraints.gridx = 0;
		pnlFilmstripConstraints.anchor = GridBagConstraints.WEST;
		pnlFilmstripConstraints.gridy = 5;
		pnlFilmstripConstraints.weightx = 2;
		pnlFilmstripConstraints.weighty = 0;
		pnlFilmstripConstraints.insets = INSETS_FILMSTRIP;
		pnlFilmstripConstraints.gridwidth = 3;
		pnlFilmstripConstraints.fill = GridBagConstraints.HORIZONTAL;
		contentPane.add(this.pnlFilmstrip, pnlFilmstripConstraints);
		
	}

	
	/**
	 * Bindings use `WHEN_IN_FOCUSED_WINDOW`, so they fire whichever child holds focus. F11 and 'f'
	 * both toggle full screen. Calling the getters here creates the lazily built actions, which
	 * makes `fullScreenAction` non-null before any mouse click can reach `mouseClicked`.
	 */
	private void setUpKeys() {
		
		// left arrow key
		KeyStroke arrowLeft = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0);
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				arrowLeft, "leftArrow");
		this.getRootPane().getActionMap().put("leftArrow",
				this.getPreviousAction());

		// esc key
		KeyStroke escKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
				0);
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				escKey, "escArrow");
		this.getRootPane().getActionMap().put("escArrow",
				this.getEscAction());

		// f5 key
		KeyStroke f5Key = KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0);
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				f5Key, "f5");
		this.getRootPane().getActionMap().put("f5",
				this.toolBar.getBeginSlideShowAction());

		// f11 key
		KeyStroke f11Key = KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0);
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				f11Key, "f11");
		this.getRootPane().getActionMap().put("f11",
				this.getFullScreenAction());

		// f  - fullscreen
		KeyStroke fKey = KeyStroke.getKeyStroke('f');
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				fKey, "f");
		this.getRootPane().getActionMap().put("f",
				this.getFullScreenAction());
		
		// +  - Zoom In
		KeyStroke plusKey = KeyStroke.getKeyStroke('+');
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				plusKey, "+");
		this.getRootPane().getActionMap().put("+",
				this.getZoomInAction());
		
		// -  - Zoom Out
		KeyStroke minusKey = KeyStroke.getKeyStroke('-');
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				minusKey, "-");
		this.getRootPane().getActionMap().put("-",
				this.getZoomOutAction());
		
		// f10 key
		KeyStroke f10Key = KeyStroke.getKeyStroke(KeyEvent.VK_F10,
				0);
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				f10Key, "f10");
		this.getRootPane().getActionMap().put("f10",
				this.getShowGlassPaneAction());

		// Alt+Enter
		KeyStroke stFit = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.ALT_MASK);
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stFit, "altEnter");
		this.getRootPane().getActionMap().put("altEnter", this.getExifAction());


		// right arrow key
		KeyStroke arrowRight = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT,
				0);
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				arrowRight, "rightArrow");
		this.getRootPane().getActionMap().put("rightArrow",
				this.getNextAction());

		// delete key
		final KeyStroke deleteKey = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				deleteKey, "delete");
		this.getRootPane().getActionMap().put("delete",
				this.getRemoveAction());
		
	}

	public Action getRemoveAction() {
		if (removeAction == null) {
			removeAction = new RemoveAction(this);
		}
		
		return removeAction;
	}
	
	/**
	 * Returns the tag collection of the current image, which `ZoomImage.paintTags` draws.
	 */
	protected Collection<Tag> fillCurrentTag() {
		return images.get(index).getTags();
	}

	/**
	 * Shutdown all associated threads to the window
	 * and other resources
	 */
	private void shutDown() {
		
		//Tag Dialog
		if (tagDialog != null) {
			tagDialog.hide();
		}
		
		//Fire a refresh to refresh the thumbnail
		upload.getDisplayImageComponent().getLstMedia().repaint();
		pnlFilmstrip.cleanup();
		
		imageFile = null;
		
		images.clear();
		
		removeSelectionListener(this);
		zoomImg.removeMouseListener(this);
		zoomImg.setFullScreen(false);
		zoomImg.setImage(null);

		glassPane.removeMouseListener(mouseAdapter);
		removeWindowListener(windowAdapter);

		zoomImg = null;
		zoomInAction = null;
		glassPane = null;
		// Flags the slideshow to stop so it no longer drives `next` on a closed frame.
		toolBar.getBeginSlideShowAction().setStopSlideShow(true);
		
		WindowManager.getInstance().unregisterWindow(windowId);
		
		setVisible(false);
		dispose();
	}

	
	private JLayeredPane buildLayeredPane() {

		final JLayeredPane layeredPane = new JLayeredPane();
	
		layeredPane.add(zoomImg);

		return layeredPane;
	}

	/**
	 * Go to the next image
	 * @return true is the 'next' was possible
	 */
	public boolean next(final boolean refreshTitle) {
		boolean nextPossible = false;
		
		if (index < images.size() - (refreshTitle ? 1 : 0) && index >=0) { // There is a next image 
			nextPossible = true;
		} else  {
			return nextPossible;
		}
		
		//Set the wait cursor only if the toolbar is visible, otherwise its not needed
		if (this.toolBar.isVisible())
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		final long startTime = System.currentTimeMillis();

		// Clears the displayed image so the old photo is not shown while the new one loads.
		zoomImg.setImage(null);
		
		if (refreshTitle)
		index++;

		showNextImage(startTime);
		
		return nextPossible;
	}

	/**
	 * Go to teh previous image
	 */
	public void previous(final boolean refreshTitle) {
		
		long startTime = System.currentTimeMillis();
		
		if (index > images.size() || index < 0) { // Index out of range
			return;
		}
		
		//Set the wait cursor only if the toolbar is visible, otherwise its not needed
		if (this.toolBar.isVisible())
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		if (index == 0)
			index = images.size();
		
		if (refreshTitle)
		this.index--;
		
		showNextImage(startTime);
	}

	/**
	 * Display the next image in the series.
	 */
	private void showNextImage(final long startTime) {
		
		imgName = "";
		fireSelectionChanged();
			
		zoomImg.setCurrentTag(null);
		
		// The title here always comes from the big source, even for local images, unlike
		// `setImgName`.
		imgName = images.get(index).getSrcBig();
		
		setTheTitle(imgName);

		setTxtCaption();
		
		nextWorker = new NextWorkerThread(this, images.get(index), startTime);
		nextWorker.execute();

	}

	/**
	 * `index` must already point at the new image. `setText` fires document events whose listener
	 * writes the text back into `images.get(index)`, so a stale index would copy this caption onto
	 * the wrong image.
	 */
	private void setTxtCaption() {
		final ImageFile imageFile = images.get(index);
		
		getTxtCaption().setEditable(imageFile.isAllowedToEdit());
		getTxtCaption().setText(imageFile.getCaption());
	}

	/**
	 * Select the input image
	 * @param imageFileToLoad
	 */
	public void setImage(final ImageFile imageFileToLoad) {
		
		final long startTime = System.currentTimeMillis();
		
		final ImageFile selectedImage = images.get(index);
		
		index = images.indexOf(imageFileToLoad);
		
		final ImageFile imgFile = images.get(index);
		
		if (selectedImage.equals(imageFileToLoad))
				return;
		
		imgName = images.get(index).getLargestSrc();
		
		setTitle(this.imgName + " - " + APPL_NAME);
		
		setTxtCaption();
		
		//Set the wait cursor only if the toolbar is visible, otherwise its not needed
		if (this.toolBar.isVisible())
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		nextWorker = new NextWorkerThread(this, imgFile, startTime);
		nextWorker.execute();
	}

	/**
	 * Set the title to the image name
	 * @param imgPath
	 */
	private void setTheTitle(final String imgPath) {
		String imgNameForTitle = imgPath;

		this.imgName = imgPath;

		if (images.get(index).getCaption() != null)
			imgNameForTitle = images.get(index).getCaption();
		
		setTitle(imgNameForTitle + " - " + APPL_NAME);
	}
	
	/**
	 * `speed` is the load time in seconds. The overlay receives the one-based image number and the
	 * total count.
	 */
	private void refreshGlassPane(final float speed) {
		glassPane.setImgWidth(imgWidth);
		glassPane.setImgHeight(imgHeight);
		glassPane.setSpeed(speed);
		glassPane.setImage(index + 1);

		refreshGlassPaneLocation();
		
		glassPane.setTotalImages(images.size());

		getGlassPane().repaint();
	}

	/**
	 * Places the overlay 15 pixels below the filmstrip's preferred height when the filmstrip is
	 * shown. For example, a height of 100 gives 115.
	 */
	protected void refreshGlassPaneLocation() {
		if (pnlFilmstrip.isVisible())
			glassPane.setTopX(pnlFilmstrip.getPreferredSize().height + 15);
		else 
			glassPane.setTopX(15);
	}

	/**
	 * Attached to `zoomImg`. Outside tagging, a left double-click toggles full screen. While
	 * tagging, a left click opens the shared tag dialog at the click for the current image,
	 * building it on first use.
	 */
	public void mouseClicked(final MouseEvent e) {
		
		if (!isTagging) {
		
			if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
				fullScreenAction.actionPerformed(null);
			}
		
			Utils.setDefaultCursor();
		
		} else {
			
			if (SwingUtilities.isLeftMouseButton(e)) {	
				this.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
				
				if (tagDialog == null) {
					tagDialog = new TagDialog(this, images.get(index), e);
				} else {
					tagDialog.show(this, e, images.get(index));
				}
				
			}
			
		}
	}
	
	public void mousePressed(final MouseEvent e) {	
	}

	public void mouseReleased(final MouseEvent e) {
	}

	/**
	 * The overlay size is refreshed only when the pointer's y exceeds the frame height minus 100.
	 */
	public void mouseEntered(final MouseEvent e) {
		
		// Refresh the glass pane dimensions near the bottom of the window
		if (e.getY() > this.getHeight() - 100) {
			glassPane.setImgWidth(imgWidth);
			glassPane.setImgHeight(imgHeight);
		}

		//The tagging marker is shown from the second entry on
		if (startDisplayTagging) {
			Point p = SwingUtilities.convertPoint(this, e.getPoint(), zoomImg);
			
			zoomImg.setTagging((int)p.getX(), (int)p.getY(), true);
			zoomImg.repaint();
		}
		
		startDisplayTagging = true;
		
	}

	public void mouseExited(final MouseEvent e) {
	}

	/**
	 * True only when `index` equals `images.size()`, one past the last valid position.
	 */
	public boolean isLastImage() {
		return index == images.size();
	}

	public Action getExifAction() {
		
		if (exifAction == null) {


			// Only repaints the image. Its accelerator matches the Alt+Enter binding made in
			// `setUpKeys`.
			exifAction = new AbstractAction() {
				
				public void actionPerformed(final ActionEvent ae) {
					zoomImg.repaint();
					
				}
			};
			
			exifAction.putValue(AbstractAction.MNEMONIC_KEY, KeyEvent.VK_ENTER);
            exifAction.putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.ALT_MASK));		

		}
		
		return exifAction;
	}

	public Action getEscAction() {
		
		if (escAction == null) {
			
			escAction = new AbstractAction() {
				
				// Escape has an effect only while in full screen.
				public void actionPerformed(final ActionEvent ae) {
					if (fullScreen) {
						exitFullScreen();
					}
				}
			};
		}
		
		return escAction;
		
	}
	
	public Action getZoomInAction() {
		
		if (zoomInAction == null) {
			
			// Bound to the `zoomImg` that exists when this action is first requested.
			zoomInAction = new ZoomInAction(zoomImg);
			
		}
		
		return zoomInAction;
		
	}

	/**
	 * Does nothing when the filmstrip has no selection or when the remove action returns false.
	 * After removing from the local list, it shows the image that slid into `index` if there is
	 * one, otherwise the new last image. For example, removing `index` 2 of 3 leaves size 2, and
	 * `previous(true)` takes `index` from 2 to 1. An emptied list just clears the image.
	 */
	public void removeImage() {

		if (pnlFilmstrip.getSelectedIndex() == -1)
			return;
		
		final Object[] value = new Object[1];
		value[0] = images.get(index);
		
		final boolean confirmRemove = upload.getToolPanel().getRemoveImageAction().removeValues(bloom.getUploadPicsPanel(), value, this);
		
		if (!confirmRemove) {
			
			return;
		}
		
		value[0] = null;

		images.remove(index);

		if (this.index <= this.images.size() -1) {
			next(false);
		} else if (images.size() > 0) {
			previous(true);
		} else {
			this.zoomImg.setImage(null);
		}
		
	}
	
	public Action getZoomOutAction() {
		
		if (zoomOutAction == null) {
			
			zoomOutAction = new ZoomOutAction(getZoomImage());
			
		}
		
		return zoomOutAction;
	}
	
	public Action getPreviousAction() {
		
		if (previousAction == null) {
			
			previousAction = new AbstractAction() {
				
					public void actionPerformed(final ActionEvent ae) {
					previous(true);
				}
			};
		}
		
		return previousAction;
		
	}

	
	public Action getNextAction() {
		
		if (nextAction == null) {
			
			nextAction = new AbstractAction() {
				
					public void actionPerformed(final ActionEvent ae) {
					next(true);
				}
			};
		}
		
		return nextAction;
		
	}
	
	
	// show/hide the navigation gui
	public Action getShowGlassPaneAction() {
		
		if (showGlassPaneAction == null) {
			showGlassPaneAction = new AbstractAction() {
				
				public void actionPerformed(final ActionEvent ae) {
					glassPane.setVisible(!glassPane.isVisible());
				}
			};
		}
		
		return showGlassPaneAction;
	}

	public void exitFullScreen() {

		// The frame is disposed before `setUndecorated`, because Swing allows decoration changes
		// only while the frame is not displayable; `setVisible(true)` later makes it displayable
		// again.
		dispose();
		
		// Uses the size saved by `setFullScreen`.
		setSize(normalDimension.width, normalDimension.height);
		setUndecorated(false);
		setVisible(false);
		setResizable(true);
		setAlwaysOnTop(false);
		
		toggleVisibility(true);
		
		popupMenu.getFullScreenItem().setSelected(false);

		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		//Display the tags
		if (!images.get(index).getTags().isEmpty())
			pnlInThisPhoto.setVisible(true);

		setVisible(true);
		
		refresh();

		fullScreen = false;
	}
	
	/**
	 * Saves the normal size, disposes so the decorations can be removed, hides the toolbar,
	 * caption and side panels, and then sizes the frame to the maximum window bounds of the local
	 * graphics environment.
	 */
	public void setFullScreen() {

		normalDimension = getSize();
		dispose();
		
		normalLocation = getLocation();
		
		setVisible(false);
		
		toggleVisibility(false);

		if (getGraphicsConfiguration().getDevice().isFullScreenSupported()) {
		}
		
		int width = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().width;
		int height = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().height;
		
		this.setSize(width, height);
		setPreferredSize(new Dimension(width, height));
		setUndecorated(true);

		popupMenu.getFullScreenItem().setSelected(true);
		
		refresh();
		
		setVisible(true);
		
		fullScreen = true;
	}

	private void refresh() {
		invalidate();
		repaint();
		zoomImg.revalidate();
		zoomImg.repaint();
	}

	/**
	 * The filmstrip and tag strip are removed from the content pane rather than hidden, and are
	 * re-added with their saved constraints so rows 4 and 5 return unchanged.
	 */
	private void toggleVisibility(final boolean visibility) {
		
		toolBar.setVisible(visibility);
		
		if (!visibility) {
			getContentPane().remove(pnlFilmstrip);
			getContentPane().remove(pnlInThisPhoto);
		} else {
			getContentPane().add(pnlFilmstrip, pnlFilmstripConstraints);
			getContentPane().add(pnlInThisPhoto, cellConstraintsInThisPhoto);
		}
		
		lblCaption.setVisible(visibility);
		getTxtCaption().setVisible(visibility);
		
		zoomImg.setFullScreen(!visibility);
		
	}

	/*
	 * Get the full screen action
	 */
	public Action getFullScreenAction() {
		
		if (fullScreenAction == null) {
			fullScreenAction = new FullScreenAction(this);
		}
		
		return fullScreenAction;
		
	}

	public Image getCurrentImage() {
		return currentImage;
	}

	/**
	 * Keeps the text after the last '/'. For example, "albums/2/photo.jpg" gives "photo.jpg". With
	 * no '/', `lastIndexOf` gives -1 and the whole name is returned.
	 */
	public String getImgName() {
		int lastSep = imgName.lastIndexOf('/');
		
		return imgName.substring(lastSep + 1);
	}

	public void setImgName(String imgName) {
		this.imgName = imgName;
	}

	public JToolBar getButtonPanel() {
		return toolBar;
	}

	public Bloom getBloom() {
		return bloom;
	}

	public boolean isTagging() {
		return isTagging;
	}

	/**
	 * Passes (0, 0) as the marker position; the real position is set later by `mouseEntered`.
	 */
	public void setTagging(final boolean isTagging) {
		this.isTagging = isTagging;
		zoomImg.setTagging(0, 0, isTagging);
	}

	public int getImgWidth() {
		return imgWidth;
	}

	public int getImgHeight() {
		return imgHeight;
	}

	public ZoomImage getZoomImage() {
		return zoomImg;
	}

	public void setTagPanelVisible(final boolean visible) {
		pnlTag.setVisible(visible);
		pnlTag.setCursor(Cursor.getDefaultCursor());
	}

	public JPanel getPnlTag() {
		return pnlTag;
	}

	public FilmstripPanel getPnlFilmstrip() {
		return pnlFilmstrip;
	}

	public TagAction getTagAction() {
		return tagAction;
	}

	public ImageDisplayFrameToolbar getToolBar() {
		return toolBar;
	}

	public void setCurrentImage(BufferedImage currentImage) {
		this.currentImage = currentImage;
	}

	@Override
	public void preLoadImage(final ImageFile imgFile) {
		this.fillInThisPhoto(imgFile);
		this.getPnlFilmstrip().setSelectedImage(imgFile);
		getTagAction().setEnabled(true);
		getZoomImage().setImageFile(imgFile);
		
		if (this.getPopup().getPropertiesAction() != null) {
			this.getPopup().getPropertiesAction().setImageFile(imgFile);
		}
	}

	@Override
	public void postLoadImage(final BufferedImage image, final long startTime, final long loadStartTime) {
		try { 
			if (LOG.isLoggable(Level.INFO))
				LOG.info("Load image from FB big: " + (System.currentTimeMillis() - loadStartTime));
	
			//Make sure the close window has not been clicked.
			if (image != null && getZoomImage() != null) {
	
				setCurrentImage(image);
				imgWidth = image.getWidth(null);
				imgHeight = image.getHeight(null);
	
				this.zoomImg.setFitToScreen(true);
				
				zoomImg.setImage(image);
				zoomImg.repaint();
				
				this.getToolBar().getLblNbImage().setText(this.index+1 + "/" + this.images.size());
				this.getToolBar().getLblDispTime().setText(String.valueOf((System.currentTimeMillis() - startTime) / 1000F));
	
				refreshGlassPane((System.currentTimeMillis() - startTime) / 1000F);
	
				this.getZoomImage().paintTags(fillCurrentTag());
	
			}
		} catch (Exception e) {
			e.printStackTrace();
			LOG.log(Level.SEVERE, "Error downloading image", e);
		} finally {
			if (isVisible())
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Built lazily. Every insert, remove or change in the field writes the whole text into the
	 * current image's caption, and undo support is attached to the field.
	 */
	public JTextField getTxtCaption() {
		
		if (txtCaption == null) {
		
			txtCaption = new JTextField(20);
			
			txtCaption.getDocument().addDocumentListener(new DocumentListener() {
				
				@Override
				public void changedUpdate(DocumentEvent arg0) {
					setCaptionOnModel();
				}

				@Override
				public void insertUpdate(DocumentEvent arg0) {
					setCaptionOnModel();
				}

				@Override
				public void removeUpdate(DocumentEvent arg0) {
					setCaptionOnModel();
				}

			});
			
			new UndoSupport(txtCaption);
		}
		
		return txtCaption;
	}

	private void setCaptionOnModel() {
		images.get(index).setCaption(txtCaption.getText());
	}

	public PopupMenu getPopup() {
		return popupMenu;
	}

	@Override
		public void selectionChanged(ImageFile selectedImage) {
			
			bloom.getUploadPicsPanel().getDisplayImageComponent().setSelectedByLink(selectedImage);
			
	}

	public UploadPicsPanel getUpload() {
			return upload;
	}

	
	public void setUpload(final UploadPicsPanel upload) {
			this.upload = upload;
	}

	enum TYPE {
		NEXT, PREVIOUS
	}

	/**
	 * True while the image picked last is still being read.
	 */
	@Override
	public boolean isLoadingImage() {
		// `nextWorker` stays null during the constructor's first load, which goes through
		// `loadImage` instead, so this returns false until the first navigation.
		return nextWorker != null && !nextWorker.isDone();
	}

	@Override
	public void imageLoaded(ImageFile imgFile, int nbImage) {
		this.setImage(imgFile);
	}
	
}

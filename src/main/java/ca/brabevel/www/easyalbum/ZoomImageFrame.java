/*
 * Shows one image from a list of files in a window with a toolbar, a zoom combo, a hidden EXIF
 * side panel, a glass-pane overlay, and keyboard and mouse-wheel navigation. next() and previous()
 * move a zero-based index through the images list, then start a NextWorkerThread that loads the
 * file off the event thread. Its done() applies the result only if it is still the latest worker,
 * so a quick run of clicks cannot leave an older image on screen. Actions are created lazily by
 * their getters, and each one is shared by a button, a key binding and a popup item. Toolbar
 * visibility doubles as the full-screen flag, and shutDown() tears everything down.
 */
package ca.brabevel.www.easyalbum;

import ca.brabevel.www.jslideshow.ExifPanel;
import ca.brabevel.www.easyalbum.Panel.MyGlassPane;
import ca.brabevel.www.easyalbum.Panel.MySP;
import ca.brabevel.www.easyalbum.action.BeginSlideShowAction;
import ca.brabevel.www.easyalbum.action.RotateAction;
import ca.brabevel.www.easyalbum.mp3.ChooseMP3Dialog;
import ca.brabevel.www.easyalbum.util.Utils;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferStrategy;
import java.awt.image.MemoryImageSource;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;

public class ZoomImageFrame extends JFrame implements ActionListener, MouseListener, KeyListener, MouseMotionListener {

	/**
	 * Loads one file in the background. done() runs on the event thread, and start is the
	 * timestamp used to report load time in seconds.
	 */
	class NextWorkerThread extends SwingWorker<Image, Void> {

		boolean val;
		private String file;
		long start = 0;

		public NextWorkerThread(boolean val, String file, long start) {
			this.val = val;
			this.file = file;
			this.start = start;
		}

		@Override
		protected void done() {
			// Each next()/previous() call replaces currentWorker, so a slower, older load that
			// finishes later is dropped here.
			if (this != currentWorker)
				return;
			try {
				// get() throws if Utils.loadImage threw; the catch prints it. A null image skips
				// every update, leaving labels and title as they were.
				Image image = get();
				
				if (image != null) {
					// Cached so refreshGlassPane and mouseEntered can hand the size to the glass
					// pane.
					imgWidth = image.getWidth(null);
					imgHeight = image.getHeight(null);
					// Every newly loaded image is shown fitted to the screen, whatever the zoom
					// combo currently displays.
					zoomImage.setFitToScreen(true);
					zoomImage.setImage(image);
					// index is zero-based, so index 4 of 12 files shows "5/12".
					lblNbImage.setText((index + 1) + "/" + images.size());
					// Elapsed milliseconds over 1000 gives seconds, e.g. 1350 ms shows "1.35".
					lblDispTime.setText(String.valueOf((float) (System.currentTimeMillis() - start) / 1000f));
					refreshGlassPane((float) (System.currentTimeMillis() - start) / 1000f);
					exifPanel.setImageInfo(image, file);
					val = true;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				val = false;
			} finally {
				// Mirrors next()/previous(), which set the wait cursor only while the toolbar is
				// visible, so in full screen the transparent cursor is kept.
				if (buttonPanel.isVisible())
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}

		@Override
		protected Image doInBackground() throws Exception {
			return Utils.loadImage(file);
		}
	}

	enum TYPE {
		NEXT, PREVIOUS
	};

	/**
	 * Zero-based position in images of the image on screen; it starts at 0 whichever image the
	 * constructor was given.
	 */
	private int index = 0;
	/**
	 * Latest load started by next() or previous(); done() compares itself against it.
	 */
	private NextWorkerThread currentWorker;
	JComboBox zoomCombo;
	String txt;
	boolean stopSlideShow = false;
	Timer timer;
	JButton iButton;
	private JLabel lblNbImage;
	private JLabel lblDispTime;
	private static final String APPL_NAME = "JView";


	/**
	 * Size of the image on screen, pushed to the glass pane by refreshGlassPane and mouseEntered.
	 */
	private int imgWidth = 0;
	private int imgHeight = 0;
	private MyGlassPane glassPane;
	BeginSlideShowAction beginSlideShowAction;

	private Action exifAction;
	private Action zoomInAction;
	private Action zoomOutAction;
	private Action infoAction;
	private Action escAction;
	private Action previousAction;
	private Action nextAction;
	private Action openMusicAction;
	private Action showGlassPaneAction;

	private Object callingObject = null;
	JPopupMenu popup;
	/**
	 * Pointer position at the previous drag event; mouseDragged treats an X of 0 as no recorded
	 * point when moving right.
	 */
	private int firstXPosition;
	private int firstYPosition = 0;
	private JMenuItem propertiesItem;
	private JMenuItem openItem;
	GraphicsDevice device;
	private JDialog dlgControl;
	private String sImage = null;
	BufferStrategy strategy;
	private Action rotateAction;

	private static ImageIcon imgZoomIn = new ImageIcon(EasyAlbum.class.getResource("img/gtk-zoom-in.png"));
	private static ImageIcon imgZoomIn16 = new ImageIcon(EasyAlbum.class.getResource("img/gtk-zoom-in.png"));
	private static ImageIcon imgZoomOut = new ImageIcon(EasyAlbum.class.getResource("img/gtk-zoom-out.png"));
	private static ImageIcon imgZoomOut16 = new ImageIcon(EasyAlbum.class.getResource("img/gtk-zoom-out.png"));
	private static ImageIcon imgPrevious = new ImageIcon(EasyAlbum.class.getResource("img/Back24.gif"));
	private static ImageIcon imgNext = new ImageIcon(EasyAlbum.class.getResource("img/Forward24.gif"));
	private static ImageIcon imgFullScreen = new ImageIcon(EasyAlbum.class.getResource("img/view-fullscreen24.png"));
	private static ImageIcon imgMusic = new ImageIcon(EasyAlbum.class.getResource("img/audio-x-generic.png"));
	private static ImageIcon imgFullScreen16 = new ImageIcon(EasyAlbum.class.getResource("img/view-fullscreen16.png"));
	private static ImageIcon imgFullScreen24 = new ImageIcon(EasyAlbum.class.getResource("img/view-fullscreen24.png"));

	static {
		ImageIO.setUseCache(false);
	}
	
	MouseAdapter mouseAdapter;
	WindowAdapter windowAdapter;
	ArrayList<File> images;
	// blank 16x16 image used to hide the cursor in full screen
	static final int[] pixels = new int[16 * 16];
	/**
	 * Built once from the zero-filled 16x16 pixel array with scan width 16, then turned into
	 * transparentCursor, which getF11Action sets on entering full screen.
	 */
	static final Image cursorImg = Toolkit.getDefaultToolkit().createImage(
			new MemoryImageSource(16, 16, pixels, 0, 16));
	public JButton btnSlideshow;
	private JButton nextButton;
	private JButton previousButton;
	private JButton zoomInButton;
	private JButton zoomOutButton;
	private JButton btnFullScreen;
	private JScrollPane spane;
	public JToolBar buttonPanel;
	public ZoomImage zoomImage;
	private ExifPanel exifPanel;
	private JButton btnMusic;
	JCheckBoxMenuItem fullScreenItem;
	Action f11Action;
	private float time;
	static final Cursor transparentCursor = Toolkit.getDefaultToolkit().createCustomCursor(cursorImg, new Point(0, 0),
			"invisibleCursor");

	/**
	 * Loads the file at image synchronously through Utils.loadImage and passes null as
	 * callingObject to the main constructor.
	 */
	public ZoomImageFrame(String image, String sImage, boolean alone, Object callingObject, Collection<File> _images) {
		this(Utils.loadImage(image), sImage, alone, null, _images);
	}

	/**
	 * Builds and shows the window. sImage gives the title and EXIF panel path, and _images is
	 * copied into a new list, so later changes to the caller's collection do not affect
	 * navigation.
	 */
	public ZoomImageFrame(final Image image, String sImage, boolean alone, Object callingObject,
			Collection<File> _images) {
		this.sImage = sImage;

		if (_images != null) {

			this.images = new ArrayList<File>(_images);
		}

		this.callingObject = callingObject;
		// Keeps only the part after the last separator, e.g. "/pics/a.jpg" gives the title "a.jpg
		// - JView".
		String name = sImage.substring(sImage.lastIndexOf(File.separator) + 1);
		this.setTitle(name + " - " + APPL_NAME);
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		// Default screen, used to enter and leave full-screen exclusive mode.
		device = ge.getDefaultScreenDevice();

		windowAdapter = new WindowAdapter() {

			public void windowClosing(WindowEvent e) {
				shutDown();
			}
		};
		// A standalone viewer exits the JVM when closed; otherwise closing runs shutDown, which
		// disposes this frame and shows EasyAlbum.frame again.
		if (alone) {
			this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		} else {
			addWindowListener(windowAdapter);
		}

		exifPanel = new ExifPanel(image, sImage);
		glassPane = new MyGlassPane();
		// Clicks on the overlay navigate when they land in the next or previous rectangle the
		// glass pane reports.
		mouseAdapter = new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				if (glassPane.getNextRect().contains(e.getPoint())) {
					next();
				} else if (glassPane.getPreviousRect().contains(e.getPoint())) {
					previous();
				}
			}
		};
		glassPane.addMouseListener(mouseAdapter);
		setGlassPane(glassPane);

		this.getContentPane().setLayout(new GridBagLayout());
		this.addKeyListener(this);

		buttonPanel = new JToolBar();
		buttonPanel.setFloatable(false);

		previousButton = new JButton(getPreviousAction());
		previousButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		previousButton.setHorizontalTextPosition(SwingConstants.CENTER);

		nextButton = new JButton(getNextAction());
		nextButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		nextButton.setHorizontalTextPosition(SwingConstants.CENTER);

		// Gives the next button the previous button's size so the pair match.
		nextButton.setPreferredSize(previousButton.getPreferredSize());
		nextButton.setSize(previousButton.getPreferredSize());
		nextButton.setMinimumSize(previousButton.getPreferredSize());

		zoomInButton = new JButton();
		zoomInButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		zoomInButton.setHorizontalTextPosition(SwingConstants.CENTER);
		zoomInButton.setAction(getZoomInAction());

		DefaultComboBoxModel model = new DefaultComboBoxModel();
		model.addElement("Actual Size");
		model.addElement("Fit to screen");

		// Combo order is "Actual Size", "Fit to screen", then 20% to 400% in steps of 20, twenty
		// percentages in all.
		for (int i = 20; i <= 400; i += 20) {
			model.addElement(i + "%");
		}

		zoomCombo = new JComboBox(model);
		// Selected before the listener is added, so this fires no event while zoomImage is still
		// null.
		zoomCombo.setSelectedIndex(1);
		zoomCombo.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				String str = zoomCombo.getSelectedItem().toString();

				if (str.equals("Fit to screen")) {
					zoomImage.setFitToScreen(true);
				} else if (str.equals("Actual Size")) {
					zoomImage.setFitToScreen(false);
					zoomImage.setZoomFactor(1);
				} else {
					zoomImage.setFitToScreen(false);
					// Strips the trailing % and divides by 100, e.g. "140%" passes 1.4 to
					// setPercentage.
					zoomImage.setPercentage(Float.parseFloat(str.substring(0, str.length() - 1)) / 100f);
				}
			}
		});

		btnSlideshow = new JButton();
		btnSlideshow.setVerticalTextPosition(SwingConstants.BOTTOM);
		btnSlideshow.setHorizontalTextPosition(SwingConstants.CENTER);
		// Fixed at 80 px wide so changes to the action's text do not resize the toolbar; the
		// height follows the zoom-in button.
		btnSlideshow.setPreferredSize(new Dimension(80, zoomInButton.getPreferredSize().height));
		btnSlideshow.setMinimumSize(new Dimension(80, zoomInButton.getPreferredSize().height));
		btnSlideshow.setMaximumSize(new Dimension(80, zoomInButton.getPreferredSize().height));

		// Keeps this frame; shutDown later calls setStopSlideShow(true) on it so a running show
		// ends with the window.
		beginSlideShowAction = new BeginSlideShowAction(stopSlideShow, this);
		btnSlideshow.setAction(beginSlideShowAction);

		// info
		infoAction = new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent e) {
				exifPanel.setVisible(!exifPanel.isVisible());
			}
		};

		zoomOutButton = new JButton(getZoomOutAction());
		zoomOutButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		zoomOutButton.setHorizontalTextPosition(SwingConstants.CENTER);

		btnFullScreen = new JButton();

		btnFullScreen.setVerticalTextPosition(SwingConstants.BOTTOM);
		btnFullScreen.setHorizontalTextPosition(SwingConstants.CENTER);

		buttonPanel.setLayout(new GridBagLayout());
		lblNbImage = new JLabel();
		lblNbImage.setPreferredSize(new Dimension(60, 20));
		lblNbImage.setSize(new Dimension(60, 20));
		lblNbImage.setMinimumSize(new Dimension(60, 20));
		lblDispTime = new JLabel();
		lblDispTime.setPreferredSize(new Dimension(50, 20));

		// pc is reused for every toolbar cell and its insets carry over, so the 10 px left gap set
		// for the next button also applies to the zoom buttons, combo and slideshow button.
		GridBagConstraints pc = new GridBagConstraints();

		// -- next and previous
		pc.gridx = 0;
		pc.gridy = 0;
		buttonPanel.add(previousButton, pc);
		pc.gridx = 1;
		pc.gridy = 0;
		pc.insets = new Insets(0, 10, 0, 0);
		buttonPanel.add(nextButton, pc);

		// -- zoom function

		pc.gridx = 2;
		pc.gridy = 0;
		buttonPanel.add(zoomOutButton, pc);

		pc.gridx = 3;
		pc.gridy = 0;
		buttonPanel.add(zoomInButton, pc);

		pc.gridx = 4;
		buttonPanel.add(zoomCombo, pc);

		pc.gridx = 5;
		buttonPanel.add(btnSlideshow, pc);

		// -- nb image and disp time

		pc.insets = new Insets(0, 20, 0, 0);
		pc.gridx = 6;
		buttonPanel.add(lblNbImage, pc);
		pc.gridx = 7;
		pc.insets = new Insets(0, 10, 0, 0);
		buttonPanel.add(lblDispTime, pc);

		// f11
		pc.gridx = 8;

		buttonPanel.add(btnFullScreen, pc);
		
		// open music 
		pc.gridx = 9;

		buttonPanel.add(getBtnMusic(), pc);

		// setAction copies the action's NAME onto the button, so the text is set afterwards to
		// override it.
		btnFullScreen.setAction(getF11Action());
		btnFullScreen.setText("Full screen");

		// Root-pane bindings with WHEN_IN_FOCUSED_WINDOW fire whichever child has focus: arrows
		// navigate, Esc shuts down, F5 starts the slideshow, F11 or 'f' toggles full screen, + and
		// - zoom, F10 toggles the glass pane, Alt+Enter toggles EXIF.
		KeyStroke left = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0);
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(left, "leftArrow");
		getRootPane().getActionMap().put("leftArrow", getPreviousAction());

		KeyStroke esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(esc, "escArrow");
		getRootPane().getActionMap().put("escArrow", getEscAction());

		KeyStroke f5 = KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0);
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(f5, "f5");
		getRootPane().getActionMap().put("f5", beginSlideShowAction);

		KeyStroke f11 = KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0);
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(f11, "f11");
		getRootPane().getActionMap().put("f11", getF11Action());

		KeyStroke f = KeyStroke.getKeyStroke('f');
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(f, "f");
		getRootPane().getActionMap().put("f", getF11Action());

		// Character keystrokes such as '+', '-' and 'f' match KEY_TYPED events rather than key
		// codes.
		KeyStroke plus = KeyStroke.getKeyStroke('+');
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(plus, "+");
		// Uses the fields directly; getZoomInAction and getZoomOutAction already created them when
		// their buttons were built above, so neither is null here.
		getRootPane().getActionMap().put("+", zoomInAction);

		KeyStroke minus = KeyStroke.getKeyStroke('-');
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(minus, "-");
		getRootPane().getActionMap().put("-", zoomOutAction);

		KeyStroke f10 = KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0);
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(f10, "f10");
		getRootPane().getActionMap().put("f10", getShowGlassPaneAction());

		KeyStroke altEnter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.ALT_MASK);
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(altEnter, "altEnter");
		getRootPane().getActionMap().put("altEnter", getExifAction());

		KeyStroke right = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0);
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(right, "rightArrow");
		getRootPane().getActionMap().put("rightArrow", getNextAction());

		// A positive rotation (wheel toward the user) goes forward, anything else goes back. The
		// listener is attached to the root pane, toolbar and image.
		MouseWheelListener mwl = new MouseWheelListener() {

			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				if (e.getWheelRotation() > 0)
					next();
				else
					previous();
			}
		};
		this.getRootPane().addMouseWheelListener(mwl);

		Dimension s = Toolkit.getDefaultToolkit().getScreenSize();

		// Two thirds of the screen in each dimension, e.g. 1920x1080 gives 1280x720.
		setSize(new Float(2f / 3f * s.width).intValue(), new Float(2f / 3f * s.height).intValue());
		// A null EasyAlbum.frame centres the window on the screen instead.
		this.setLocationRelativeTo(EasyAlbum.frame);

		zoomImage = new ZoomImage(image, this);
		zoomImage.addMouseMotionListener(this);

		zoomImage.setOpaque(true);

		zoomImage.setFitToScreen(true);
		zoomImage.setFocusable(true);

		imgWidth = zoomImage.getIWidth();
		imgHeight = zoomImage.getIHeight();

		buttonPanel.addMouseWheelListener(mwl);
		zoomImage.addMouseWheelListener(mwl);
		spane = new JScrollPane(zoomImage);
		spane.setPreferredSize(new Dimension(640, 480));

		// The scroll pane spans columns 0 and 1 with weight 2. The EXIF panel sits in column 2
		// with weight 0.25 and starts hidden. The toolbar fills row 1 from column 1 across three
		// columns.
		GridBagConstraints c = new GridBagConstraints();
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 2;
		c.weighty = 2;
		c.insets = new Insets(0, 0, 0, 0);

		this.getContentPane().add(spane, c);

		c.gridx = 2;
		c.gridy = 0;
		c.gridheight = 1;
		c.weightx = 0.25;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(0, 10, 10, 10);

		getContentPane().add(exifPanel, c);
		exifPanel.setVisible(false);

		c.gridx = 1;
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 1;
		c.weightx = 2;
		c.weighty = 0;
		c.insets = new Insets(10, 0, 10, 0);
		c.gridwidth = 3;
		c.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(buttonPanel, c);

		setIconImage(EasyAlbum.icon);
		setVisible(true);

		// Must come after zoomImage is created, because getPopup hands zoomImage to each
		// RotateAction and creates fullScreenItem, which the F11 action updates.
		zoomImage.setComponentPopupMenu(getPopup());

		zoomImage.addMouseListener(this);

		// Focus on the frame lets keyPressed see Space and 'i', since that listener is registered
		// on the frame itself.
		requestFocusInWindow();
		// there is no main frame when an image is opened from the command line
		if (EasyAlbum.frame != null) {
			EasyAlbum.frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		// No load has been timed yet, so the overlay shows a speed of 0.
		refreshGlassPane(0);
	}

	/**
	 * Detaches listeners and actions, clears the image, stops the slideshow, then disposes, leaves
	 * full-screen mode and re-shows the main frame. It nulls fields that its own first lines
	 * dereference, so it can run once per frame.
	 */
	private void shutDown() {
		previousButton.removeKeyListener(this);
		nextButton.removeKeyListener(this);
		removeKeyListener(this);
		zoomCombo.removeActionListener(this);
		btnFullScreen.removeActionListener(this);
		zoomImage.removeMouseListener(this);
		zoomImage.removeMouseMotionListener(this);
		// Done while zoomImage is still referenced; it is nulled further down.
		zoomImage.setFullScreen(false);
		zoomImage.setImage(null);
		glassPane.removeMouseListener(mouseAdapter);

		removeWindowListener(windowAdapter);

		btnSlideshow.setAction(null);
		nextButton.setAction(null);
		previousButton.setAction(null);
		zoomInButton.setAction(null);
		zoomOutButton.setAction(null);
		btnFullScreen.setAction(null);

		zoomImage = null;
		previousButton = null;
		nextButton = null;
		btnFullScreen = null;
		zoomInButton.setAction(null);
		zoomInAction = null;
		glassPane = null;
		beginSlideShowAction.setStopSlideShow(true);
		setVisible(false);

		dispose();
		// Runs after dispose so the display leaves exclusive mode even if the window was full
		// screen.
		device.setFullScreenWindow(null);
		if (EasyAlbum.frame != null) {
			EasyAlbum.frame.setVisible(true);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		if (e.getSource().equals(nextButton)) {

			next();

		} else if (e.getSource().equals(btnFullScreen)) {
			try {
				device.setFullScreenWindow(this);
				buttonPanel.setVisible(false);
			} catch (Exception ed) {
				ed.printStackTrace();
			}

		}
	}

	/**
	 * Returns true when a load was started. It does not wrap: with 5 images at index 4 it returns
	 * false and nothing changes. The current image is cleared first, so the view is empty until
	 * done() sets the new one.
	 */
	public boolean next() {

		boolean retVal = false;

		if (index < images.size() - 1 && index >= 0) {
			retVal = true;
			if (buttonPanel.isVisible())
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			long start = System.currentTimeMillis();
			zoomImage.setImage(null);
			String file = null;
			String name = "";
			index++;
			file = images.get(index).getAbsolutePath();

			name = images.get(index).getName();
			setTitle(name + " - " + APPL_NAME);
			currentWorker = new NextWorkerThread(retVal, file, start);
			currentWorker.execute();
		}
		return retVal;
	}

	/**
	 * Pushes the current size, load time in seconds, 1-based position and total count to the
	 * overlay, then repaints it.
	 */
	private void refreshGlassPane(float speed) {
		glassPane.setImgWidth(imgWidth);
		glassPane.setImgHeight(imgHeight);
		glassPane.setSpeed(speed);
		glassPane.setImage(index + 1);
		glassPane.setTotalImages(this.images.size());
		getGlassPane().repaint();
	}

	/**
	 * Wraps at the start: with 5 images at index 0, index becomes 5, then 4, so the last image
	 * loads. Unlike next(), it leaves the old image up while loading and puts the full path in the
	 * title.
	 */
	public void previous() {

		long start = System.currentTimeMillis();
		boolean retVal = false;

		if (index <= (images.size()) && index >= 0) {
			retVal = true;
			if (buttonPanel.isVisible())
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			String file = null;

			if (index == 0)
				index = images.size();
			index--;
			file = images.get(index).getAbsolutePath();

			setTitle(file + " - " + APPL_NAME);
			currentWorker = new NextWorkerThread(retVal, file, start);
			currentWorker.execute();

		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {

	}

	@Override
	public void mousePressed(MouseEvent e) {

	}

	@Override
	public void mouseReleased(MouseEvent e) {

	}

	@Override
	public void mouseEntered(MouseEvent me) {

		// Only entries within 100 px of the frame's bottom edge refresh the overlay's size.
		if (me.getY() > (this.getHeight() - 100)) {
			glassPane.setImgWidth(imgWidth);
			glassPane.setImgHeight(imgHeight);
		}

	}

	@Override
	public void mouseExited(MouseEvent e) {

	}

	@Override
	public void keyTyped(KeyEvent e) {

	}

	/**
	 * 'i' runs the same EXIF toggle as Alt+Enter, and Space advances like the right arrow; other
	 * keys are ignored.
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyChar() == 'i') {
			getExifAction().actionPerformed(null);
		} else {
			switch (e.getKeyCode()) {
			case KeyEvent.VK_SPACE:
				next();
				break;

			default:
				break;

			}
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {

	}

	/**
	 * Compares index with images.size(), the upper value previous() also accepts.
	 */
	public boolean isLast() {

		if (index == (images.size())) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Pans on left-button drags. Each event is compared with the previous event, not the drag
	 * start; moves of 10 px or less only record the point. E.g. last X 200, now 215 passes an
	 * offset of 15 and moves the horizontal bar back by 10.
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
		if (SwingUtilities.isLeftMouseButton(e)) {

			zoomImage.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
			spane.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
			spane.getViewport().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

			if (e.getX() > (firstXPosition + 10) && firstXPosition != 0) {

				zoomImage.setXstart(e.getX() - firstXPosition);
				zoomImage.setYstart(e.getY() - firstYPosition);

				zoomImage.repaint();
				spane.getHorizontalScrollBar().setValue(spane.getHorizontalScrollBar().getValue() - 10);

			} else if (e.getX() < (firstXPosition - 10)) {

				spane.getHorizontalScrollBar().setValue(spane.getHorizontalScrollBar().getValue() + 10);

				zoomImage.setXstart(e.getX() - firstXPosition);
				// In this branch the Y offset is last minus current, the reverse of the rightward
				// branch.
				zoomImage.setYstart(-e.getY() + firstYPosition);

				zoomImage.repaint();
			}

			// Recorded after each left-button drag event, so the next event measures from here.
			firstXPosition = e.getX();
			firstYPosition = e.getY();
		}

	}

	@Override
	public void mouseMoved(MouseEvent e) {

	}

	/**
	 * Created once and shares the EXIF action; the text is set after setAction because that action
	 * carries no NAME.
	 */
	public JMenuItem getPropertiesItem() {

		if (propertiesItem == null) {
			propertiesItem = new JMenuItem("Properties");

			propertiesItem.setAction(getExifAction());
			propertiesItem.setText("Properties");

		}
		return propertiesItem;
	}

	public JMenuItem getOpenItem() {

		if (openItem == null) {
			openItem = new JMenuItem("Open with file manager");

			openItem.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {

					Desktop desktop = Desktop.getDesktop();

					// Runs only for an in-range index on a platform supporting Desktop OPEN. The
					// path comes from MySP.model when no calling object was given, and from images
					// otherwise.
					if (index < images.size() && index >= 0 && desktop.isSupported(Desktop.Action.OPEN)) {

						String file = null;
						if (callingObject == null)
							file = MySP.model.getElementAt(index).toString();
						else
							file = images.get(index).getAbsolutePath();
						try {
							desktop.open(new File(file));
						} catch (IOException e1) {
							e1.printStackTrace();
						}

					}
				}
			});
		}
		return openItem;
	}

	/**
	 * Toggles the EXIF panel and repaints the image. The mnemonic and accelerator show Alt+Enter
	 * in menus, while the root-pane binding handles the key itself.
	 */
	public Action getExifAction() {

		if (exifAction == null) {
			exifAction = new AbstractAction() {

				@Override
				public void actionPerformed(ActionEvent e) {
					exifPanel.setVisible(!exifPanel.isVisible());

					zoomImage.repaint();
				}
			};
			exifAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_ENTER);
			exifAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.ALT_MASK));
		}
		return exifAction;
	}

	/**
	 * Shared by the Esc binding; runs the same teardown as closing the window.
	 */
	public Action getEscAction() {
		if (escAction == null) {

			escAction = new AbstractAction() {

				@Override
				public void actionPerformed(ActionEvent e) {
					shutDown();
				}
			};
		}
		return escAction;
	}

	/**
	 * Passes 1.1 to setZoomFactor; the one instance serves the button, the popup item and the '+'
	 * key.
	 */
	public Action getZoomInAction() {

		if (zoomInAction == null) {
			zoomInAction = new AbstractAction() {

				@Override
				public void actionPerformed(ActionEvent e) {
					zoomImage.setZoomFactor(1.1);

				}
			};
			zoomInAction.putValue(Action.LARGE_ICON_KEY, imgZoomIn);
			zoomInAction.putValue(Action.SMALL_ICON, imgZoomIn16);
			zoomInAction.putValue(Action.NAME, "Zoom In");

		}
		return zoomInAction;
	}

	/**
	 * Built once. The rotate items pass 180, 90 and 270 degrees, counter-clockwise being given as
	 * 270, to RotateAction along with the zoomImage current at build time.
	 */
	public JPopupMenu getPopup() {
		if (popup == null) {

			popup = new JPopupMenu();

			popup.add(getOpenItem());

			JMenuItem zoomInMenu = new JMenuItem(getZoomInAction());
			zoomInMenu.setText("Zoom In");

			JMenuItem zoomOutMenu = new JMenuItem(getZoomOutAction());
			zoomOutMenu.setText("Zoom Out");

			popup.addSeparator();
			popup.add(zoomInMenu);
			popup.add(zoomOutMenu);
			popup.addSeparator();
			
			JMenuItem rotate180Item = new JMenuItem(new RotateAction("180°", zoomImage, 180));
			JMenuItem rotate90CWItem = new JMenuItem(new RotateAction("90° CW", zoomImage, 90));
			JMenuItem rotate90CCWItem = new JMenuItem(new RotateAction("90° CCW", zoomImage, 270));
			// Kept in a field because the F11 action sets its check mark when entering or leaving
			// full screen.
			fullScreenItem = new JCheckBoxMenuItem(getF11Action());
			fullScreenItem.setText("Full Screen");

			JMenu rotateMenu = new JMenu("Rotate");

			rotateMenu.add(rotate180Item);
			rotateMenu.add(rotate90CWItem);
			rotateMenu.add(rotate90CCWItem);

			popup.add(rotateMenu);

			popup.addSeparator();

			popup.add(getPropertiesItem());
			popup.addSeparator();
			popup.add(fullScreenItem);
		}
		return popup;
	}

	/**
	 * Passes 0.9 to setZoomFactor; shared by the button, the popup item and the '-' key.
	 */
	public Action getZoomOutAction() {

		if (zoomOutAction == null) {
			zoomOutAction = new AbstractAction() {

				@Override
				public void actionPerformed(ActionEvent e) {
					zoomImage.setZoomFactor(0.9);

				}
			};
			zoomOutAction.putValue(Action.LARGE_ICON_KEY, imgZoomOut);
			zoomOutAction.putValue(Action.SMALL_ICON, imgZoomOut16);
			zoomOutAction.putValue(Action.NAME, "Zoom Out");
		}
		return zoomOutAction;
	}

	/**
	 * Shared by the previous button and the left-arrow binding.
	 */
	public Action getPreviousAction() {
		if (previousAction == null) {
			previousAction = new AbstractAction() {

				@Override
				public void actionPerformed(ActionEvent e) {
					previous();

				}
			};
			previousAction.putValue(Action.LARGE_ICON_KEY, imgPrevious);
			previousAction.putValue(Action.NAME, "Previous");
		}
		return previousAction;
	}

	/**
	 * Shared by the next button and the right-arrow binding.
	 */
	public Action getNextAction() {

		if (nextAction == null) {
			nextAction = new AbstractAction() {

				@Override
				public void actionPerformed(ActionEvent e) {
					next();

				}
			};
			nextAction.putValue(Action.NAME, "Next");
			nextAction.putValue(Action.LARGE_ICON_KEY, imgNext);
		}
		return nextAction;
	}

	/**
	 * Toggles the overlay that shows the image count, load time and navigation areas.
	 */
	public Action getShowGlassPaneAction() {

		if (showGlassPaneAction == null) {

			showGlassPaneAction = new AbstractAction() {

				@Override
				public void actionPerformed(ActionEvent e) {
					glassPane.setVisible(!glassPane.isVisible());

				}
			};
		}
		return showGlassPaneAction;
	}

	/**
	 * A hidden toolbar means full screen, so this toggles on it. dispose() comes first in both
	 * branches because Swing allows setUndecorated only on a frame that is not displayable.
	 * Leaving restores decorations, resizing, the toolbar, the main frame and the default cursor.
	 * Entering hides the toolbar and main frame, removes decorations, takes exclusive mode and
	 * hides the cursor.
	 */
	public Action getF11Action() {
		if (f11Action == null) {
			f11Action = new AbstractAction() {

				@Override
				public void actionPerformed(ActionEvent e) {
					if (!buttonPanel.isVisible()) {

						dispose();
						setUndecorated(false);
						setResizable(true);
						device.setFullScreenWindow(null);
						zoomImage.setVisible(true);
						zoomImage.setFullScreen(false);
						buttonPanel.setVisible(true);

						if (EasyAlbum.frame != null) {
							EasyAlbum.frame.setVisible(true);
						}
						ZoomImageFrame.this.setVisible(true);
						fullScreenItem.setSelected(false);
						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						zoomImage.repaint();
					} else {

						dispose();
						buttonPanel.setVisible(false);
						zoomImage.setFullScreen(true);
						ZoomImageFrame.this.setVisible(false);
						if (EasyAlbum.frame != null) {
							EasyAlbum.frame.setVisible(false);
						}
						ZoomImageFrame.this.setUndecorated(true);
						device.setFullScreenWindow(ZoomImageFrame.this);
						zoomImage.repaint();
						fullScreenItem.setSelected(true);

						setCursor(transparentCursor);

						setVisible(true);
						repaint();
					}

				}
			};
			f11Action.putValue(Action.SMALL_ICON, imgFullScreen16);
			f11Action.putValue(Action.LARGE_ICON_KEY, imgFullScreen24);
			f11Action.putValue(Action.NAME, "Full Screen");
		}
		return f11Action;
	}

	/**
	 * Creates a non-modal, undecorated 640x480 dialog once. setLocationRelativeTo(null) then
	 * centres it on screen. Adding glassPane moves it out of this frame's root pane, since a Swing
	 * component has a single parent.
	 */
	public JDialog getDlgControl() {
		if (dlgControl == null) {
			dlgControl = new JDialog(this, "", false);

			dlgControl.setUndecorated(true);
			dlgControl.add(glassPane);
			dlgControl.setLocation(0, 0);
			dlgControl.setLocationRelativeTo(null);
			dlgControl.setSize(new Dimension(640, 480));

		}
		return dlgControl;
	}

	/**
	 * Created once with the music action; its text sits under the icon like the other toolbar
	 * buttons.
	 */
	public JButton getBtnMusic() {
		if (btnMusic == null) {
			btnMusic = new JButton(getOpenMusicAction());
			btnMusic.setVerticalTextPosition(SwingConstants.BOTTOM);
			btnMusic.setHorizontalTextPosition(SwingConstants.CENTER);

		}
		return btnMusic;
	}

	/**
	 * Replaces only the cached reference; the toolbar keeps the button added by the constructor.
	 */
	public void setBtnMusic(JButton btnMusic) {
		this.btnMusic = btnMusic;
	}

	/**
	 * Each use opens a new ChooseMP3Dialog owned by this frame.
	 */
	public Action getOpenMusicAction() {
		if (openMusicAction == null) {

			openMusicAction = new AbstractAction() {

				@Override
				public void actionPerformed(ActionEvent e) {
					new ChooseMP3Dialog(ZoomImageFrame.this);
				}
			};

			openMusicAction.putValue(Action.NAME, "Music");
			openMusicAction.putValue(Action.SMALL_ICON, imgMusic);

		}
		return openMusicAction;
	}

	/**
	 * Takes effect only if set before getBtnMusic first builds the button, as that copies the
	 * action once.
	 */
	public void setOpenMusicAction(Action openMusicAction) {
		this.openMusicAction = openMusicAction;
	}

	/**
	 * Exposes the side panel that setImageInfo refreshes after every load.
	 */
	public ExifPanel getExifPanel() {
		return exifPanel;
	}

	/**
	 * Exposes the scroll pane that mouseDragged scrolls while panning.
	 */
	public JScrollPane getSpane() {
		return spane;
	}

}

/*
 * Displays a sequence of images in an applet, with a toolbar, a caption strip, a popup menu,
 * keyboard shortcuts and a glass pane overlay. init() splits the '|'-separated src, description
 * and comment parameters into three static lists that share one position index, then builds the
 * Swing UI on the event thread. Each image URL is the document base's directory plus a src entry,
 * loaded in a SwingWorker. next() and previous() move the shared index, set the caption and start
 * a worker; its done() installs the image in the ZoomImage view only while it is still the most
 * recent worker. One action toggles full-screen mode, and it reads the current mode from the
 * toolbar's visibility.
 */
package ca.brabevel.www.jslideshow;

import ca.brabevel.www.jslideshow.action.BeginSlideShowAction;
import ca.brabevel.www.jslideshow.action.RotateAction;
import ca.brabevel.www.jslideshow.util.Utils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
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
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutionException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

import javax.swing.SwingWorker;

/**
 * Registered as the mouse, motion and key listener of its own components in buildUI.
 * ActionListener is implemented too, with dispatch by event source.
 */
public class ZoomImageFrame extends JApplet implements ActionListener,
		MouseListener, KeyListener, MouseMotionListener {

	private JButton nextButton;
	private JButton previousButton;
	private JButton zoomInButton;
	private JButton zoomOutButton;
	public JButton slideshowButton;
	private JButton exitFullScreenButton;
	private JScrollPane spane;
	public JToolBar buttonPanel;

	public ZoomImage zoomImage;
	private JButton btnMusic;
	JCheckBoxMenuItem fullScreenItem;
	Action f11Action;

	enum TYPE {
		NEXT, PREVIOUS
	}

	/**
	 * Zero-based position shared by imagessrc, imagesdesc and imagescomment. Both navigation
	 * methods and every worker's done() read it, so it must stay a valid index into all three
	 * lists.
	 */
	private int index = 0;
	JComboBox zoomCombo;
	String txt;
	boolean stopSlideShow = false;
	Timer timer;

	private JLabel lblNbImage;

	private JLabel lblDispTime;

	/**
	 * Pixel size of the last image a NextWorkerThread installed, passed to the glass pane by
	 * refreshGlassPane and mouseEntered.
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
	JPopupMenu popup;
	/**
	 * Previous drag coordinates, so mouseDragged can compare each event with the one before it.
	 */
	private int firstXPosition;

	private int firstYPosition = 0;
	private JMenuItem propertiesItem;
	private JMenuItem openItem;
	GraphicsDevice device;
	private JDialog dlgControl;
	private String sImage = null;
	BufferStrategy strategy;
	private static ImageIcon imgZoomIn;

	private static ImageIcon imgZoomIn16;

	private static ImageIcon imgZoomOut;

	private static ImageIcon imgZoomOut16;

	private static ImageIcon imgPrevious;

	private static ImageIcon imgNext;

	private static ImageIcon imgFullScreen;

	MouseAdapter mouseAdapter;
	WindowAdapter windowAdapter;
	private float time;


	private Image currentImage;

	String imgName;

	static {
		// Tells ImageIO to use its temporary-file cache when it creates image input streams.
		ImageIO.setUseCache(true);
		// The icons load once per class from the classpath, so every instance shares them. The
		// "16" variants read the same resource files as their larger counterparts.
		imgZoomIn = new ImageIcon(ZoomImageFrame.class
				.getResource("/ca/brabevel/www/jslideshow/img/gtk-zoom-in.png"));
		imgZoomIn16 = new ImageIcon(ZoomImageFrame.class
				.getResource("/ca/brabevel/www/jslideshow/img/gtk-zoom-in.png"));
		imgZoomOut = new ImageIcon(ZoomImageFrame.class
				.getResource("/ca/brabevel/www/jslideshow/img/gtk-zoom-out.png"));
		imgZoomOut16 = new ImageIcon(ZoomImageFrame.class
				.getResource("/ca/brabevel/www/jslideshow/img/gtk-zoom-out.png"));
		imgPrevious = new ImageIcon(ZoomImageFrame.class
				.getResource("/ca/brabevel/www/jslideshow/img/Back24.gif"));
		imgNext = new ImageIcon(ZoomImageFrame.class
				.getResource("/ca/brabevel/www/jslideshow/img/Forward24.gif"));
		imgFullScreen = new ImageIcon(ZoomImageFrame.class
				.getResource("/ca/brabevel/www/jslideshow/img/view-fullscreen.png"));
	}

	/**
	 * Static, so every instance in the same class loader shares these lists, and each init()
	 * replaces them.
	 */
	static ArrayList<String> imagessrc;
	static ArrayList<String> imagesdesc;
	static ArrayList<String> imagescomment;
	private static final boolean DEBUG = false;
	private DispImage dispImage;
	/**
	 * The most recently started navigation loader. Each done() compares itself against this field
	 * to drop results from loads that a later click superseded.
	 */
	private NextWorkerThread currentWorker;

	@Override
	public void init() {
		setBackground(Color.black);

		try {
			// StringTokenizer drops empty tokens, so "a.jpg||b.jpg" gives two entries and shifts
			// later positions. A missing parameter makes the constructor throw, which the catch
			// below swallows; that list and the lists after it are then not rebuilt.
			StringTokenizer stsrc = new StringTokenizer(getParameter("src"),
					"|");
			imagessrc = new ArrayList<String>();
			while (stsrc.hasMoreTokens()) {
				imagessrc.add(stsrc.nextToken());
			}

			StringTokenizer stdesc = new StringTokenizer(
					getParameter("description"), "|");
			imagesdesc = new ArrayList<String>();
			while (stdesc.hasMoreTokens()) {
				imagesdesc.add(stdesc.nextToken());
			}

			StringTokenizer stcomment = new StringTokenizer(
					getParameter("comment"), "|");
			imagescomment = new ArrayList<String>();
			while (stcomment.hasMoreTokens()) {
				imagescomment.add(stcomment.nextToken());
			}

		} catch (ArrayIndexOutOfBoundsException e) {
		} catch (Exception e) {

		}
		// Only a case-insensitive "true" sets the flag; an absent or other value leaves it false.
		String sPreLoadImages = getParameter("preloadImages");
		if ((sPreLoadImages != null)
				&& (sPreLoadImages.equalsIgnoreCase("true"))) {
			preLoadImages = true;
		}
		if (System.getSecurityManager() != null) {
			System.out.println(System.getSecurityManager());
		}
		try {
			// invokeAndWait blocks init() until the whole UI has been built on the event dispatch
			// thread. A failure setting the system look and feel is ignored, so the default one
			// stays.
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					try {
						UIManager.setLookAndFeel(UIManager
								.getSystemLookAndFeelClassName());
					} catch (Exception e) {
					}
					createAndShowGUI();
				}
			});
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	private void createAndShowGUI() {
		buildUI();
	}

	@Override
	public void setSize(int width, int height) {
		if (zoomImage != null) {
			Dimension d = new Dimension(width, height);
			super.setSize(width, height);
			super.setMaximumSize(d);
			zoomImage.setScreenWidth(width);
			zoomImage.setScreenHeight(height - dispImage.getHeight());
			zoomImage.repaint();
			validate();
		}
	}

	@Override
	public void destroy() {
		shutDown();
	}

	private void buildUI() {
		long start = System.currentTimeMillis();
		// zoomImage must exist before the worker below runs, because its done() writes to it.
		zoomImage = new ZoomImage(null);
		zoomImage.addMouseMotionListener(this);
		zoomImage.setOpaque(true);
		zoomImage.setFocusable(true);
		zoomImage.setZoomFactor(1.0d);
		System.out.println("Out");

		new SwingWorker<Image, Void>() {
			@Override
			protected Image doInBackground() throws Exception {
				// Keeps the document base up to its last '/' and appends the src token; a base
				// ending in /gallery/page.html with token a.jpg yields a URL ending in
				// /gallery/a.jpg.
				String file = getDocumentBase().toString().substring(
						0,
						getDocumentBase().toString().lastIndexOf("/"))
						+ "/" + imagessrc.get(index);
				return Utils.loadImgFromURL(file);
			}

			protected void done() {
				// next() or previous() already started a later load
				if (currentWorker != null) {
					return;
				}
				try {
					Image i = get();
					zoomImage.setUpDimensions(i);

					zoomImage.setImage(i);
					currentImage = i;
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			}
		}.execute();

		dispImage = new DispImage("");
		dispImage.setPreferredSize(new Dimension(240, 35));

		if (sImage != null) {
			imgName = sImage.substring(sImage.lastIndexOf(File.separator) + 1);
		}

		// The first caption comes from the description list, while next() and previous() later
		// take captions from the comment list.
		dispImage.setText(imagesdesc.get(0));

		GraphicsEnvironment ge = GraphicsEnvironment
				.getLocalGraphicsEnvironment();
		device = ge.getDefaultScreenDevice();

		windowAdapter = new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				shutDown();
			}
		};

		glassPane = new MyGlassPane();
		// Clicks on the glass pane go to next() or previous() when they land in the arrow
		// rectangles that the pane reports.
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
		addKeyListener(this);
		getContentPane().setLayout(new GridBagLayout());
		buttonPanel = new JToolBar();
		previousButton = new JButton(getPreviousAction());
		previousButton.setIcon(imgPrevious);
		removeMargin(previousButton);
		nextButton = new JButton(getNextAction());
		nextButton.setIcon(imgNext);
		removeMargin(nextButton);
		zoomInButton = new JButton();
		zoomInButton.setAction(getZoomInAction());
		removeMargin(zoomInButton);

		DefaultComboBoxModel model = new DefaultComboBoxModel();
		model.addElement("Actual Size");
		model.addElement("Fit to screen");
		// Adds 20%, 40% … 400%: twenty entries after the two named ones, so combo index 1 is "Fit
		// to screen".
		for (int i = 20; i <= 400; i += 20) {
			model.addElement(i + "%");
		}

		zoomCombo = new JComboBox(model);
		// This runs before the listener below is attached, so this initial selection fires no
		// event into it.
		zoomCombo.setSelectedIndex(1);

		zoomCombo.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				String str = zoomCombo.getSelectedItem().toString();
				if (str.equals("Fit to screen")) {
					zoomImage.setFitToScreen(true);
				} else if (str.equals("Actual Size")) {
					zoomImage.setFitToScreen(false);
					zoomImage.setZoomFactor(1.0d);
				}

				else {
					zoomImage.setFitToScreen(false);
					// Strips the trailing '%' and scales to a fraction, so "140%" becomes 1.4f.
					zoomImage.setPercentage(Float.parseFloat(str.substring(0,
							str.length() - 1)) / 100.0f);
				}
			}
		});

		slideshowButton = new JButton();
		// Receives the current stopSlideShow value and this frame, so the action can drive
		// navigation. shutDown later stops it through setStopSlideShow.
		beginSlideShowAction = new BeginSlideShowAction(stopSlideShow, this);
		slideshowButton.setAction(beginSlideShowAction);
		slideshowButton.setIcon(BeginSlideShowAction.imgStartSlideshow);
		removeMargin(slideshowButton);
		infoAction = new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent e) {
			}
		};

		zoomOutButton = new JButton(getZoomOutAction());
		removeMargin(zoomOutButton);
		exitFullScreenButton = new JButton();

		buttonPanel.setLayout((new GridBagLayout()));

		lblNbImage = new JLabel();
		lblNbImage.setPreferredSize(new Dimension(60, 20));
		lblNbImage.setSize(new Dimension(60, 20));
		lblNbImage.setMinimumSize(new Dimension(60, 20));

		lblDispTime = new JLabel();
		lblDispTime.setPreferredSize(new Dimension(50, 20));

		GridBagConstraints pc = new GridBagConstraints();

		pc.gridx = 0;
		pc.gridy = 0;
		buttonPanel.add(previousButton, pc);
		pc.gridx = 1;
		pc.gridy = 0;
		// This inset stays in the reused constraints, so every later toolbar item gets the
		// 10-pixel left gap until it is reassigned.
		pc.insets = new Insets(0, 10, 0, 0);
		buttonPanel.add(nextButton, pc);
		pc.gridx = 2;
		pc.gridy = 0;
		buttonPanel.add(zoomOutButton, pc);
		pc.gridx = 3;
		pc.gridy = 0;
		buttonPanel.add(zoomInButton, pc);
		pc.gridx = 4;
		buttonPanel.add(zoomCombo, pc);
		pc.gridx = 5;
		buttonPanel.add(slideshowButton, pc);
		pc.insets = new Insets(0, 20, 0, 0);
		pc.gridx = 6;
		buttonPanel.add(lblNbImage, pc);
		pc.gridx = 7;
		pc.insets = new Insets(0, 10, 0, 0);
		buttonPanel.add(lblDispTime, pc);

		pc.gridx = 8;
		buttonPanel.add(exitFullScreenButton, pc);
		exitFullScreenButton.setAction(getF11Action());
		removeMargin(exitFullScreenButton);

		// This must follow the getZoomInAction and getZoomOutAction calls and the creation of
		// beginSlideShowAction, because the bindings read those fields directly.
		setUpKeys();
		// Only downward wheel rotation (a positive value) advances; upward rotation does nothing.
		MouseWheelListener mwl = new MouseWheelListener() {
			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				if (e.getWheelRotation() > 0) {
					next();
				}
			}
		};
		addMouseWheelListener(mwl);
		// These run while the first image may still be loading in the background, so they hold
		// whatever size the view reports at this point.
		imgWidth = zoomImage.getIWidth();
		imgHeight = zoomImage.getIHeight();
		buttonPanel.addMouseWheelListener(mwl);
		zoomImage.addMouseWheelListener(mwl);
		spane = new JScrollPane(zoomImage);
		spane.setPreferredSize(new Dimension(640, 440));
		GridBagConstraints c = new GridBagConstraints();
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 2.0d;
		c.weighty = 2.0d;
		c.insets = new Insets(0, 0, 0, 0);
		getContentPane().add(zoomImage, c);
		c.gridx = 2;
		c.gridy = 0;
		c.gridheight = 1;

		c.weightx = 0.25;
		c.weighty = 1.0d;
		c.fill = GridBagConstraints.BOTH;

		c.gridx = 0;
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 1;
		c.weightx = 0.0d;
		c.weighty = 0.0d;
		c.gridwidth = 3;
		c.insets = new Insets(0, 0, 0, 0);
		c.fill = GridBagConstraints.BOTH;
		getContentPane().add(dispImage, c);

		c.weightx = 2.0d;
		c.weighty = 0.0d;
		c.gridwidth = 3;
		c.gridy = 2;
		c.insets = new Insets(0, 0, 0, 0);
		c.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(buttonPanel, c);

		setVisible(true);

		// getPopup also creates fullScreenItem, which the full-screen action updates, so the popup
		// must be built before that action can fire.
		zoomImage.setComponentPopupMenu(getPopup());

		zoomImage.addMouseListener(this);
		requestFocusInWindow();
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		// Speed 0 because no load has been timed yet; this shows position 1 of the list's size.
		refreshGlassPane(0.0f);
		System.out.println(System.currentTimeMillis() - start);
	}

	private void removeMargin(JButton btn) {
		btn.setMargin(new Insets(0, 0, 0, 0));
	}

	private void setUpKeys() {
		// WHEN_IN_FOCUSED_WINDOW bindings on the root pane fire wherever focus sits in the window.
		// Each keystroke maps to a name, and that name maps to an action.
		KeyStroke left = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0);
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(left,
				"leftArrow");
		getRootPane().getActionMap().put("leftArrow", getPreviousAction());

		KeyStroke esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.put(esc, "escArrow");
		getRootPane().getActionMap().put("escArrow", getEscAction());

		KeyStroke f5 = KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0);
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.put(f5, "f5");
		getRootPane().getActionMap().put("f5", beginSlideShowAction);

		// The char form creates a KEY_TYPED stroke, so it follows the typed character rather than
		// a physical key code.
		KeyStroke f = KeyStroke.getKeyStroke('f');
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.put(f, "f");
		getRootPane().getActionMap().put("f", getF11Action());

		KeyStroke plus = KeyStroke.getKeyStroke('+');
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.put(plus, "+");
		getRootPane().getActionMap().put("+", zoomInAction);

		KeyStroke minus = KeyStroke.getKeyStroke('-');
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(minus,
				"-");
		getRootPane().getActionMap().put("-", zoomOutAction);

		KeyStroke f10 = KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0);
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(f10,
				"f10");
		getRootPane().getActionMap().put("f10", getShowGlassPaneAction());

		// Alt+Enter matches the accelerator that getExifAction declares on the same action.
		KeyStroke altEnter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,
				java.awt.Event.ALT_MASK);
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				altEnter, "altEnter");
		getRootPane().getActionMap().put("altEnter", getExifAction());

		KeyStroke right = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0);
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(right,
				"rightArrow");
		getRootPane().getActionMap().put("rightArrow", getNextAction());

	}

	@Override
	public void stop() {
		super.stop();
	}

	/**
	 * This runs from destroy() and window closing, and every listener and action is
	 * detached. Fields are nulled as it goes, so any code that runs after it and touches the image
	 * view or the buttons will throw. zoomInButton is not nulled, so its second setAction(null)
	 * still succeeds.
	 */
	private void shutDown() {
		// Window closing and destroy() can both reach this, and the first call has already shut down.
		if (zoomImage == null) {
			return;
		}
		previousButton.removeKeyListener(this);
		nextButton.removeKeyListener(this);
		removeKeyListener(this);
		zoomCombo.removeActionListener(this);
		exitFullScreenButton.removeActionListener(this);
		zoomImage.removeMouseListener(this);
		zoomImage.removeMouseMotionListener(this);
		zoomImage.setFullScreen(false);
		zoomImage.setImage(null);
		glassPane.removeMouseListener(mouseAdapter);
		slideshowButton.setAction(null);
		nextButton.setAction(null);
		previousButton.setAction(null);
		zoomInButton.setAction(null);
		zoomOutButton.setAction(null);
		exitFullScreenButton.setAction(null);
		zoomImage = null;
		previousButton = null;
		nextButton = null;
		exitFullScreenButton = null;
		zoomInButton.setAction(null);
		zoomInAction = null;
		glassPane = null;
		// Stops any running slideshow so its timer does not call next() against nulled fields.
		beginSlideShowAction.setStopSlideShow(true);
		setVisible(false);
		// Leaves exclusive full-screen mode if the window had it.
		device.setFullScreenWindow(null);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Dispatch is by event source. A click from the exit-full-screen button only hides the
		// toolbar, and any other source is ignored.
		if (e.getSource().equals(nextButton)) {
			next();
		} else if (e.getSource().equals(exitFullScreenButton)) {
			try {
				try {
					buttonPanel.setVisible(false);
				} catch (Exception ed) {
					ed.printStackTrace();
				}
			} finally {
			}
		}
	}

	public boolean next() {
		boolean retVal = false;
		// Navigation stops at the last image: with three images and index 2 the test fails,
		// nothing changes and false is returned.
		if (index < imagessrc.size() - 1 && index >= 0) {
			retVal = true;
			// A hidden toolbar means full-screen mode, where the wait cursor is skipped.
			if (buttonPanel.isVisible()) {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			}
			long start = System.currentTimeMillis();
			zoomImage.setImage(null);
			String file = null;
			imgName = "";
			index++;
			dispImage.setText(imagescomment.get(index));
			file = getDocumentBase().toString().substring(
					0,
					getDocumentBase().toString().lastIndexOf("/"))
					+ "/" + imagessrc.get(index);
			imgName = file;
			// Loading happens off the event thread. The old image has already been cleared, so the
			// view stays empty until done() installs the new one. Several quick calls can start
			// several workers, and only the most recent one installs its image.
			currentWorker = new NextWorkerThread(retVal, file, start);
			currentWorker.execute();
		}
		return retVal;
	}

	private void refreshGlassPane(float speed) {
		glassPane.setImgWidth(imgWidth);
		glassPane.setImgHeight(imgHeight);
		glassPane.setSpeed(speed);
		// The glass pane gets a one-based position, so index 0 shows as image 1.
		glassPane.setImage(index + 1);
		glassPane.setTotalImages(imagessrc.size());
		getGlassPane().repaint();
	}

	public void previous() {
		long start = System.currentTimeMillis();
		boolean retVal;
		retVal = false;
		// Unlike next(), this path returns no result and keeps the current image on screen until
		// the worker replaces it.
		if (index <= imagessrc.size() && index >= 0) {
			retVal = true;
			if (buttonPanel.isVisible()) {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			}

			String file = null;
			// wrap around from the first image to the last one
			if (index == 0) {
				// With three images, index 0 becomes 3 here and then 2 after the decrement below.
				index = imagessrc.size();
			}
			index--;
			dispImage.setText(imagescomment.get(index));
			file = getDocumentBase().toString().substring(
					0,
					getDocumentBase().toString().lastIndexOf("/"))
					+ "/" + imagessrc.get(index);
			currentWorker = new NextWorkerThread(retVal, file, start);
			currentWorker.execute();
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// A left double-click toggles full screen through the same action as F11, 'f' and the menu
		// item.
		if (e.getClickCount() == 2) {
			if (SwingUtilities.isLeftMouseButton(e)) {
				f11Action.actionPerformed(null);
			}
		}
		Utils.setDefaultCursor();
	}

	@Override
	public void mousePressed(MouseEvent event) {
	}

	@Override
	public void mouseReleased(MouseEvent event) {

	}

	@Override
	public void mouseEntered(MouseEvent me) {
		// Entering within 100 pixels of the bottom edge, where the toolbar and caption sit, pushes
		// the current image size to the glass pane.
		if (me.getY() > getHeight() - 100) {
			glassPane.setImgWidth(imgWidth);
			glassPane.setImgHeight(imgHeight);
		}
		// Restores full opacity, in case the view was drawn semi-transparent.
		if (zoomImage.getAlphaComposite() != 1.0f) {
			zoomImage.setAlphaComposite(1.0f);
		}
		zoomImage.repaint();
	}

	@Override
	public void mouseExited(MouseEvent event) {
	}

	@Override
	public void keyTyped(KeyEvent event) {
	}

	@Override
	public void keyPressed(KeyEvent e) {

		// The 'i' check runs first, by character, and the space bar is then matched by key code.
		if (e.getKeyChar() == 'i') {
			getExifAction().actionPerformed(null);
		} else {
			switch (e.getKeyCode()) {
			case KeyEvent.VK_SPACE:
				next();
				break;
			}
		}

	}

	@Override
	public void keyReleased(KeyEvent event) {

	}

	public boolean isLast() {
		// Compares the index with the list size rather than the last valid position.
		return index == imagessrc.size();
	}

	@Override
	public void mouseDragged(MouseEvent e) {

		if (SwingUtilities.isLeftMouseButton(e)) {
			zoomImage.setCursor(Cursor
					.getPredefinedCursor(Cursor.HAND_CURSOR));
			spane.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			spane.getViewport().setCursor(
					Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			// A 10-pixel dead zone around the previous x means small moves do nothing. Rightward
			// drags also need a nonzero previous x, so the first drag event after startup only
			// records its position.
			if (e.getX() > firstXPosition + 10 && firstXPosition != 0) {
				// Example: previous x 100, current x 115 gives an x start offset of 15 and scrolls
				// the horizontal bar back by 10.
				zoomImage.setXstart(e.getX() - firstXPosition);
				zoomImage.setYstart(e.getY() - firstYPosition);
				zoomImage.repaint();
				spane.getHorizontalScrollBar().setValue(
						spane.getHorizontalScrollBar().getValue() - 10);
			} else if (e.getX() < firstXPosition - 10) {
				spane.getHorizontalScrollBar().setValue(
						spane.getHorizontalScrollBar().getValue() + 10);
				zoomImage.setXstart(e.getX() - firstXPosition);
				zoomImage.setYstart(-e.getY() + firstYPosition);
				zoomImage.repaint();

			}
			// The position is recorded after every left-button drag event, so each offset is
			// measured from the last event rather than from the press point.
			firstXPosition = e.getX();
			firstYPosition = e.getY();
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {

	}

	public JMenuItem getPropertiesItem() {
		if (propertiesItem == null) {
			propertiesItem = new JMenuItem("Properties");
			// setAction copies the action's name onto the item, so the text is set again
			// afterwards.
			propertiesItem.setAction(getExifAction());
			propertiesItem.setText("Properties");
		}
		return propertiesItem;
	}

	public Action getExifAction() {
		if (exifAction == null) {
			exifAction = new AbstractAction() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Only repaints the view; the action carries Alt+Enter as both mnemonic and
					// accelerator.
					zoomImage.repaint();
				}
			};
			exifAction.putValue(AbstractAction.MNEMONIC_KEY, KeyEvent.VK_ENTER);
			exifAction.putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke
					.getKeyStroke(KeyEvent.VK_ENTER, java.awt.Event.ALT_MASK));
		}
		return exifAction;
	}

	public Action getEscAction() {
		if (escAction == null) {
			escAction = new AbstractAction() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Delegates to the full-screen toggle, so Escape flips the mode in whichever
					// direction the toolbar visibility indicates.
					f11Action.actionPerformed(null);
				}
			};
		}
		return escAction;
	}

	public Action getZoomInAction() {
		if (zoomInAction == null) {
			zoomInAction = new AbstractAction() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Passes a fixed 1.1 factor to the view; zoom-out passes 0.9. How the view
					// applies it lives in ZoomImage.
					zoomImage.setZoomFactor(1.1d);
				}
			};
			zoomInAction.putValue("SmallIcon", imgZoomIn16);
		}
		return zoomInAction;
	}

	public JPopupMenu getPopup() {
		if (popup == null) {
			popup = new JPopupMenu();
			JMenuItem zoomInMenu = new JMenuItem(getZoomInAction());
			zoomInMenu.setText("Zoom In");
			JMenuItem zoomOutMenu = new JMenuItem(getZoomOutAction());
			zoomOutMenu.setText("Zoom Out");
			popup.add(zoomInMenu);
			popup.add(zoomOutMenu);
			popup.addSeparator();
			// Counter-clockwise 90° is passed as 270 degrees. All three rotate items act on the
			// zoomImage instance captured when the popup is first built.
			JMenuItem rotate180Item = new JMenuItem(new RotateAction("180\u00b0",zoomImage,180.0d));
			JMenuItem rotate90CWItem = new JMenuItem(new RotateAction("90\u00b0 CW",zoomImage,90.0d));
			JMenuItem rotate90CCWItem = new JMenuItem(new RotateAction("90\u00b0 CCW",zoomImage,270.0d));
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

	public Action getZoomOutAction() {
		if (zoomOutAction == null) {
			zoomOutAction = new AbstractAction() {

				@Override
				public void actionPerformed(ActionEvent e) {
					zoomImage.setZoomFactor(0.9d);
				}
			};
			zoomOutAction.putValue("SmallIcon", imgZoomOut16);
		}
		return zoomOutAction;
	}

	public Action getPreviousAction() {
		if (previousAction == null) {
			previousAction = new AbstractAction() {

				@Override
				public void actionPerformed(ActionEvent e) {
					previous();
				}
			};
		}
		return previousAction;
	}

	public Action getNextAction() {
		if (nextAction == null) {
			nextAction = new AbstractAction() {

				@Override
				public void actionPerformed(ActionEvent e) {
					next();

				}
			};
		}
		return nextAction;
	}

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
	 * Loads one image URL off the event thread and installs it on completion, timing the load from
	 * the start value its caller captured.
	 */
	class NextWorkerThread extends SwingWorker<Image, Void> {

		boolean val;
		private String file;
		long start = 0l;

		public NextWorkerThread(boolean b, String url, long start) {
			val = b;
			file = url;
			this.start = start;
		}

		@Override
		protected void done() {
			// Only the latest navigation worker may touch the view. Earlier ones finish silently,
			// even when their load succeeded.
			if (this != currentWorker) {
				return;
			}
			try {
				Image image = get();
				if (image != null) {

					currentImage = image;
					imgWidth = image.getWidth(null);
					imgHeight = image.getHeight(null);
					System.out.println(imgWidth + ":" + imgHeight);
					zoomImage.setUpDimensions(image);
					zoomImage.setImage(image);

					// The index is read at completion, not when this worker started. That matches
					// because only the current worker gets this far; for example, index 2 of 5
					// shows "3/5".
					lblNbImage.setText(index + 1 + "/" + imagessrc.size());
					// Elapsed milliseconds become seconds, so 1530 ms is shown as 1.53.
					lblDispTime.setText(String.valueOf((System
							.currentTimeMillis() - start) / 1000f));
					refreshGlassPane((System.currentTimeMillis() - start) / 1000f);
					val = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				val = false;
			} finally {
				// The cursor resets even when the image was null or the load threw, undoing the
				// wait cursor that next() and previous() set.
				if (buttonPanel.isVisible()) {
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}
		}

		@Override
		protected Image doInBackground() throws Exception {
			return Utils.loadImgFromURL(file);
		}

	}

	/**
	 * The field initializer runs when the object is constructed, before init(), so init's
	 * assignment is not overwritten.
	 */
	private boolean preLoadImages = false;

	public Action getF11Action() {
		if (f11Action == null) {
			f11Action = new AbstractAction() {

				@Override
				public void actionPerformed(ActionEvent e) {

					// Toolbar visibility is the mode flag: hidden means full screen, so this
					// branch restores windowed mode and unchecks the menu item.
					if (!buttonPanel.isVisible()) {
						device.setFullScreenWindow(null);
						zoomImage.setVisible(true);
						zoomImage.setFullScreen(false);
						buttonPanel.setVisible(true);
						setVisible(true);
						fullScreenItem.setSelected(false);
						setCursor(Cursor
								.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						zoomImage.repaint();

					} else {
						// Entering full screen hides the toolbar and tells the view to take the
						// space. The hide/show of the applet around the repaint forces a fresh
						// layout.
						buttonPanel.setVisible(false);
						zoomImage.setFullScreen(true);
						setVisible(false);

						zoomImage.repaint();
						fullScreenItem.setSelected(true);

						setVisible(true);
						repaint();

					}
				}
			};
			f11Action.putValue("SmallIcon", imgFullScreen);
		}
		return f11Action;
	}

	public JDialog getDlgControl() {
		if (dlgControl == null) {
			dlgControl = new JDialog();
			dlgControl.setUndecorated(true);
			// Reparents the glass pane into an undecorated dialog of 640 by 480.
			// setLocationRelativeTo(null) then centers it on the screen.
			dlgControl.add(glassPane);
			dlgControl.setLocation(0, 0);
			dlgControl.setLocationRelativeTo(null);

			dlgControl.setSize(new Dimension(640, 480));
		}
		return dlgControl;
	}

	public JButton getBtnMusic() {
		if (btnMusic == null) {
			btnMusic = new JButton(getOpenMusicAction());

		}
		return btnMusic;
	}

	@Override
	public String getAppletInfo() {
		// Returns a fixed informational string for the applet's info query.
		return "Copyright (c) Sam Example June 21, 2009. All rights reserved.";
	}

	public void setBtnMusic(JButton btnMusic) {
		this.btnMusic = btnMusic;
	}

	/**
	 * The action only carries the "Music" label; its handler does nothing.
	 */
	public Action getOpenMusicAction() {
		if (openMusicAction == null) {
			openMusicAction = new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
				}
			};
			openMusicAction.putValue(Action.NAME, "Music");
		}
		return openMusicAction;
	}

	public void setOpenMusicAction(Action openMusicAction) {
		this.openMusicAction = openMusicAction;
	}

	public JScrollPane getSpane() {
		return spane;
	}

	public Image getCurrentImage() {
		return currentImage;
	}

	/**
	 * @return the imgName
	 */
	public String getImgName() {
		// Returns the part after the last '/', so a name ending in /gallery/a.jpg gives "a.jpg",
		// and a name with no '/' comes back whole. imgName must be non-null.
		int slashIndex = imgName.lastIndexOf('/');
		return imgName.substring(slashIndex + 1);
	}

	/**
	 * @param imgName
	 *            the imgName to set
	 */
	public void setImgName(String imgName) {
		this.imgName = imgName;
	}

}

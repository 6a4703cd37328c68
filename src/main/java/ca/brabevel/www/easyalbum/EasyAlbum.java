/*
 * Starts the application and builds its main window. main either opens one image given on the
 * command line directly in a ZoomImageFrame, or loads the saved HTML properties and then, on the
 * event thread, applies the look and feel and calls createAndShowGUI. createAndShowGUI sets the
 * static frame first and only then constructs the EasyAlbum panel, whose constructor uses that
 * frame. The panel assembles the toolbar, the Pictures, Layout and File manager tabs and a status
 * bar, and adds a tray icon where supported. Static fields such as frame, lblStatus and the shared
 * listeners let other classes reach these parts.
 */
package ca.brabevel.www.easyalbum;

import ca.brabevel.www.easyalbum.Panel.AlbumManagerPanel;
import ca.brabevel.www.easyalbum.Panel.CSSTablePanel;
import ca.brabevel.www.easyalbum.Panel.ImageBorderPanel;
import ca.brabevel.www.easyalbum.Panel.ListIconPanel;
import ca.brabevel.www.easyalbum.Panel.PropertiesPanel;
import ca.brabevel.www.easyalbum.util.SingleContextMenu;
import ca.brabevel.www.easyalbum.util.Utils;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.util.Collections;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.jdesktop.swingx.JXStatusBar;

/**
 * 
 * Main class of EasyAlbum
 * 
 *
 */
public class EasyAlbum extends JPanel implements ItemListener {

	private static final long serialVersionUID = 1L;
	public static JFrame frame;
	public static JLabel lblStatus;
	public JPanel bigPanel;
	public JPanel tfPanel;
	public JPanel labelPanel;
	public JPanel CSSPanel;
	public JPanel plist;
	public JPanel CSSTable;
	Image image;
	String cres;
	JDialog dialog;
	static JLabel ltop, lbottom, lright, lall, lleft, borderwidth, ltypeborder,
			typeborder;
	String cwidth, typeTable, widthTable;
	JLabel label;
	JColorChooser cc, ccTable;
	RenderedImage img;
	boolean firstTime = true;
	JTextArea exifArea;
	Dimension buttonSize = new Dimension(96, 25);
	/**
	 * One listener instance is shared by the whole program and handed out through
	 * getActionListener.
	 */
	static MyActionListener actionListener = new MyActionListener();
	static MyMouseListener myMouseListener = new MyMouseListener();

	JComboBox fontNameCombo;
	public static final Image icon = new ImageIcon(EasyAlbum.class.getResource("img/icon.png")).getImage();
	/**
	 * Set by main when a command-line image was opened, which skips building the album window.
	 */
	public static boolean passed = false;
	MyToolBar myToolBar;
	SystemTray systemTray;
	@SuppressWarnings("rawtypes")
	static ListIconPanel listIconPanel;
	private JXStatusBar statusBar;
	@SuppressWarnings("unused")
	private static final SingleContextMenu singContextMenu = new SingleContextMenu();
   
	/**
	 * Creates the main panel with its toolbar, tabs and status bar
	 */
	public EasyAlbum() {

		setLayout(new BorderLayout());
		JTabbedPane tabbedPane = new JTabbedPane();

		// Reads the static frame, so createAndShowGUI must assign frame before creating this
		// panel.
		Container cp = frame.getContentPane();
		cp.setLayout(new BorderLayout());
		// Must be created before getStatusBar runs at the end of the constructor, because the
		// status bar adds this label.
		lblStatus = new JLabel();
		lblStatus.setAlignmentX(JLabel.RIGHT_ALIGNMENT);
		lblStatus.setText("   ");
		lblStatus.addMouseListener(myMouseListener); 

		// CENTER ==============================================================================
        JPanel borders = new JPanel();
		
		borders.setLayout(new GridBagLayout());
		
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;

		gbc.gridheight = 1;
		// Row 0 has weighty 1.0 and row 1 has 0.5, so the properties panel takes two thirds of any
		// extra height and the two panels below share the rest.
		gbc.weightx = 0.5;
		gbc.weighty = 1.0;

		gbc.fill = GridBagConstraints.BOTH;
		// Spanning two columns puts the properties panel over both the CSS table panel and the
		// border panel.
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.WEST;
		// Because gbc is reused and the insets are never reset, all three panels keep this
		// 10-pixel right margin.
		gbc.insets = new Insets(0, 0, 0, 10);
		borders.add(new PropertiesPanel(), gbc);

		gbc.weightx = 0.5;
		gbc.weighty = 0.5;
		gbc.fill = GridBagConstraints.BOTH;

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		borders.add(new CSSTablePanel(), gbc);

		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridheight = 1;

		borders.add(new ImageBorderPanel(), gbc);

		exifArea = new JTextArea(4, 60);
		exifArea.setEditable(false);
		
		AlbumManagerPanel albumManagerPanel = new AlbumManagerPanel();
		
		borders.setBorder(null);
		listIconPanel = new ListIconPanel();
		
		tabbedPane.add("Pictures", listIconPanel);
		tabbedPane.add("Layout", borders);
		tabbedPane.add("File manager", albumManagerPanel);
		
		myToolBar = new MyToolBar();
		add(myToolBar, BorderLayout.NORTH);
		add(tabbedPane, BorderLayout.CENTER);
		add(getStatusBar(), BorderLayout.SOUTH);
		
		// Called only for its side effect: it adds the tray icon once and caches the tray in
		// systemTray.
		getSystemTray();
		
	}
 
	public JXStatusBar getStatusBar() {
		// Created lazily so repeated calls return the same bar; FILL lets lblStatus stretch across
		// its full width.
		if (statusBar == null) {
			statusBar = new JXStatusBar();
			JXStatusBar.Constraint c1 = new JXStatusBar.Constraint(
					JXStatusBar.Constraint.ResizeBehavior.FILL);
			statusBar.add(lblStatus, c1);
		}
		return statusBar;
	}

	/**
	 * This enables any "disabled" listener
	 */
	public static void enableListeners(){
		// Only usable after the main panel has been built, since listIconPanel is assigned in the
		// EasyAlbum constructor.
		listIconPanel.addListeners();
	}
	
	public static void main(final String[] args) {
		
		// Only the first argument is used. Directories and files whose extension from
		// Utils.getExtension is not one of these lower-case names fall through to normal startup.
		if (args.length != 0) { // an image file given as argument is opened directly
			File file = new File(args[0]);
			if (!file.isDirectory()) {
				String extension = Utils.getExtension(file);
				if (extension.equals("gif") || extension.equals("jpeg")
						|| extension.equals("jpg") || extension.equals("png") || extension.equals("bmp")) {
					Image image = null;
					try {
						// If reading fails, image stays null and is still handed to
						// ZoomImageFrame.
						image = ImageIO.read(file);
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {

						// The single-image viewer uses the system look and feel; normal startup
						// uses the one from HTMLProperties.
						UIManager.setLookAndFeel(UIManager
								.getSystemLookAndFeelClassName());
					} catch (Exception e) {
						System.out.println("Unable to set LAF");
					}
					
					final Image img = image;
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// frame is still null on this path, because createAndShowGUI is not
							// run when an image was passed.
							new ZoomImageFrame(img, file.toString(), true, frame, Collections.singletonList(file));
						}
					});
					// Set on the main thread before the check below, so the album window is never
					// built in this case.
					passed = true;

				}
			}
		}
		
		if (!passed) {
			final HTMLProperties htmlProperties = new HTMLProperties();
			// Loaded before the Runnable is queued, so HTMLProperties.getLookAndFeel can use the
			// loaded values.
			htmlProperties.loadProperties();

			SwingUtilities.invokeLater(new Runnable() {

				public void run() {
					try {

						UIManager.setLookAndFeel(HTMLProperties
								.getLookAndFeel());

						// The Tahoma 11 text area font is set only when the OS name contains
						// "windows", and only if setting the look and feel did not throw first.
						if (System.getProperty("os.name").toLowerCase().indexOf(
								"windows") >= 0) {
							UIManager.put("TextArea.font", new Font("Tahoma",
									Font.PLAIN, 11));
						}

					} catch (Exception e) {
					}

					JFileChooser fc = new JFileChooser();

					EasyAlbum.createAndShowGUI();


				}
			});
		}
	}

	// Create and show GUI -- a frame
	public static void createAndShowGUI() {
		frame = new JFrame();
		// DO_NOTHING_ON_CLOSE hands closing over to the window listener below, so the window stays
		// open unless canExit confirms.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		// Tabbed pane appearance
		UIManager.put("TabbedPane.contentBorderInsets", new Insets(0, 0, 0, 0));
		UIManager.put("TabbedPane.highlight", new Color(255, 0, 0));
		
		// Create albumPanel
		EasyAlbum albumPanel = new EasyAlbum();

		frame.setContentPane(albumPanel);
		// Create MyMenu
		MyMenu myMenu = new MyMenu(albumPanel);
		frame.setJMenuBar(myMenu);

		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				if (canExit()) {
					System.exit(0);
				}
			}
		});
		
		frame.setMinimumSize(new Dimension(850, 480));
		frame.setTitle("EasyAlbum");

		frame.setIconImage(icon);

		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	public static boolean canExit() {
		int res = JOptionPane
				.showConfirmDialog(EasyAlbum.frame,
						"Are you sure you want to close EasyAlbum?",
						"Exit EasyAlbum", JOptionPane.YES_NO_OPTION);
		// Only YES_OPTION returns true; "No" or closing the prompt keeps the application running.
		if (res == JOptionPane.YES_OPTION) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the clipboard's text, or null when it is empty, holds no text or cannot be read.
	 */
	public static String getClipboard() {

		Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard()
				.getContents(null);
		try {
			if (t != null && t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				return (String) t.getTransferData(DataFlavor.stringFlavor);
			}
		} catch (UnsupportedFlavorException e) {
		} catch (IOException e) {
		}
		return null;
	}

	/**
	 * Prints each available clipboard flavour to standard output and then, like getClipboard,
	 * returns only string content or null.
	 */
	public static String getImgClipboard() {

		Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard()
				.getContents(null);

		DataFlavor[] dataFlavors = Toolkit.getDefaultToolkit()
				.getSystemClipboard().getAvailableDataFlavors();
		for (DataFlavor dataFlavor : dataFlavors) {
			System.out.println(dataFlavor);
		}
		try {
			if (t != null && t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				return (String) t.getTransferData(DataFlavor.stringFlavor);
			}
		} catch (UnsupportedFlavorException e) {
		} catch (IOException e) {
		}
		return null;
	}

	public void itemStateChanged(ItemEvent e) {
		e.getStateChange();
	}

	public static JFrame getFrame() {
		return frame;
	}

	public static void setFrame(JFrame frame) {
		EasyAlbum.frame = frame;
	}

	public static MyActionListener getActionListener() {
		return actionListener;
	}

	public static MyMouseListener getMyMouseListener() {
		return myMouseListener;
	}

	public SystemTray getSystemTray() {
		if (systemTray == null) {
			// When the tray is unsupported, systemTray stays null and every later call checks
			// support again.
			if (SystemTray.isSupported()) {
				SystemTray tray = SystemTray.getSystemTray();
				PopupMenu popup = new PopupMenu();

				MenuItem defaultItem = new MenuItem("Exit");
				defaultItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Quits immediately, without the canExit confirmation that the window
						// close uses.
						System.exit(0);
					}
				});
				popup.add(defaultItem);

				TrayIcon trayIcon = new TrayIcon(icon, "EasyAlbum", popup);
				try {
					// A failure to add the icon is ignored and the tray is still cached, so no
					// later call retries.
					tray.add(trayIcon);
				} catch (AWTException e1) {

				}
				systemTray = tray;
			}
		}
		return systemTray;
	}

	public void setSystemTray(SystemTray systemTray) {
		this.systemTray = systemTray;
	}
	

}

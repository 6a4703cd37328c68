/*
 * Assembles the application menu bar from six menus, added left to right as File, Edit, View, My
 * Profile, Actions and Help. Most items take their behaviour from actions supplied by the Bloom
 * object and its panels, so that object must be fully built first. The undo and redo items live in
 * static fields and start disabled. Other code installs real actions through setUndoAction and
 * setRedoAction, which only work once a BloomMenu has been constructed. quit, getHelpMenu and
 * getActionMenu give callers the menus created here.
 */
package ca.brabevel.www.bloom.app.menu;

import ca.brabevel.www.bloom.action.view.ViewFullScreenAction;
import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.util.Utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;

/**
 * Application menu bar
 */
public class BloomMenu extends JMenuBar {
	private Bloom bloom;

	private FileMenu fileMenu;
	private JMenu editMenu;
	private ActionMenu actionMenu;
	private HelpMenu helpMenu;
	private JMenu menuProfile;
	/**
	 * Static so setUndoAction can reach it without an instance; each new BloomMenu overwrites it
	 * with its own item.
	 */
	private static JMenuItem undoItem;
	private static JMenuItem redoItem;
	private JMenuItem cutItem;
	private JMenuItem copyItem;
	private JMenuItem pasteItem;

	private JMenuItem viewAlbum;

	private JMenuItem menuItemMyAlbums;
	private JMenuItem createAlbumItem;
	private JMenuItem myPhotosItem;
	private JMenu viewMenu;

	private JMenuItem hidePhotoInfoPanelItem;

	private int dividerLocation;

	private Action actionHideFriendsPanel;

	private ViewFullScreenAction viewFullScreenAction;

	public BloomMenu(final Bloom bloom) {
		this.bloom = bloom;

		// Each build step assigns the field that the add calls at the end of the constructor read,
		// so all of them must run before those calls.
		buildEditMenu();
		helpMenu = new HelpMenu();

		buildMyProfileMenu();
		buildViewMenu();

		viewAlbum = new JMenuItem("View Albums");
		// The action supplies this item's behaviour; the item itself is not added to any menu
		// here.
		viewAlbum.setAction(bloom.getAlbumAction());

		fileMenu = new FileMenu(bloom);
		actionMenu = new ActionMenu(bloom);

		add(fileMenu);
		add(editMenu);
		add(viewMenu);
		add(menuProfile);
		add(actionMenu);
		add(helpMenu);
	}

	private void buildMyProfileMenu() {
		menuProfile = new JMenu("My Profile");
		menuProfile.setText(Resource.getResource("myProfileMenu"));
		menuProfile.setMnemonic(KeyEvent.VK_M);

		menuItemMyAlbums = new JMenuItem("My Albums");
		// Text is set after setAction because setAction overwrites the item's text with the
		// action's name.
		menuItemMyAlbums.setAction(bloom.getMyAlbumsAction());
		menuItemMyAlbums.setText(Resource.getResource("myAlbumsItem"));

		createAlbumItem = new JMenuItem("Create Album");
		createAlbumItem.setAction(bloom.getCreateAlbumAction());
		createAlbumItem.setText(Resource.getResource("createAlbumItem"));
		// Pairs the K key with the modifier mask from Utils.
		createAlbumItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_K, Utils.SHORT_CUT_KEY_MASK));
		createAlbumItem.setMnemonic('C');

		myPhotosItem = new JMenuItem(bloom.getMyPhotosAction());
		myPhotosItem.setText(Resource.getResource("myPhotosItem"));

		menuProfile.add(menuItemMyAlbums);
		menuProfile.add(createAlbumItem);
		menuProfile.add(myPhotosItem);
	}

	private void buildViewMenu() {
		viewMenu = new JMenu("View");
		viewMenu.setText(Resource.getResource("viewMenu"));
		viewMenu.setMnemonic(KeyEvent.VK_V);

		hidePhotoInfoPanelItem = new JCheckBoxMenuItem("Hide Photo Information");
		hidePhotoInfoPanelItem.setText(Resource.getResource("hidePhotoInfoItem"));
		hidePhotoInfoPanelItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, Utils.SHORT_CUT_KEY_MASK));
        // Flips the panel's current visibility rather than reading the check box, so each click
        // toggles the panel whatever the box shows.
        hidePhotoInfoPanelItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				bloom.getUploadPicsPanel().getPhotoInfoPanel().setVisible(!bloom.getUploadPicsPanel().getPhotoInfoPanel().isVisible());
			}
        });

		hidePhotoInfoPanelItem.setMnemonic('P');

		// The ordering submenu comes from the upload panel's image display component, so that
		// panel must exist before this menu is built.
		JMenu menu = bloom.getUploadPicsPanel().getDisplayImageComponent().buildOrderMenu();
		viewFullScreenAction = new ViewFullScreenAction();

		viewMenu.add(hidePhotoInfoPanelItem);
		viewMenu.addSeparator();
		viewMenu.add(menu);
	}

	/**
	 * Build the Edit menu
	 */
	private void buildEditMenu() {
		editMenu = new JMenu("Edit");
		editMenu.setText(Resource.getResource("editMenu"));
		editMenu.setMnemonic(KeyEvent.VK_E);

		editMenu.add(buildUndoItem());
		editMenu.add(buildRedoItem());

		editMenu.addSeparator();

		editMenu.add(buildCutItem());
		editMenu.add(buildCopyItem());
		editMenu.add(buildPasteItem());
	}

	/**
	 * Build paste menu item
	 */
	private JMenuItem buildPasteItem() {
		// DefaultEditorKit actions work on the focused text component, so cut, copy and paste
		// apply to whichever text field has focus. The later setText calls replace the action's
		// own name with the localized label.
		pasteItem = new JMenuItem(new DefaultEditorKit.PasteAction());
		pasteItem.setText("Paste");
		pasteItem.setText(Resource.getResource("paste"));
		pasteItem.setMnemonic(KeyEvent.VK_P);
		pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, Utils.SHORT_CUT_KEY_MASK));
		return pasteItem;
	}

	/**
	 * Build copy menu item
	 */
	private JMenuItem buildCopyItem() {
		copyItem = new JMenuItem(new DefaultEditorKit.CopyAction());
		copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Utils.SHORT_CUT_KEY_MASK));
		copyItem.setText("Copy");
		copyItem.setText(Resource.getResource("copy"));
		copyItem.setMnemonic(KeyEvent.VK_C);
		return copyItem;
	}

	/**
	 * Build cut menu Item
	 */
	private JMenuItem buildCutItem() {
		cutItem = new JMenuItem(new DefaultEditorKit.CutAction());
		cutItem.setText("Cut");
		cutItem.setText(Resource.getResource("cut"));
		cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, Utils.SHORT_CUT_KEY_MASK));
		cutItem.setMnemonic(KeyEvent.VK_T);
		return cutItem;
	}

	/**
	 * Build redo menu item
	 */
	private JMenuItem buildRedoItem() {
		// Built with only a label and disabled; setRedoAction later swaps in an action that
		// supplies its own name and enabled state.
		redoItem = new JMenuItem(Resource.getResource("redo"));
		redoItem.setMnemonic(KeyEvent.VK_Y);
		redoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, Utils.SHORT_CUT_KEY_MASK));
		redoItem.setEnabled(false);
		return redoItem;
	}

	/**
	 * Build undo menu itemm
	 */
	private JMenuItem buildUndoItem() {
		undoItem = new JMenuItem(Resource.getResource("undo"));
		undoItem.setMnemonic(KeyEvent.VK_Z);
		undoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, Utils.SHORT_CUT_KEY_MASK));
		undoItem.setEnabled(false);
		return undoItem;
	}

	public JMenuItem getHidePhotoInfoPanelItem() {
		return hidePhotoInfoPanelItem;
	}

	/**
	 * Throws NullPointerException if no BloomMenu has been built yet, because undoItem is only
	 * assigned in buildUndoItem. It changes the item of the most recently built menu bar.
	 */
	public static void setUndoAction(Action action) {
		undoItem.setAction(action);
	}

	public static void setRedoAction(Action action) {
		redoItem.setAction(action);
	}

	/**
	 * Delegates to FileMenu.quit, which may end the process.
	 */
	public void quit() {
		fileMenu.quit();
	}

	@Override
	public HelpMenu getHelpMenu() {
		return helpMenu;
	}

	public ActionMenu getActionMenu() {
		return actionMenu;
	}
}

/*
 * Builds the application's menu bar and exposes its items as static fields, so MyActionListener
 * can tell menu commands apart by comparing event sources with them. Most items send their events
 * to the single listener from EasyAlbum.getActionListener. Open Project and Generate Slideshow
 * take their behaviour from Action objects, and Cut, Copy and Paste use DefaultEditorKit actions.
 * Save and Save As start disabled and are enabled by the Generate branch in MyActionListener. Undo
 * starts disabled and changes only through setUndoAction.
 */
package ca.brabevel.www.easyalbum;

import ca.brabevel.www.easyalbum.action.LoadProjectAction;
import ca.brabevel.www.easyalbum.listeners.MenuStatusBarHelp;

import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;

/**
 * Item fields are static, so constructing a second MyMenu reassigns them and the earlier items are
 * no longer the ones that the listener's comparisons match.
 */
public class MyMenu extends JMenuBar
{
	JMenu fileMenu, editMenu, helpMenu;
	static JMenuItem newItem, loadItem, saveItem, saveasItem;
	static JMenuItem applyTemplateItem, saveasTemplateItem, aboutItem;

	static JMenuItem undoItem,openItem, cutItem, copyItem, pasteItem;
	static JMenuItem prefItem, closeItem, helpItem, generateSlideshowItem;	

	private EasyAlbum ea;

	public MyMenu(EasyAlbum eas)
	{
		ea = ea;
		fileMenu = new JMenu("File");					//create the file menu	
		fileMenu.setMnemonic(KeyEvent.VK_F);
		add(fileMenu);
		
		newItem = new JMenuItem("New",KeyEvent.VK_N);
		// Only the New and Load items register status-bar hint text with this helper.
		MenuStatusBarHelp statusBarHelp = new MenuStatusBarHelp(this);
		statusBarHelp.addMenuItem(newItem,"Creates a new slideshow window");

		newItem.addActionListener(EasyAlbum.getActionListener());
		newItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,InputEvent.CTRL_MASK));

		loadItem = new JMenuItem("Load images...",KeyEvent.VK_L);
		loadItem.addActionListener(EasyAlbum.getActionListener());
		loadItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L,InputEvent.CTRL_MASK));
		statusBarHelp.addMenuItem(loadItem,"Loads images from disk");

		openItem = new JMenuItem("Open Project...",KeyEvent.VK_O);
		openItem.addActionListener(EasyAlbum.getActionListener());
		openItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,InputEvent.CTRL_MASK));
		// setAction takes the item's text and behaviour from LoadProjectAction; the listener added
		// above stays registered as well.
		openItem.setAction(new LoadProjectAction());
				
		// Built from the toolbar's generate action so menu and toolbar share it; the text,
		// mnemonic and accelerator set next override the action's values.
		generateSlideshowItem = new JMenuItem(MyToolBar.getGenerateHTMLAction());
		generateSlideshowItem.setText("Generate Slideshow");
		generateSlideshowItem.setMnemonic(KeyEvent.VK_G);
		generateSlideshowItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G,InputEvent.CTRL_MASK));

		saveItem = new JMenuItem("Save Project",KeyEvent.VK_S);
		saveItem.setMnemonic(KeyEvent.VK_S);
		saveItem.addActionListener(EasyAlbum.getActionListener());
		// Save uses the platform's menu shortcut modifier, while the other accelerators here are
		// fixed to Ctrl.
		saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		saveItem.setEnabled(false);
		
		saveasItem = new JMenuItem("Save Project As...");
		saveasItem.addActionListener(EasyAlbum.getActionListener());
		saveasItem.setMnemonic(KeyEvent.VK_A);
		saveasItem.setEnabled(false);
		
		prefItem = new JMenuItem("Preferences");
		prefItem.addActionListener(EasyAlbum.getActionListener());
		
	   	closeItem = new JMenuItem("Exit");
	   	closeItem.setMnemonic(KeyEvent.VK_X);
	   	closeItem.addActionListener(EasyAlbum.getActionListener());

		fileMenu.add(newItem);
		fileMenu.add(loadItem);
		fileMenu.addSeparator();	
		fileMenu.add(generateSlideshowItem);
		fileMenu.addSeparator();
		fileMenu.add(openItem);
		fileMenu.add(saveItem);
		fileMenu.add(saveasItem);
		fileMenu.addSeparator();
		fileMenu.add(prefItem);
		fileMenu.addSeparator();
		fileMenu.add(closeItem);

		editMenu = new JMenu("Edit");
		editMenu.setMnemonic(KeyEvent.VK_E);
		add(editMenu);
		
		undoItem = new JMenuItem("Undo",KeyEvent.VK_Z);
		undoItem.setEnabled(false);
		undoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z,InputEvent.CTRL_MASK));
		
		// The DefaultEditorKit actions work on the focused text component; MyActionListener has no
		// branch matching these items, so for them the extra listener registration has no effect.
		cutItem = new JMenuItem(new DefaultEditorKit.CutAction());
		cutItem.setText("Cut");
		cutItem.addActionListener(EasyAlbum.getActionListener());
		cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,InputEvent.CTRL_MASK));
		cutItem.setMnemonic(KeyEvent.VK_T);

		copyItem = new JMenuItem(new DefaultEditorKit.CopyAction());
		copyItem.addActionListener(EasyAlbum.getActionListener());
		copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,InputEvent.CTRL_MASK));
		copyItem.setText("Copy");
		copyItem.setMnemonic(KeyEvent.VK_C);

		pasteItem = new JMenuItem(new DefaultEditorKit.PasteAction());
		pasteItem.addActionListener(EasyAlbum.getActionListener());
		pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,InputEvent.CTRL_MASK));
		pasteItem.setText("Paste");
		pasteItem.setMnemonic(KeyEvent.VK_P);

		editMenu.add(undoItem);
		editMenu.addSeparator();
		editMenu.add(cutItem);
		editMenu.add(copyItem);
		editMenu.add(pasteItem);

		helpMenu = new JMenu("Help");
		helpMenu.setMnemonic(KeyEvent.VK_H);
		add(helpMenu);
		aboutItem = new JMenuItem("About EasyAlbum");
		aboutItem.addActionListener(EasyAlbum.getActionListener());		

		helpItem = new JMenuItem("Help Contents");
		helpItem.setAccelerator(KeyStroke.getKeyStroke("F1"));
		helpItem.addActionListener(EasyAlbum.getActionListener());		
		helpMenu.add(helpItem);
		helpMenu.addSeparator();
		helpMenu.add(aboutItem);
	}

	/**
	 * Passing null disables Undo. The text is reset after setAction so the label stays "Undo"
	 * whatever name the given action carries, and enabled always ends up matching whether an
	 * action was supplied.
	 */
	public static void setUndoAction(Action action)
	{
		if (action == null)
		{
			undoItem.setEnabled(false);
		}
		undoItem.setAction(action);
		undoItem.setText("Undo");
		undoItem.setEnabled(action != null);
	}

}

package ca.brabevel.www.easyalbum.Panel;

import ca.brabevel.www.easyalbum.EasyAlbum;
import ca.brabevel.www.easyalbum.FileDrop;
import ca.brabevel.www.easyalbum.ImageListRenderer;
import ca.brabevel.www.easyalbum.MyToolBar;
import ca.brabevel.www.easyalbum.util.Utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class MySP extends JPanel 
implements KeyListener, ListSelectionListener {

	public static HashMap<String, String> imageDescriptionMap = new HashMap<String, String>(10);
	public static Vector<String> imagesVector = new Vector(10);
	public static Vector<String> description;
	public static JList list;// displayed images names
	public static DefaultListModel model;//image files in the list
	// Set by any accepted image; while false the list paints the drag and drop hint.
	private static boolean dropPassed = false;// will set to true if at least one file is selected
	JScrollPane spList;
	private static final String dropText = "Drag and drop images or folder here"; 
	private final Font font16 = UIManager.getFont("Label.font").deriveFont(16f).deriveFont(Font.BOLD);
	boolean emptyList  = true;

	public MySP() {
		super(new BorderLayout());

		model = new DefaultListModel();
		list = new JList(model){
			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);

				if(! isDropPassed()){
					Graphics2D g2 = (Graphics2D) g;//set a Font that is big enough
					g2.setFont(font16);

					FontMetrics metrics = g2.getFontMetrics();//I need the FontMetrics to get width and fontheight for centering text
					int fontHeight = metrics.getHeight();//to center the text
					int strWidth = metrics.stringWidth(dropText);//to center the text
					g.setColor(Color.black);
					//determine the startX and startY for writing String
					g2.drawString(dropText, (getWidth()-strWidth)/2,(getHeight()-fontHeight)/2);
				}
			}
		};//JList displays an array of objects


		list.setCellRenderer(new ImageListRenderer());

		list.addKeyListener(this);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		spList = new JScrollPane(list);

		spList.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		add(spList);

		//:::::::::::::::: DROP :::::::::::::::::::
		@SuppressWarnings("unused")
		final FileDrop fileDrop = new FileDrop( list, new FileDrop.Listener()
		{
			public void filesDropped( File[] files )
			{   
				Utils.setWaitCursor();
				int n = files.length;
				for(int i = 0; i < n; i++){     			
					// Only supported file types are added; each also gets an empty entry in
					// imageDescriptionMap keyed by its path.
					if(!files[i].isDirectory()){//must be a file if here
						if(Utils.isSupportedExtension(files[i])){
							model.addElement(files[i]);
							imageDescriptionMap.put(files[i].toString(), "");
							imagesVector.addElement(files[i].toString());
							setDropPassed(true);
						}
					} else if (files[i].isDirectory()) {
						visitAllDirsAndFiles(files[i]);
					}
				}//end for()
				// Nothing is enabled or counted unless at least one supported image was accepted.
				if(isDropPassed()) // some valid files were sticked 
					addListeners();// allow operation on the image(s)
				if(isDropPassed())
					ListIconPanel.updateNumber();

				int s= model.size();
				// Replaced on every drop, so descriptions are reset to one empty string per model
				// entry, including entries from earlier drops.
				description = new Vector<String>(s);
				for(int i = 0; i < s; i++)
					description.add("");
				if(s != 0) MyToolBar.setButtons(true);
				EasyAlbum.frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}   // end filesDropped
		}); // end FileDrop.Listener
	}//end of constructor 

	/**
	 * adds the supported images of a folder and, recursively, of its subfolders
	 * @param dir the folder to visit
	 */
	public static void visitAllDirsAndFiles(File dir) {
		if (dir.isDirectory()) {

			// listFiles and list are called separately; files are added first, then every child is
			// revisited, so a file path yields nothing further because isDirectory is false.
			File[] files = dir.listFiles();
			if (files == null) return;// folder cannot be read
			for(File file : files) {
				if (Utils.isSupportedExtension(file)) {
					setDropPassed(true);

					// Unlike filesDropped, files found in folders get no imageDescriptionMap
					// entry, so a later get on them returns null.
					model.addElement(file);//add file to the list
					imagesVector.addElement(file.toString());

				}
			}

			String children[] = dir.list();
			// recursively visit the children of this dir
			for (int i=0; i<children.length; i++) {
				visitAllDirsAndFiles(new File(dir, children[i]));
			}
		}
	}

	public DefaultListModel getModel() {
		return model;
	}

	public void addListSelectionListener(){
		list.addListSelectionListener(this);
	}

	public void removeListSelectionListener(){
		list.removeListSelectionListener(this);
	}

	/**
	 * Key listener
	 * Pressing delete when a file is selectd in the list will remove it
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_DELETE && !list.isSelectionEmpty()) {
			//ask confirmation
			int n = JOptionPane.showConfirmDialog(EasyAlbum.getFrame(),
					"Are you sure you want to remove this image?",
					"EasyAlbum",
					JOptionPane.YES_NO_OPTION);
			if(n == JOptionPane.YES_OPTION){
				ListIconPanel.remove();
			}
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {
		
	}

	@Override
	public void keyReleased(KeyEvent e) {
		
	}

	/**
	 * list listener
	 */
	public void valueChanged(ListSelectionEvent e) {

		// Ignores intermediate events while a selection is still being dragged.
		if (e.getValueIsAdjusting() == false) {

			try {
				// With preview off selected, neither the preview nor the exif button is updated.
				if(!ListIconPanel.cbPreview.isSelected()){
					ListIconPanel.exifButton.setEnabled(true);//array is not empty
					int index =  list.getSelectedIndex();

					if (index >= 0) {
						File file = (File)model.get(index);
						File file2 = file;
						try {
							ListIconPanel.imgIcon.setLoading();
							ListIconPanel.imgIcon.setImage(file2);
						} catch(Exception ee) {
							ee.printStackTrace();
						}
					}
					//this fixes the problem with the exif button
					//after hitting remove on the last image
					//the selection is empty therefore the exif button should be set to false
					if(list.getSelectedIndex()>= 0)
						FontPanel.tfdesc.setText(imageDescriptionMap.get(list.getSelectedValue().toString()));
					else {
						ListIconPanel.exifButton.setEnabled(false);
					}
				}
			} catch (Exception ae) {
				ae.printStackTrace();
			}
		} 
	}

	//activate buttons
	public void addListeners(){
		//when adding images the first time, the addListeners doesn't need to be set again
		if(!ListIconPanel.removeButton.isEnabled()){
			ListIconPanel.removeButton.setEnabled(true);
			ListIconPanel.moveDown.setEnabled(true);
			ListIconPanel.moveUp.setEnabled(true);
			list.addListSelectionListener(this);


			JPopupMenu popup = new JPopupMenu();

			JMenuItem menuItem = new JMenuItem("Open with file manager");
			menuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Desktop desktop = Desktop.getDesktop();
					if(desktop.isSupported(Desktop.Action.OPEN)){
						try {
							// Opens the selected image with the desktop's default application;
							// nothing happens when the platform does not support OPEN.
							desktop.open(new File(list.getSelectedValue().toString()));
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}

				}
			});

			popup.add(menuItem);
			popup.add(menuItem);
			ListIconPanel.imgIcon.addMouseListener(EasyAlbum.getMyMouseListener());
			ListIconPanel.imgIcon.setComponentPopupMenu(popup);
		}
	}

	/**
	 * get the selected image
	 */
	public static String getSelectedImage(){
		
		if (list == null) 
			return null;
		// Throws NullPointerException when the list exists but nothing is selected.
		return list.getSelectedValue().toString();
	}

	public static void setDropPassed(boolean dropPassed) {
		MySP.dropPassed = dropPassed;
	}

	public static boolean isDropPassed() {
		return dropPassed;
	}
}

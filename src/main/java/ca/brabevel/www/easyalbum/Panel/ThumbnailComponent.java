/*
 * Lays out one clickable tile per file of a folder listing in a grid, then fills each tile's
 * picture from a background worker. setFiles keeps a copy of the files and cancels any earlier
 * worker. It then calls buildUI, which recreates the tiles in file order, and finally starts a
 * LoadImagesWorker that walks the same order: it shows a system icon for folders and roots and
 * builds or reuses a cached thumbnail in a "thumb" folder for other files. Selection is shared
 * across tiles: a click or keyboard focus selects one tile and clears the rest. Double-click or
 * Enter opens a file in a zoom window, or opens a folder through the album manager.
 */
package ca.brabevel.www.easyalbum.Panel;

import ca.brabevel.www.easyalbum.EasyAlbum;
import ca.brabevel.www.easyalbum.Thumbnail;
import ca.brabevel.www.easyalbum.ZoomImageFrame;
import ca.brabevel.www.easyalbum.util.Utils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.FocusManager;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileSystemView;

public class ThumbnailComponent extends JPanel {

	private final boolean DEBUG = false;
	/**
	 * Current listing, replaced by each setFiles call; openImage also passes the whole list to the
	 * zoom window.
	 */
	Vector<File> files;
	/**
	 * Tiles in the same order as files, so tile i shows files.get(i); the worker relies on this by
	 * indexing tiles with its file counter.
	 */
	Vector<MyImage> images = new Vector<MyImage>();

	private int thumbWidth,thumbHeight;

	GridLayout grid;
	private JList list;
	KeyStroke vkEnter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.ALT_MASK);

	/**
	 * Width of the selection border that setSelected draws in red and erases in the background
	 * colour.
	 */
	static final BasicStroke basicStroke5 = new BasicStroke(5.0f);
	private DefaultListModel listModel;

	AlbumManagerPanel albumManagerPanel = null;
	LoadImagesWorker loadImagesWorker;
	
	public ThumbnailComponent(AlbumManagerPanel albumManagerPanel) {
		this.thumbWidth = 100;
		this.thumbHeight = 100;
		this.albumManagerPanel = albumManagerPanel;
		
		addComponentListener(new ComponentListener() {

			@Override
			public void componentResized(ComponentEvent e) {
				files.size();
			 }

			@Override
			public void componentHidden(ComponentEvent e) {

			}

			@Override
			public void componentMoved(ComponentEvent e) {

			}

			@Override
			public void componentShown(ComponentEvent e) {

			}

		});
	}

	/**
	 * A double click also delivers a first event with click count 1, so the tile is selected
	 * before it is opened.
	 */
	class MyImgListener extends MouseAdapter implements MouseMotionListener {
		MyImage img;

		public MyImgListener(MyImage img) {
			this.img = img;
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 1) {

				img.setSelected(true);
				for (MyImage myimg : images) {
					if(!myimg.equals(img)  && myimg.isSelected()) {
						myimg.setSelected(false);
					}
				}
			}

			if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
				// Wait cursor on the main frame while opening; nothing in this class resets it.
				EasyAlbum.frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				openImage(img);
			}
		}

	}

	/**
	 * Non-folders open in a ZoomImageFrame built from the image at the absolute path; folders are
	 * handed to the album manager, which shows that folder's listing.
	 */
	private void openImage(MyImage img) {
		File file = img.getFile();
		if(!file.isDirectory()) {
			new ZoomImageFrame(Utils.loadImage(file.getAbsolutePath()), file.getAbsolutePath(), false, null, files);
		}else if(file.isDirectory()) {
			albumManagerPanel.refreshFiles(file);
		}

	}
	
	/**
	 * Drives selection from keyboard focus, so arrow-key traversal moves the selection with the
	 * same one-selected rule as clicks; losing focus clears this tile's selection.
	 */
	class ImgFocusListener implements FocusListener {
		MyImage img;

		public ImgFocusListener(MyImage img) {
			this.img = img;
		}

		@Override
		public void focusGained(FocusEvent e) {
			if(img!=null) {
				if(!img.isSelected()) {
					img.setSelected(true);
				}
				for (MyImage myimg : images) {
					if(!myimg.equals(img)  && myimg.isSelected()) {
						myimg.setSelected(false);
					}
				}
			}
		}

		@Override
		public void focusLost(FocusEvent e) {
			if (img!=null && img.isSelected()) {
				img.setSelected(false);
			} 
		}
	}

	GridBagLayout gridBagLayout;

	/**
	 * Rebuilds every tile from files; the worker fills in their pictures afterwards.
	 */
	private void buildUI() {
		long start=System.currentTimeMillis();
		int w = getWidth();
		// On a rebuild the old tiles are removed and the list emptied; on the first call there is
		// no layout yet, so this is skipped.
		if(gridBagLayout!=null) {
			removeAll();
			invalidate();
			images.clear();
			repaint();
			gridBagLayout = null;
		}
		gridBagLayout = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		c.anchor = GridBagConstraints.NORTH;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridwidth = 1;
		// Columns come from the panel width, e.g. 720 px with thumbWidth 100 gives 720 / 120 = 6;
		// a panel narrower than one slot (such as width 0 before layout) falls back to 6 columns.
		int numImagesPerRow = w / (thumbWidth+20);
		if (numImagesPerRow == 0) {
			numImagesPerRow = 6;
		}
		int numRows = files.size() / numImagesPerRow;

		setLayout(gridBagLayout);
		// GridBagLayout sizes tiles by getPreferredSize, which MyImage overrides to 110 x 145, so
		// that size, not d, decides the cell.
		Dimension d = new Dimension(thumbWidth, thumbHeight + 10);
		c.insets = new Insets(5, 5, 5, 5);
		try {
			MyImage image;
			MyImgListener listener;
			int n = files.size();
			for (int i = 0; i < n; i++) {
				image = new MyImage();
				// The tile knows its file before the worker loads its picture, so it can be selected
				// and opened at once.
				image.setFile(files.get(i));
				listener = new MyImgListener(image);
				image.addMouseListener(listener);
				
				// Enter in the focused tile runs OpenImage on that tile, the same as a double
				// click.
				image.getInputMap().put(KeyStroke.getKeyStroke("ENTER"),
						"pressed");
				image.getActionMap().put("pressed",
						new OpenImage(image));

				image.addFocusListener(new ImgFocusListener(image));

				image.addMouseMotionListener(listener);
				image.setMinimumSize(d);
				image.setPreferredSize(d);
				image.setMaximumSize(d);
				image.setSize(d);
				image.setFocusable(true);
				// With 6 columns, file 13 goes to column 13 % 6 = 1, row 13 / 6 = 2.
				c.gridx = i % numImagesPerRow;
				c.gridy = i / numImagesPerRow;
				add(image, c);
				images.add(image);
			}
		} finally {
			// Runs even if the loop throws, so tiles added so far are still laid out and shown.
			validate();
			repaint();
		}
	}

	/**
	 * Creating a worker starts it, since the constructor calls execute. It must therefore be
	 * created after buildUI, because it copies the tile list that exists at that moment.
	 */
	class LoadImagesWorker extends SwingWorker<Void, MyImage> {
		private String file;
		long start = 0;
		Vector<File> files;
		// The tiles of this listing: opening another folder replaces the panel's tiles, and this
		// worker must never fill those.
		Vector<MyImage> images;

		int x = 0, y = 0, i = 0;

		public LoadImagesWorker(Vector<File> files) {
			this.files = files;
			this.images = new Vector<MyImage>(ThumbnailComponent.this.images);
			albumManagerPanel.getProgressBar().setVisible(true);
			// Clears the panel area directly through its graphics before loading begins.
			getGraphics().clearRect(0, 0, getWidth(), getHeight());
			super.execute();
		}

		@Override
		protected void done() {
			try {
				albumManagerPanel.getProgressBar().setVisible(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void process(List<MyImage> chunks) {
			int numImagesPerRow = getWidth() / (thumbWidth -20 );
			if (numImagesPerRow == 0) {
				numImagesPerRow = 6;
			}
			 int numRows = files.size() / numImagesPerRow;
			
			for (MyImage myImg : chunks) {
				images.add(myImg);
			}
			revalidate();
			repaint();
		}

		@Override
		protected Void doInBackground() throws Exception {

			// The cache folder "thumb" is made beside the first file, unless that file is a
			// file-system root.
			if (!FileSystemView.getFileSystemView().isFileSystemRoot(
					files.get(0))) {
				File directory = new File(files.get(0).getParentFile()
						.toString()
						+ File.separator + "thumb");
				if (!directory.exists()) {
					directory.mkdir();
				}
			}

			int index = 0, index2 = 0;

			File outfile;
			MyImage myImg;
			for (File file : files) {
				// setFiles cancels this worker when another folder is opened, so it stops here.
				if (isCancelled()) {
					break;
				}
				// One-based count for progress, e.g. the 3rd of 12 files gives 100 * 3 / 12 = 25;
				// integer division means only the last file reaches 100.
				index2 = index + 1;
				// Folders, roots and drives get their system icon; an icon that is not an
				// ImageIcon leaves the picture null, and the tile paints "Image not loaded".
				if (file.isDirectory() || FileSystemView.getFileSystemView().isFileSystemRoot(file) || FileSystemView.getFileSystemView().isDrive(file) ) {
					myImg = images.get(index);
					Icon icon = FileSystemView.getFileSystemView().getSystemIcon(file);
					myImg.setImage(icon instanceof ImageIcon ? ((ImageIcon) icon).getImage() : null);
						myImg.setFile(file);
					publish(myImg);
					setProgress(100 * index2 / files.size());
					
				} else {
					outfile = new File(file.getParentFile().toString()
							+ File.separator + "thumb" + File.separator
							+ file.getName());

					// No cached file yet: Thumbnail builds the picture from the source, given the
					// cache path and the fixed values 100, 100 and 85.
					if (!outfile.exists() && !outfile.isDirectory() && !FileSystemView.getFileSystemView().isFileSystemRoot(outfile) ) {
						myImg = images.get(index);
						try {
							myImg.setImage(new Thumbnail(file.toString(), outfile.toString(), 100, 100, 85).getThumbImage());
						} catch (Exception e) {
							// An unreadable image leaves only its own tile unloaded; the files after it
							// still load.
							e.printStackTrace();
						}
						myImg.setFile(file);
						publish(myImg);
						setProgress(100 * index2 / files.size());
					} else if(!outfile.isDirectory()   && !FileSystemView.getFileSystemView().isFileSystemRoot(outfile) ) {
					
						myImg = images.get(index);	
						myImg.setImage(Utils.loadImage(outfile.toString()));
						myImg.setFile(file);
						publish(myImg);
						setProgress(100 * index2 / files.size());
					}else if(outfile.isDirectory()  &&  !FileSystemView.getFileSystemView().isFileSystemRoot(outfile) ) {
						myImg = images.get(index);
						Icon icon = FileSystemView.getFileSystemView().getSystemIcon(outfile);
						myImg.setImage(icon instanceof ImageIcon ? ((ImageIcon) icon).getImage() : null);
						myImg.setFile(file);
						publish(myImg);
						setProgress(100 * index2 / files.size());
					}else if(FileSystemView.getFileSystemView().isFileSystemRoot(outfile) ) {
						myImg = images.get(index);
						Icon icon = FileSystemView.getFileSystemView().getSystemIcon(outfile, 32, 32);
						myImg.setImage(icon instanceof ImageIcon ? ((ImageIcon) icon).getImage() : null);
						myImg.setFile(file);
						publish(myImg);
						setProgress(100 * index2 / files.size());
					}
					
				}
				// Advances on every file, so the tile index stays in step with the file order.
				index++;
			}
			return null;
		}
	}

	/**
	 * Order matters: copy the files, stop the old worker, rebuild the tiles, then start a new
	 * worker on them. cancel(false) does not interrupt a running step, but the old worker stops at
	 * its next isCancelled check.
	 */
	public void setFiles(Collection<File> _files) {
		files = new Vector<File>(_files);
		if (images != null && !images.isEmpty()
				&& images.get(0).getImage() != null) {
			for (MyImage image : images) {
				image = null;
			}
			images.clear();
		}
		// The previous folder's worker is stopped before its tiles are replaced.
		if (loadImagesWorker != null) {
			loadImagesWorker.cancel(false);
		}
		buildUI();
		loadImagesWorker = new LoadImagesWorker(files);
		// Forwards the worker's 0 to 100 progress to the album manager's progress bar.
		loadImagesWorker.addPropertyChangeListener(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if ("progress".equals(evt.getPropertyName())) {
					albumManagerPanel.getProgressBar().setValue((Integer) evt.getNewValue());
				}
			}
		});
	}

	public int getThumbHeight() {
		return thumbHeight;
	}

	public void setThumbHeight(int thumbHeight) {
		this.thumbHeight = thumbHeight;
	}

	public int getThumbWidth() {
		return thumbWidth;
	}

	public void setThumbWidth(int thumbWidth) {
		this.thumbWidth = thumbWidth;
	}

	/**
	 * The Enter-key action on a tile; it shares openImage with double-click.
	 */
	class OpenImage extends AbstractAction {
		private MyImage img;

		public OpenImage(MyImage img) {
			this.img = img;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			openImage(img);
		}

	}

	/**
	 * One grid tile: it holds the file, its picture, the display name and the selected state, and
	 * its preferred size is fixed at 110 x 145.
	 */
	class MyImage extends JComponent {

		Image image;
		private boolean selected;
		File file;
		String name = "";
		Dimension d = new Dimension(110, 145);

		/**
		 * The arrow keys move keyboard focus to the next or previous focusable component; through
		 * ImgFocusListener this also moves the selection.
		 */
		public MyImage() {
			// binding the right and left arrow keys to show the next/before
			// thumbnail
			getInputMap()
					.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "next");
			getActionMap().put("next", new AbstractAction() {

				@Override
				public void actionPerformed(ActionEvent e) {
					FocusManager.getCurrentKeyboardFocusManager()
							.focusNextComponent();
				}
			});

			getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0),
					"before");
			getActionMap().put("before", new AbstractAction() {

				@Override
				public void actionPerformed(ActionEvent e) {
					FocusManager.getCurrentKeyboardFocusManager()
							.focusPreviousComponent();
				}
			});

		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);

			Graphics2D g2 = (Graphics2D) g;

			// Fixes the quality of the image being drawn
			g2.setRenderingHint(RenderingHints.KEY_RENDERING,
					RenderingHints.VALUE_RENDER_QUALITY);

			FontMetrics metrics = g2.getFontMetrics();
			int fontHeight = metrics.getHeight();

			// setSelected draws the border on its own Graphics rather than in this paint pass. A
			// selected tile therefore calls it again to restore the border after each repaint.
			if (selected) {
				setSelected(selected);
			}

			if (image != null) {
				// The picture is centred, and the name is cut to 18 characters and drawn 18 px
				// below the picture. For example, a 145 px tile with a 100 px picture has its top
				// at 22 and its baseline at 22 + 100 + 18 = 140.
				g2.drawImage(image, (getWidth() - image.getWidth(null)) / 2,
						(getHeight() - image.getHeight(null)) / 2, null);
				if (name.length() > 18) {
					name = name.substring(0, 18);
				}
				int strWidth = metrics.stringWidth(name);
				g2.drawString(name, (getWidth() - strWidth) / 2, (getHeight() - image.getHeight(null) )/ 2 + image.getHeight(null)  + 18);
				g2.drawRect(0, 0, getWidth()-2 , getHeight()-2);
			} else {
				// no image
				int strWidth = metrics.stringWidth("Image not loaded");
				g2.drawRect(0, 0, getWidth() - 2, getHeight() - 2);
				g2.drawString("Image not loaded", (getWidth() - strWidth) / 2,
						(getHeight() - fontHeight) / 2);
			}
		}

		public Image getImage() {
			return image;
		}

		public void setImage(Image image) {
			this.image = image;
		}

		@Override
		public Dimension getPreferredSize() {
			return d;
		}

		public File getFile() {
			return file;
		}

		/**
		 * Ordinary files show their own name. Roots show the system display name, or the system
		 * type description when that name is blank.
		 */
		public void setFile(File file) {
			this.file = file;
			name = FileSystemView.getFileSystemView().getSystemDisplayName(
					file);
			
			if(!FileSystemView.getFileSystemView().isFileSystemRoot(file) ) {
				name = file.getName();
			}else{
		       if (FileSystemView.getFileSystemView().isFileSystemRoot(file)) {
		          name = FileSystemView.getFileSystemView().getSystemDisplayName(file);
		        } else if (FileSystemView.getFileSystemView().isDrive(file)) {
		          name = FileSystemView.getFileSystemView().getSystemDisplayName(file);
		        } else {
		          name = FileSystemView.getFileSystemView().getSystemDisplayName(file);
		        }
		       if (name.trim().equals("")) {
	                  name = FileSystemView.getFileSystemView().getSystemTypeDescription(file);
	                }
			}
		}

		@Override
		public String getToolTipText() {
			if (name != null && name.length() > 18) {
				return name;
			}
			return "";
		}

		public boolean isSelected() {
			return selected;
		}
		/**
		 * Paints the 5 px border straight onto the tile, red when selecting or the background
		 * colour when clearing. It also updates the album manager's name and attribute labels.
		 * When the tile is not displayable, getGraphics gives null and the method returns before
		 * the flag is stored.
		 */
		public void setSelected(boolean selected) {

			Graphics2D g2d = (Graphics2D) getGraphics();
			if (g2d == null) {
				return;
			}

			if (selected) {
				requestFocusInWindow();
			}

			if (selected) {
				g2d.setColor(Color.RED);
				if(file.isDirectory()) {
					albumManagerPanel.getLblImgName().setText(file.getName());
					albumManagerPanel.getLblImgAttributes().setText("");
				}else {
					albumManagerPanel.getLblImgName().setText(file.getName());
					// The attributes show the tile's own width and height, not the picture's.
					albumManagerPanel.getLblImgAttributes().setText(getWidth()+" x "+getHeight());
				}
			} else {
				if (getBackground() != null) {
					g2d.setColor(getBackground());
				}
			}

			g2d.setStroke(basicStroke5);
			g2d.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
			g2d.dispose();

			// A repaint after clearing redraws the tile so no trace of the border stays.
			if (!selected) {
				repaint();
			}

			this.selected = selected;
		}
	}

	/**
	 * Created on first use; the same list is then returned each time.
	 */
	public JList getList() {
		if (list == null) {
			list = new JList();
		}
		return list;
	}

	public void setList(JList list) {
		this.list = list;
	}

	public DefaultListModel getListModel() {
		if (listModel == null) {
			listModel = new DefaultListModel();
		}
		return listModel;
	}

	public void setListModel(DefaultListModel listModel) {
		this.listModel = listModel;
	}

}

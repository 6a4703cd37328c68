/*
 * A Swing panel that browses one folder at a time, listing its image files and subfolders either
 * as thumbnails in tc or as rows in a sortable, filterable table, and opens a chosen image in a
 * ZoomImageFrame. The address field, Go button, Up button and the table's Enter and Backspace keys
 * all end in refreshFiles or actionPerformed, which list the folder through ImageFileFilter and
 * hand the list to the table model or to tc, depending on currentViewMode. Components are built
 * lazily by their getters, so the constructor's call order decides what exists when. The table is
 * only built once the details view is chosen, and a status bar shows the file count.
 */
package ca.brabevel.www.easyalbum.Panel;

import ca.brabevel.www.easyalbum.EasyAlbum;
import ca.brabevel.www.easyalbum.ZoomImageFrame;
import ca.brabevel.www.easyalbum.util.UndoSupport;
import ca.brabevel.www.easyalbum.util.Utils;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileFilter;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.TransferHandler;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.jdesktop.swingx.JXStatusBar;

@SuppressWarnings("serial")
public class AlbumManagerPanel extends JPanel implements ActionListener, KeyListener {

	public enum VIEW_MODE {
		THUMBNAIL, DETAILS
	}

	/**
	 * One layout object shared by every instance; the scroll pane always sits at column 2, row 6,
	 * spanning 9 columns and 2 rows, and the view switch must reuse that same cell.
	 */
	static FormLayout layout = new FormLayout("7dlu,p, 7dlu,p,12dlu,p,7dlu,p:grow,12dlu, p, 7dlu,p,7dlu,",
			"7dlu, p,7dlu,p, 7dlu, p:grow, 2dlu,2dlu,12dlu,2dlu,p,15dlu");
	private JTextField txtAddress;
	private JTable tblFiles;
	private JButton btnGo;
	private JComboBox cmbViewMode;
	private JScrollPane spFiles;
	private JLabel lblAddress;
	/**
	 * Background of even-numbered unselected rows in the details table, giving a striped look.
	 */
	final static Color blueItunes = new Color(237, 243, 254);
	private Action openAction;
	private Action retrieveFilesAction;
	private Action upAction;
	private Action forwardSlashAction;
	private Action typeAheadAction;
	private AlbumManagerTableModel model;
	final ImageFileFilter filter;
	private JButton btnUp;
	private JTextField txtFilter;
	/**
	 * Sorter for the details table; it only exists after getTblFiles has run, and the filter
	 * field's handlers read it when they fire.
	 */
	private TableRowSorter<TableModel> rs;
	/**
	 * Type-ahead state for keyTyped: the typed text, when the last key came, and the view row
	 * where the search begins.
	 */
	private StringBuffer query = new StringBuffer();
	private long lastCurrentTimeMillis;
	private int start = 0;
	/**
	 * Decides whether listings go to the table model or to tc, and which view getSpFiles builds
	 * when it is recreated.
	 */
	private VIEW_MODE currentViewMode = VIEW_MODE.THUMBNAIL;
	private static NumberFormat numberFormat;
	List<File> lstImages;
	ThumbnailComponent tc;
	CellConstraints cc = new CellConstraints();
	private JXStatusBar statusBar;
	private JLabel lblNbImages;
	private JLabel lblImgName;
	private JLabel lblImgAttributes;
	JProgressBar progressBar;

	/**
	 * Component order matters here: getTfAddress, reached through getLblAddress, is what creates
	 * retrieveFilesAction, and the thumbnail view is built because currentViewMode starts as
	 * THUMBNAIL.
	 */
	public AlbumManagerPanel() {
		super(layout);
		add(getBtnUp(), cc.xy(4, 2));
		add(getCmbViewMode(), cc.xyw(6, 2, 1));

		add(getLblAddress(), cc.xy(2, 4));
		add(getTfAddress(), cc.xywh(4, 4, 5, 1));
		add(getBtnGo(), cc.xy(10, 4));
		add(getSpFiles(), cc.xywh(2, 6, 9, 2));
		add(getTxtFilter(), cc.xywh(2, 9, 4, 1));
		add(getStatusBar(), cc.xywh(1, 11, 13, 2));
		getTxtFilter().setVisible(false);
		getTfAddress().setText(FileSystemView.getFileSystemView().getDefaultDirectory().toString());

		// Loads the default directory in the background; without the earlier getTfAddress call
		// this field would still be null.
		retrieveFilesAction.actionPerformed(null);
		filter = new ImageFileFilter();

	}

	public JButton getBtnGo() {
		if (btnGo == null) {
			btnGo = new JButton("Go");
			btnGo.addActionListener(this);
		}
		return btnGo;
	}

	public JTable getTblFiles() {
		if (tblFiles == null) {
			model = new AlbumManagerTableModel();
			tblFiles = new JTable(model) {
				@Override
				public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
					Component c = super.prepareRenderer(renderer, row, column);
					// Alternate the background color of unselected rows
					if (!isCellSelected(row, column)) {
						if (row % 2 == 0) {
							c.setBackground(blueItunes);
						} else {
							c.setBackground(Color.white);
						}
					}
					return c;
				}

			};
			tblFiles.setShowGrid(false);
			TransferHandler th = new MyTransferHandler();
			tblFiles.setTransferHandler(th);
			tblFiles.setDragEnabled(true);
			// Rows sort by name and then by type; the empty filter text gives a pattern that
			// matches every row, so nothing is hidden at first.
			rs = new TableRowSorter<TableModel>(model);
			List<RowSorter.SortKey> keys = new LinkedList<RowSorter.SortKey>();
			keys.add(new RowSorter.SortKey(0, SortOrder.ASCENDING));
			keys.add(new RowSorter.SortKey(1, SortOrder.ASCENDING));
			rs.setSortKeys(keys);
			rs.setRowFilter(RowFilter.regexFilter(getTxtFilter().getText()));
			// Column 0 holds File objects, so this comparator sees the files themselves: folders
			// come before files, then full paths compare case-insensitively, so the folder C:\b
			// sorts ahead of the file C:\a.jpg.
			rs.setComparator(0, new Comparator<File>() {
				public int compare(File o1, File o2) {
					if (o1.isDirectory() && !o2.isDirectory()) {
						return -1;
					}
					if (!o1.isDirectory() && o2.isDirectory()) {
						return 1;
					}
					return o1.toString().toLowerCase().compareTo(o2.toString().toLowerCase());
				}
			});
			// Applies the sort keys before the sorter is attached, so the first display is already
			// ordered.
			rs.sort();
			tblFiles.setRowSorter(rs);
			tblFiles.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					if (SwingUtilities.isLeftMouseButton(e)) {
						// The selected row is a view index and must be converted before indexing
						// the model's list, or a sorted or filtered table would open the wrong
						// file.
						if (e.getClickCount() == 2) {
							File file = ((AlbumManagerTableModel) tblFiles.getModel()).getFiles()
									.get(tblFiles.convertRowIndexToModel(tblFiles.getSelectedRow()));
							// Roots have no parent, so a double-clicked drive is browsed like a
							// folder instead of being opened as an image.
							if (!file.isDirectory() && file.getParent() != null) {
								EasyAlbum.frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
								new ZoomImageFrame(Utils.loadImage(file.toString()), file.toString(), false,
										AlbumManagerPanel.this,
										((AlbumManagerTableModel) tblFiles.getModel()).getFiles());
							} else {
								refreshFiles(file);
							}
						}

					}
				}
			});
			tblFiles.getColumnModel().getColumn(0).setCellRenderer(new ImageListRenderer());
			// Size cells show formatLength text for files; folders yield null in the model and
			// render as an empty cell.
			tblFiles.getColumnModel().getColumn(2).setCellRenderer(new DefaultTableCellRenderer() {
				@Override
				protected void setValue(Object value) {
					if (value instanceof Long) {
						Long l = (Long) value;
						super.setValue(formatLength(l));
					} else {
						super.setValue("");
					}
				}
			});
			// Enter is first cleared and then rebound to the open action, so in the table it opens
			// the selected file or folder instead of doing the table's usual Enter handling.
			KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
			tblFiles.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(enter, "none");
			tblFiles.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
					KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK), "none");
			tblFiles.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
					KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "none");
			tblFiles.getActionMap().put("vkenter", getOpenAction());
			tblFiles.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(enter, "vkenter");
			// Backspace goes to the parent folder, and a slash typed while the table has focus
			// shows the filter field.
			KeyStroke backspace = KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0);
			tblFiles.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(backspace, "backspace");
			tblFiles.getActionMap().put("backspace", getUpAction());
			tblFiles.addKeyListener(this);
			KeyStroke forwardSlash = KeyStroke.getKeyStroke(KeyEvent.VK_SLASH, 0);
			tblFiles.getInputMap(JComponent.WHEN_FOCUSED).put(forwardSlash, "forwardSlash");
			tblFiles.getActionMap().put("forwardSlash", getForwardSlashAction());
		}

		return tblFiles;
	}

	/**
	 * Builds a fresh list of the non-folder entries in the table model's current listing; it reads
	 * tblFiles directly, so the table must already have been built.
	 */
	public List<File> getImageList() {
		lstImages = new ArrayList<File>();
		for (File f : ((AlbumManagerTableModel) tblFiles.getModel()).getFiles()) {
			if (!f.isDirectory()) {
				lstImages.add(f);
			}
		}
		return lstImages;

	}

	public JTextField getTfAddress() {
		if (txtAddress == null) {
			txtAddress = new JTextField(50);
			new UndoSupport(txtAddress);
			KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
			txtAddress.getInputMap(JComponent.WHEN_FOCUSED).put(enter, "vkenter");
			// Enter in the address field reloads the listing from the typed path through
			// refreshFiles.
			txtAddress.getActionMap().put("vkenter", getGetFilesAction());

		}
		return txtAddress;
	}

	public JScrollPane getSpFiles() {
		if (spFiles == null) {
			// Builds the view for the current mode; the view switch nulls spFiles so that this
			// method makes a new one.
			if (currentViewMode == VIEW_MODE.DETAILS) {
				spFiles = new JScrollPane(getTblFiles());
				spFiles.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			} else {
				tc = new ThumbnailComponent(this);
				spFiles = new JScrollPane(tc);
				spFiles.getVerticalScrollBar().setUnitIncrement(20);
			}

		}
		return spFiles;
	}

	public JLabel getLblAddress() {
		if (lblAddress == null) {
			lblAddress = new JLabel("Address");
			lblAddress.setDisplayedMnemonic('d');
			lblAddress.setLabelFor(getTfAddress());
		}
		return lblAddress;
	}

	/**
	 * Picks the unit by ranges: 5000 gives "5,000 B" with the default locale's grouping, 20000
	 * gives 19.53 KB shown as "20 KB", and 50000000 gives 47.68 MB shown as "48 MB"; the last
	 * branch prints the raw double without the formatter.
	 */
	private String formatLength(Long size) {

		if (size > 0 && size < 9999) {
			return getSizeFormatter().format(size) + " B";
		} else if (size >= 9999 && size < 9999000) {
			return getSizeFormatter().format(size / 1024d) + " KB";
		} else if (size >= 9999000 && size < 99900000) {
			return getSizeFormatter().format(size / 1024d / 1024d) + " MB";
		} else {
			return size / 1024d / 1024d / 1024d + " GB";
		}

	}

	/**
	 * A lazily created static formatter shared by all instances, with no fraction digits, so every
	 * KB or MB value is rounded to a whole number.
	 */
	private static NumberFormat getSizeFormatter() {
		if (numberFormat == null) {
			numberFormat = NumberFormat.getInstance();
			numberFormat.setMaximumFractionDigits(0);
		}

		return numberFormat;
	}

	/**
	 * A table model over a list of files with three read-only columns; the list is replaced
	 * wholesale rather than edited in place.
	 */
	static class AlbumManagerTableModel extends AbstractTableModel {

		ArrayList<File> files = new ArrayList<File>();
		public static final String[] cols = { "Name", "Type", "Size" };

		public int getColumnCount() {

			return cols.length;
		}

		@Override
		public String getColumnName(int column) {
			return cols[column];
		}

		public int getRowCount() {
			return files.size();
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		@SuppressWarnings("unchecked")
		@Override
		public Class getColumnClass(int column) {
			Class<?> returnValue = String.class;
			switch (column) {
			case 0:
				returnValue = String.class;
				break;
			case 1:
				returnValue = String.class;
				break;
			case 2:
				returnValue = Long.class;
				break;

			default:
				break;
			}
			return returnValue;
		}

		/**
		 * Reads each value from the File on demand, so type text and length are queried every time
		 * a cell is rendered or sorted.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			File file = files.get(rowIndex);

			switch (columnIndex) {
			case 0:
				return file;
			case 1:
				return FileSystemView.getFileSystemView().getSystemTypeDescription(file);
			case 2:
				if (file.isDirectory()) {
					return null;
				} else {
					return new Long(file.length());
				}
			default:
				return null;
			}
		}

		public ArrayList<File> getImageFiles() {
			return this.files;
		}

		/**
		 * Swaps in the caller's list without notifying listeners; callers follow it with
		 * fireTableDataChanged so the table and sorter pick up the new rows.
		 */
		public void setImageFiles(ArrayList<File> imageFiles) {
			this.files = imageFiles;

		}

		public ArrayList<File> getFiles() {
			return files;
		}

	}

	/**
	 * The Go button's handler lists the folder on the event thread, unlike refreshFiles; a path
	 * that is not an existing folder is silently ignored.
	 */
	public void actionPerformed(ActionEvent e) {
		File file = new File(txtAddress.getText());
		if (file.exists() && file.isDirectory()) {
			File[] files = file.listFiles(new ImageFileFilter());
			if (files == null) return;// folder cannot be read
			ArrayList<File> imageFiles = new ArrayList<File>();
			for (File f : files) {
				imageFiles.add(f);
			}
			// Only the thumbnail branch updates the file-count label here.
			if (currentViewMode == VIEW_MODE.DETAILS) {
				((AlbumManagerTableModel) getTblFiles().getModel()).setImageFiles(imageFiles);
				((AlbumManagerTableModel) getTblFiles().getModel()).fireTableDataChanged();
			} else {
				tc.setFiles(imageFiles);
				refreshNbImages(imageFiles.size());
			}

		} else {
			return;
		}
	}

	private void refreshNbImages(int size) {
		getLblNbImages().setText(String.format("%d files", size));
		
	}

	/**
	 * Accepts folders and files whose text after the last dot, uppercased, is JPEG, JPG, PNG or
	 * BMP; "photo.Jpg" gives "JPG" and passes, and a name with no dot is compared whole, so a file
	 * named "png" also passes.
	 */
	private class ImageFileFilter implements FileFilter {
		String JPEG = "JPEG";
		String JPG = "JPG";
		String PNG = "PNG";
		String BMP = "BMP";

		public boolean accept(File pathname) {
			String path = pathname.getName();
			int index = path.lastIndexOf('.');
			if (index >= 0) {
				path = path.substring(index + 1, path.length()).toUpperCase();
			}
			if (path.equals(JPEG) || path.equals(JPG) || path.equals(PNG) || path.equals(BMP) || pathname.isDirectory())
				return true;
			else
				return false;

		}

	}

	/**
	 * Shows a system icon beside each name, using the system display name for roots and the last
	 * path segment for everything else.
	 */
	public class ImageListRenderer extends JLabel implements TableCellRenderer {
		FileSystemView fsv = FileSystemView.getFileSystemView();

		public ImageListRenderer() {
			setOpaque(true);
		}

		/*
		 * This method finds the image and text corresponding to the selected
		 * value and returns the label, set up to display the text and image.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {

			setBackground(isSelected ? table.getSelectionBackground() : Color.white);
			setForeground(isSelected ? table.getSelectionForeground() : Color.black);

			File file = (File) value;

			if (FileSystemView.getFileSystemView().isFileSystemRoot(file)) {
				setText(FileSystemView.getFileSystemView().getSystemDisplayName(file));
			} else {
				// A path that ends in the separator, such as a drive root, would leave nothing
				// after it, so the whole path is shown instead.
				if (value.toString().lastIndexOf(File.separator) < value.toString().length() - 1) {
					setText(value.toString().substring(value.toString().lastIndexOf(File.separator) + 1));
				} else {
					setText(value.toString());
				}

			}

			// Get the icon and set it on the
			// label.
			Icon icon = FileSystemView.getFileSystemView().getSystemIcon(file);
			setIcon(icon);

			return this;
		}

	}

	/**
	 * The Enter-key counterpart of the double-click: it hands ZoomImageFrame the path string and
	 * the full listing, and sends any folder, roots included, to refreshFiles.
	 */
	public Action getOpenAction() {
		if (openAction == null) {
			openAction = new AbstractAction() {

				public void actionPerformed(ActionEvent e) {
					File file = ((AlbumManagerTableModel) tblFiles.getModel()).getFiles().get(
							tblFiles.convertRowIndexToModel(tblFiles.getSelectedRow()));
					if (!file.isDirectory()) {
						EasyAlbum.frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						new ZoomImageFrame(file.toString(), file.toString(), false, AlbumManagerPanel.this,
								((AlbumManagerTableModel) tblFiles.getModel()).getFiles());
					} else {
						refreshFiles(file);

					}

				}

			};
		}
		return openAction;

	}

	public void setOpenAction(Action openAction) {
		this.openAction = openAction;
	}

	/**
	 * Reloads from whatever is typed in the address field.
	 */
	public Action getGetFilesAction() {
		if (retrieveFilesAction == null) {
			retrieveFilesAction = new AbstractAction() {

				public void actionPerformed(ActionEvent e) {
					refreshFiles(null);

				}

			};
		}
		return retrieveFilesAction;
	}

	/**
	 * With null it reads the path from the address field; with a file it also writes that path
	 * into the field, so the field always shows the folder being listed.
	 */
	public void refreshFiles(File aFile) {
		File file = null;
		if (aFile == null) {
			file = new File(txtAddress.getText());

		} else {
			file = aFile;
			txtAddress.setText(file.toString());

		}

		// The outer file variable is assigned twice and so cannot be captured by a local class; it
		// is passed through the constructor instead.
		class RefreshFilesWorker extends SwingWorker<ArrayList<File>, Void> {
			private File file;

			public RefreshFilesWorker(File aFile) {
				this.file = aFile;
				// The worker is built on the calling thread, so the wait cursor is shown before
				// any listing starts and is reset in done.
				EasyAlbum.frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			}

			@Override
			protected ArrayList<File> doInBackground() throws Exception {
				ArrayList<File> imageFiles = null;
				if (file.exists() && file.isDirectory()) {
					final File[] files = file.listFiles(new ImageFileFilter());
					if (files == null) return new ArrayList<File>();// folder cannot be read
					// doInBackground runs off the event thread, so the count label is updated
					// through invokeLater; a missing path, a non-folder or an unreadable folder
					// leaves the label unchanged.
					SwingUtilities.invokeLater(new Runnable(){

						@Override
						public void run() {
							refreshNbImages(files.length);
							
						}
						
					});
					imageFiles = new ArrayList<File>();
					for (File f : files) {
						imageFiles.add(f);
					}
				} else {
					// Not a valid directory: list the file system roots instead
					File[] roots = File.listRoots();
					imageFiles = new ArrayList<File>();
					for (File f : roots)
						imageFiles.add(f);
				}
				return imageFiles;

			}

			@Override
			protected void done() {
				try {
					if (currentViewMode == VIEW_MODE.DETAILS) {

						((AlbumManagerTableModel) getTblFiles().getModel()).setImageFiles(get());
						((AlbumManagerTableModel) getTblFiles().getModel()).fireTableDataChanged();
					} else {
						tc.setFiles(get());
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} finally {
					// Restores the cursor even when the listing failed.
					EasyAlbum.frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}
		}
		new RefreshFilesWorker(file).execute();

	}

	public void setGetFilesAction(Action getFilesAction) {
		this.retrieveFilesAction = getFilesAction;
	}

	/**
	 * Replaces the address with the parent folder that FileSystemView reports and reloads; a path
	 * that does not exist leaves everything as it is.
	 */
	public Action getUpAction() {
		if (upAction == null) {
			upAction = new AbstractAction() {

				public void actionPerformed(ActionEvent e) {
					File file = new File(txtAddress.getText());

					if (file.exists()) {
						txtAddress
								.setText(FileSystemView.getFileSystemView()
										.getParentDirectory(new File(txtAddress.getText())).toString());

						refreshFiles(null);

					}
				}
			};
		}
		return upAction;
	}

	public JButton getBtnUp() {
		if (btnUp == null) {
			btnUp = new JButton();
			// setAction copies the action's properties onto the button, and this action has no
			// name, so the text must be set afterwards.
			btnUp.setAction(getUpAction());
			btnUp.setText("Go Up");

		}
		return btnUp;
	}

	public JTextField getTxtFilter() {
		if (txtFilter == null) {
			txtFilter = new JTextField();
			// Enter in the filter field turns its text into a regex matched as a substring against
			// every column of each row.
			txtFilter.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					rs.setRowFilter(RowFilter.regexFilter(txtFilter.getText()));

				}

			});
			KeyStroke forwardSlash = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			txtFilter.getInputMap(JComponent.WHEN_FOCUSED).put(forwardSlash, "vkescape");
			// Escape removes the row filter and hides the field again, so every row shows.
			txtFilter.getActionMap().put("vkescape", new AbstractAction() {

				public void actionPerformed(ActionEvent e) {
					rs.setRowFilter(null);
					txtFilter.setVisible(false);

				}
			});

		}
		return txtFilter;
	}

	public void setTxtFilter(JTextField txtFilter) {
		this.txtFilter = txtFilter;
	}

	/**
	 * Reveals the filter field and moves focus into it.
	 */
	public Action getForwardSlashAction() {
		if (forwardSlashAction == null) {
			forwardSlashAction = new AbstractAction() {

				public void actionPerformed(ActionEvent e) {
					getTxtFilter().setVisible(true);
					getTxtFilter().requestFocusInWindow();

				}
			};
		}
		return forwardSlashAction;
	}

	public Action getTypeAheadAction() {
		if (typeAheadAction == null) {
			typeAheadAction = new AbstractAction() {

				public void actionPerformed(ActionEvent e) {
				}
			};
		}
		return typeAheadAction;
	}

	public void keyPressed(KeyEvent e) {

	}

	public void keyReleased(KeyEvent e) {

	}

	// Type-ahead search: selects the next file whose name starts with the typed text
	public void keyTyped(KeyEvent e) {
		// Keys more than 1200 ms apart start a new query, and a query longer than 255 characters
		// is also cleared.
		if (lastCurrentTimeMillis == 0 || System.currentTimeMillis() > lastCurrentTimeMillis + 1200) {
			query.delete(0, query.length());
		}
		if (query.length() > 255) {
			query.delete(0, query.length());
		}

		lastCurrentTimeMillis = System.currentTimeMillis();
		// Only lowercase letters and spaces are used, and names are compared in upper case, so the
		// match ignores case.
		if (e.getKeyChar() >= 'a' && e.getKeyChar() <= 'z' || e.getKeyChar() == ' ') {
			query.append(e.getKeyChar());
			final String sQuery = query.toString().toUpperCase();
			if (query.length() >= 1) {
				// The search starts at the selected row, or at 0 when nothing is selected, since
				// getSelectedRow then returns -1.
				start = Math.max(tblFiles.getSelectedRow(), 0);
			} else {
				start = 0;
			}
			String sFile = "";
			File file = null;
			// The loop index is a view index, so it is converted to a model index before reading
			// the file.
			for (int i = start, s = tblFiles.getRowCount(); i < s; i++) {
				file = model.getImageFiles().get(tblFiles.convertRowIndexToModel(i));
				sFile = file.toString().substring(file.toString().lastIndexOf(File.separator) + 1).toUpperCase();
				// The row already selected is skipped, and the search stops at the last row
				// without wrapping; with apple.jpg selected and avocado.png below it, typing "a"
				// selects avocado.png.
				if (sFile.startsWith(sQuery) && tblFiles.getSelectedRow() != i) {

					tblFiles.getSelectionModel().setSelectionInterval(i, i);
					tblFiles.scrollRectToVisible(tblFiles.getCellRect(i, 1, true));

					return;
				}

			}
		}
	}

	class MyTransferHandler extends TransferHandler {

		@Override
		protected Transferable createTransferable(JComponent c) {

			return super.createTransferable(c);
		}

	}

	public JComboBox getCmbViewMode() {
		if (cmbViewMode == null) {
			cmbViewMode = new JComboBox(new Object[] { "Details", "Thumbnails" });
			// The selection is set before the listener is added, so the initial Thumbnails choice
			// fires no event.
			cmbViewMode.setSelectedIndex(1);
			cmbViewMode.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {

					if (cmbViewMode.getSelectedItem().equals("Details")) {

						currentViewMode = VIEW_MODE.DETAILS;
						// The old scroll pane is dropped and spFiles nulled so that getSpFiles
						// builds one for the new mode; a new tc is made on every switch to
						// thumbnails, while the table, once built, is reused.
						getSpFiles().remove(tc);
						remove(getSpFiles());
						spFiles = null;
						add(getSpFiles(), cc.xywh(2, 6, 9, 2));
						invalidate();
						revalidate();
						repaint();

					} else {
						currentViewMode = VIEW_MODE.THUMBNAIL;
						getSpFiles().remove(tblFiles);
						remove(getSpFiles());

						spFiles = null;
						add(getSpFiles(), cc.xywh(2, 6, 9, 2));
						invalidate();
						revalidate();
					}
					// Refills the new view from the address field through actionPerformed, since
					// the new view starts out empty.
					getBtnGo().doClick();
					AlbumManagerPanel.this.repaint();
				}
			});

		}
		return cmbViewMode;
	}

	public void setCmbViewMode(JComboBox cmbViewMode) {
		this.cmbViewMode = cmbViewMode;
	}

	/**
	 * Fields left to right: file count at 60 pixels, image name filling the spare width,
	 * attributes at 100 pixels and the progress bar at 300 pixels.
	 */
	public JXStatusBar getStatusBar() {
		if (statusBar == null){
			statusBar = new JXStatusBar();
			JXStatusBar.Constraint c1 = new JXStatusBar.Constraint();
			c1.setFixedWidth(60);
			statusBar.add(getLblNbImages(),c1);
			
			JXStatusBar.Constraint c2 = new JXStatusBar.Constraint(JXStatusBar.Constraint.ResizeBehavior.FILL);

			statusBar.add(getLblImgName(),c2);
			JXStatusBar.Constraint c3 = new JXStatusBar.Constraint();
			c3.setFixedWidth(100);
			statusBar.add(getLblImgAttributes(),c3);
			JXStatusBar.Constraint c4 = new JXStatusBar.Constraint();
			c4.setFixedWidth(300);
			statusBar.add(getProgressBar(),c4);

		}
		return statusBar;
	}

	public void setStatusBar(JXStatusBar statusBar) {
		this.statusBar = statusBar;
	}

	public JLabel getLblNbImages() {
		if (lblNbImages == null){
			lblNbImages = new JLabel();
			lblNbImages.setPreferredSize(new Dimension(80,0));

		}
		return lblNbImages;
	}

	public void setLblNbImages(JLabel lblNbImages) {
		this.lblNbImages = lblNbImages;
	}

	public JLabel getLblImgName() {
		if (lblImgName == null){
			lblImgName = new JLabel();

		}
		return lblImgName;
	}

	public void setLblImgName(JLabel lblImgName) {
		this.lblImgName = lblImgName;
	}

	public JLabel getLblImgAttributes() {
		if (lblImgAttributes == null){
			lblImgAttributes = new JLabel();
			lblImgAttributes.setPreferredSize(new Dimension(100,0));

		}
		return lblImgAttributes;
	}

	public void setLblImgAttributes(JLabel lblImgAttributes) {
		this.lblImgAttributes = lblImgAttributes;
	}
	
	public JProgressBar getProgressBar(){
		if (progressBar == null){
			// A percentage bar from 0 to 100 that prints its value as text.
			progressBar = new JProgressBar(0, 100);
	        progressBar.setValue(0);
	        progressBar.setStringPainted(true);
		}
		return progressBar;
	}
	
	public void setProgressBar(JProgressBar progress) {
		progressBar = progress;
	}

}

package ca.brabevel.www.easyalbum.mp3;

import ca.brabevel.www.easyalbum.FileDrop;
import ca.brabevel.www.easyalbum.ZoomImageFrame;
import ca.brabevel.www.easyalbum.action.BeginSlideShowAction;
import ca.brabevel.www.easyalbum.mp3.model.MP3Model;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import ca.brabevel.www.bloom.gui.component.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileFilter;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * This dialog allows the user to select MP3s
 */

public class ChooseMP3Dialog {

	/** The MP3 table */
	private JTable tblMp3;

	/** model for the MP3 table */
	private MP3TableModel mp3TableModel;

	/** tblMp3 Search Label **/
	private JLabel lblSearch;

	/** tblMp3 search text box **/
	private JTextField txtSearch;

	/* The Add and Cancel buttons */
	private JButton btnAdd, btnCancel;

	// the dialog layout
	private FormLayout layout = new FormLayout(
		"200dlu:grow,7dlu, 80dlu",
		"5dlu,p,3dlu,p,5dlu,100dlu:grow,7dlu,7dlu,p");

	/** The dialog for this class */
	private JDialog dlgMp3;

	/** default color in iTunes **/
	static final Color blueItunes = new Color(237, 243, 254);

	/** Close window action */
	private Action closeAction;
	TableRowSorter rowSorter;

	/**
	 * Construct the window.
	 */
	public ChooseMP3Dialog(ZoomImageFrame frame) {

		//create the dialog window
		dlgMp3 = new JDialog(frame, "Choose Music");

		final DefaultFormBuilder builder = new DefaultFormBuilder(layout);
		builder.setDefaultDialogBorder();
		dlgMp3.setLayout(layout);
		final CellConstraints cc = new CellConstraints();

		//add the components to the layout
		builder.add(getTxtSearch(), cc.xy(3, 2));
		builder.add(getLblSearch(), cc.xy(3, 4));
		// The table spans all three columns and rows 6 to 7, so it takes the growing space in the
		// layout.
		builder.add(new JScrollPane(getTblMp3()), cc.xywh(1, 6, 3, 2));
		builder.add(ButtonBarFactory.buildOKCancelBar(
			getBtnAdd(),
			getBtnCancel()), cc.xyw(1, 9, builder.getColumnCount()));

		//create a key stroke (ESCAPE)
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		//add it to the close action
		getCloseAction();
		// The escape binding and the Cancel button share this one action, so both dispose the
		// dialog.
		closeAction.putValue(Action.NAME, "Cancel");
		dlgMp3.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "ESCAPE");
		dlgMp3.getRootPane().getActionMap().put("ESCAPE", closeAction);

		//set the main panel in the window
		dlgMp3.setContentPane(builder.getPanel());
		dlgMp3.setMinimumSize(new Dimension(430, 160));
		dlgMp3.setSize(new Dimension(480, 320));
		dlgMp3.setLocationRelativeTo(frame);
		dlgMp3.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// The constructor blocks nothing; the dialog shows as soon as it is built.
		dlgMp3.setVisible(true);
	}
	
	/**
	 * The close action (ESC, CANCEL)
	 * 
	 * @return The close action handler
	 */
	private Action getCloseAction() {
		if (closeAction == null) {
			closeAction = new AbstractAction() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					closeWindow();
				}
			};
			closeAction.putValue(AbstractAction.NAME, "Cancel");
		}
		return closeAction;
	}

	/**
	 * Closes the dialog
	 */
	private void closeWindow() {
		if (dlgMp3 != null) {
			dlgMp3.dispose();
		}
	}

	public JTable getTblMp3() {

		if (tblMp3 == null) {
			tblMp3 = new JTable(getMp3TableModel()) {

				//color the rows getting alternate color (blue and white)
				@Override
				public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {

					Component c = super.prepareRenderer(renderer, row, column);
					if (!isCellSelected(row, column)) {

						// Even view rows are blue and odd rows white; selected cells keep the
						// selection colour.
						if (row % 2 == 0) {
							c.setBackground(blueItunes);
						}
						else {
							c.setBackground(Color.white);
						}
					}
					return c;
				}
			};

			// Column 2 is the year column, matching the Integer class returned by the model.
			tblMp3.getColumnModel().getColumn(2).setPreferredWidth(120);

			//year column
			tblMp3.getColumnModel().getColumn(2).setCellRenderer(new DefaultTableCellRenderer() {

				@Override
				public Component getTableCellRendererComponent(JTable table, Object value,
				                                               boolean isSelected, boolean hasFocus, int row, int column) {

					if (value instanceof Integer) {
						Integer i = (Integer) value;

						//if year is unknown, show nothing
						if (i == 0) {
							return super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
						}
					}

					return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				}
			});

			//sorting
			rowSorter = new TableRowSorter<TableModel>(getMp3TableModel());
			List<RowSorter.SortKey> keys = new LinkedList<RowSorter.SortKey>();
			// Rows start sorted by name, ascending.
			keys.add(new RowSorter.SortKey(0, SortOrder.ASCENDING));
			rowSorter.setSortKeys(keys);

			Comparator<String> stringComparator = new Comparator<String>() {
				/**
				 * Null-safe compare (nulls go first)
				 */
				public int compare(String o1, String o2) {
					// Nulls sort before any value; two nulls are equal.
					if ((o1 == null) && (o2 != null)) {
						return -1;
					}
					else if ((o2 == null) && (o1 != null)) {
						return 1;
					}
					else if ((o2 == null) && (o1 == null)) {
						return 0;
					}
					else {
						return (o1.compareTo(o2));
					}
				}
			};

			Comparator<Integer> intComparator = new Comparator<Integer>() {
				/**
				 * Null-safe compare (nulls go first)
				 */
				public int compare(Integer o1, Integer o2) {
					if ((o1 == null) && (o2 != null)) {
						return -1;
					}
					else if ((o2 == null) && (o1 != null)) {
						return 1;
					}
					else if ((o2 == null) && (o1 == null)) {
						return 0;
					}
					else {
						return (o1.compareTo(o2));
					}
				}
			};

			// Only the year column gets a custom comparator; the string comparator is built but
			// not installed.
			rowSorter.setComparator(2, intComparator);

			rowSorter.sort();
			tblMp3.setRowSorter(rowSorter);

			tblMp3.setDragEnabled(true);
			tblMp3.setShowGrid(false);
			tblMp3.setShowHorizontalLines(false);
			tblMp3.setShowVerticalLines(false);
			tblMp3.setFillsViewportHeight(true);

			//listen to dropping of MP3s
			new FileDrop(tblMp3, new FileDrop.Listener() {
				public void filesDropped(File[] files) {
					handleFilesDropped(files);
				}
			});
		}
		return tblMp3;
	}


	private void handleFilesDropped(File[] files) {
		if (files.length < 0) {
			return;
		}

		// The worker starts itself in its constructor, so creating it is enough to load the files.
		new LoadMp3DataWorker(files, getMp3TableModel(), rowSorter);
	}

	/**
	 * Accept only .mp3 files
	 */
	class Mp3FileFilter implements FileFilter {

		/* (non-Javadoc)
		 * @see java.io.FileFilter#accept(java.io.File)
		 */
		public boolean accept(File pathname) {
			return pathname.getName().toLowerCase().endsWith(".mp3");
		}
	}

	public void setTblMp3(JTable tblMp3) {
		this.tblMp3 = tblMp3;
	}

	/**
	 * Holding the table model
	 *
	 * @return the table model
	 */
	public MP3TableModel getMp3TableModel() {
		if (mp3TableModel == null) {
			mp3TableModel = new MP3TableModel();
		}
		return mp3TableModel;
	}

	public void setMp3TableModel(MP3TableModel mp3TableModel) {
		this.mp3TableModel = mp3TableModel;
	}

	/**
	 * The label for the search field.
	 *
	 * @return The Search Label
	 */
	public JLabel getLblSearch() {
		if (lblSearch == null) {
			lblSearch = new JLabel("Search", JLabel.CENTER);
		}
		return lblSearch;
	}

	public void setLblSearch(JLabel lblSearch) {
		this.lblSearch = lblSearch;
	}

	/**
	 * The search text field.
	 *
	 * @return The search text field
	 */
	public JTextField getTxtSearch() {
		if (txtSearch == null) {
			txtSearch = new JTextField();
		}
		return txtSearch;
	}

	public void setTxtSearch(JTextField txtSearch) {
		this.txtSearch = txtSearch;
	}

	/**
	 * The "Add" button for the dialog
	 *
	 * @return The "Add" button.
	 */
	public JButton getBtnAdd() {
		if (btnAdd == null) {
			btnAdd = new JButton("Add");
			btnAdd.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(java.awt.event.ActionEvent evt) {

					// Selected rows are view indexes; they must be converted to model indexes
					// because the table is sorted.
					int [] rows = tblMp3.getSelectedRows();
					int [] rrows = new int[rows.length];
					for (int i = 0; i < rows.length; i++) {
						rrows[i] = tblMp3.convertRowIndexToModel(rows[i]);
						// Each chosen file is appended to the shared slideshow list; selecting the
						// same song twice adds it twice.
						BeginSlideShowAction.getFiles().add(getMp3TableModel().getFiles().get(rrows[i]).getFile());
					}
					closeWindow();
				}
			});
		}
		return btnAdd;
	}

	public void setBtnOK(JButton btnOK) {
		this.btnAdd = btnOK;
	}

	/**
	 * The "Cancel" button for the dialog
	 *
	 * @return The "Cancel" button
	 */
	public JButton getBtnCancel() {
		if (btnCancel == null) {
			btnCancel = new JButton("Cancel");
			btnCancel.setAction(getCloseAction());
		}
		return btnCancel;
	}

	public void setBtnCancel(JButton btnCancel) {
		this.btnCancel = btnCancel;
	}
}

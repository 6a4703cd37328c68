package ca.brabevel.www.easyalbum.mp3;

import ca.brabevel.www.easyalbum.mp3.model.MP3Model;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for the table displaying the MP3 files
 * 
 */
public class MP3TableModel extends AbstractTableModel {

	// the files
	ArrayList<MP3Model> files = new ArrayList<MP3Model>();

	// table columns
	public static final String[] cols = {"Name", "Artist", "Year", "Size"};

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return cols.length;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
	 */
	@Override
	public String getColumnName(int column) {
		// Column count and names come from this array, so its order must match the cases in
		// getValueAt.
		return cols[column];
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		return files.size();
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		switch (columnIndex) {
			default:
				return false;
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
	 */
	@Override
	public Class getColumnClass(int column) {
		// Year must stay Integer and length Long so the row sorter compares them numerically.
		Class returnValue = String.class;
		switch (column) {
			case 0: //name
				returnValue = String.class;
				break;
			case 1:  //artist
				returnValue = String.class;
				break;
			case 2: //year
				returnValue = Integer.class;
				break;
			case 3: //length
				returnValue = Long.class;
				break;
		}
		return returnValue;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {

		MP3Model mp3File = files.get(rowIndex);
		switch (columnIndex) {

			case 0:
				if (mp3File.getTitle() != null) {
					return mp3File.getTitle();
				}
				else {
					String name = mp3File.getFile().getName();
					//cut out extension
					if (name != null) {
						// Without a title the file name is shown minus its extension; a name with
						// no dot makes lastIndexOf return -1 and substring throw.
						return name.substring(0, name.lastIndexOf("."));
					}
					return null;
				}
			case 1:
				return mp3File.getArtist();
			case 2:
				//need integer for sorting
				if (mp3File.getYear() != null) {
					return mp3File.getYear();
				}
				else {
					// An unset year is returned as 0 so the year column always holds an Integer.
					return 0;
				}
			case 3:
				// Length is a Long, so the Size column sorts by number, for example 9 before 10.
				return mp3File.getLength();
			default:
				return null;
		}
	}

	/**
	 * Returns the same list as getFiles, not a copy.
	 */
	public ArrayList<MP3Model> getImageFiles() {
		return files;
	}

	public void setImageFiles(ArrayList<MP3Model> imageFiles) {
		this.files = imageFiles;
	}


	public ArrayList<MP3Model> getFiles() {
		return files;
	}
}

/*
 * Builds and shows a modeless properties window for one image. The window holds a form of width,
 * height, size, owner and date fields, a tabbed pane of EXIF tables and a close button. The
 * constructor lays out the form, packs and shows the dialog, and fills the fields from the
 * ImageFile along one of two paths. For a local file it uses the file's length, date, metadata
 * directories and header dimensions. For any other file it shows the stored largest width, height
 * and creation date. Getters create each widget lazily, so every caller shares one instance.
 */
package ca.brabevel.www.bloom.gui.component;

import ca.brabevel.www.bloom.action.EscDisposeDialogAction;
import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.ctl.BloomClient;
import ca.brabevel.www.bloom.gui.imagedisp.ImageInfo;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.imaging.ExifOrganizer;
import ca.brabevel.www.bloom.model.ImageFile;
import ca.brabevel.www.bloom.util.gui.GUIUtils;
import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.GlazedLists;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.gui.TableFormat;
import ca.odell.glazedlists.swing.DefaultEventTableModel;

import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.Tag;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdesktop.swingx.JXTable;

public class PhotoPropertiesDialog {
	private JDialog dlog;
	private JButton btnClose;
	private JTextField txtImgWidth, txtImageHeight, txtImageSize,
			txtDateAdded, txtOwner;
	private JTable exifTable;
	private EventList<Tag> tagsEventList;
	private EscDisposeDialogAction escDisposeDialogAction;
	private JTabbedPane tabbedPane;
	/**
	 * Created on first use by getNumberFormat and reused for every megabyte value.
	 */
	private NumberFormat sizeFormatter;
	/**
	 * Named after the runtime class; Logger.getLogger returns the same shared logger for that
	 * name.
	 */
	private final Logger LOG = Logger.getLogger(this.getClass().getName());

	public PhotoPropertiesDialog(JFrame frame, ImageFile imageFile) {
		dlog = new JDialog(frame);
		dlog.setLayout(new BorderLayout());
		dlog.setTitle(Resource.getResource("photoProperties"));

		// Five columns: label, gap, growing field column, gap, spare. Fifteen rows: six field
		// rows, each followed by a 3dlu gap, then a growing 200dlu row, a gap and the button row.
		FormLayout layout = new FormLayout(
				"p, 7dlu,fill:240dlu:grow,7dlu,p",
				"6" + " *(p,3dlu),fill:200dlu:grow,3dlu,p");
		DefaultFormBuilder builder = new DefaultFormBuilder(layout);

		builder.border(Borders.DIALOG);

		getExifTable();

		GUIUtils.fixTab(getExifTable());

		tabbedPane = new JTabbedPane();

		builder.append(Resource.getResource("photoWidth"), getTfImgWidth());
		// nextLine(2) steps over the 3dlu gap row that follows each field row.
		builder.nextLine(2);

		builder.append(Resource.getResource("photoHeight"), getTfImageHeight());
		builder.nextLine(2);

		builder.append(Resource.getResource("photoSize"), getTxtImageSize());
		builder.nextLine(2);

		builder.append(Resource.getResource("photoOwner"), getTxtOwner());
		builder.nextLine(2);

		builder.append(Resource.getResource("photoDateAdded"), getTxtDateAdded());
		builder.nextLine(2);

		builder.append(Resource.getResource("photoExifInfo"));
		builder.nextLine(2);

		// After six label rows plus their gaps the cursor is on row 13, the growing 200dlu row;
		// spanning getColumnCount(), here five, lets the tabs take the full width.
		builder.append(tabbedPane, builder.getColumnCount());
		builder.nextLine(2);

		// Row 15, the last row of the layout, also spanning every column.
		builder.append(ButtonBarFactory.buildCloseBar(getBtnOK()),
				builder.getColumnCount());

		dlog.getContentPane().add(builder.getPanel(), BorderLayout.CENTER);

		dlog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dlog.pack();

		dlog.setLocationRelativeTo(Bloom.getFrame());

		dlog.getRootPane().requestFocus();
		// Makes Enter trigger the close button.
		dlog.getRootPane().setDefaultButton(getBtnOK());

		// With a null imageFile every field stays empty and the tabbed pane gets no tabs.
		if (imageFile != null) {
			// Order matters: extractWidthHeight runs last, so header dimensions replace any width
			// and height that setImageInfo took from the loaded Image.
			if (imageFile.isLocal()) {
				setImageInfo(imageFile);
				processExif(imageFile.getFile().toString());
				extractWidthHeight(imageFile);
			} else {
				// Files that are not local have no size or EXIF data here, only the stored largest
				// dimensions and creation date.
				getTfImgWidth().setText(
						String.valueOf(imageFile.getLargestWidthFB()));
				getTfImageHeight().setText(
						String.valueOf(imageFile.getLargestHeightFB()));
				getTxtDateAdded().setText(
						getDateFormatter().format(imageFile.getCrtDate()));
			}
		}

		dlog.setResizable(true);
		// JDialog(frame) is modeless by default, so setVisible returns at once and the owner field
		// below is filled while the dialog is already showing.
		dlog.setVisible(true);

		// Shows the current account's name whenever the image has any owner; the owner object
		// itself is only tested for null.
		if (imageFile != null && imageFile.getOwner() != null) {
			getTxtOwner().setText(
					BloomClient.getCurrentAccount().getName());
		}
	}

	/**
	 * Reads dimensions from the file header through ImageInfo. If check() rejects the format, the
	 * fields fall back to 400 by 400. A missing file is printed and leaves the fields as they
	 * were. The stream is closed in finally on every path that opened it.
	 */
	private void extractWidthHeight(ImageFile imageFile) {
		ImageInfo imageInfo = new ImageInfo();
		BufferedInputStream input = null;
		int width = 0;
		int height = 0;
   	   try {
	   	        input = new BufferedInputStream(
	   	                 new FileInputStream(imageFile.getFile()));
	   	        imageInfo.setInput(input);
	   	        if (! imageInfo.check()) {
	   	          System.err.println("Unknown image format");
	   	          width = 400;
	   	          height = 400;
	   	        }
	   	        else {
	   	          width = imageInfo.getWidth();
	   	          height = imageInfo.getHeight();
	   	        }
	             getTfImgWidth().setText(String.valueOf(width));
                getTfImageHeight().setText(String.valueOf(height));

	   	        }
	   	   catch (FileNotFoundException fnfe) {
	   	        fnfe.printStackTrace();
	   	    }
	   	   finally {
	   	        if (input != null) {
	   	          try {
	   	            input.close();
	   	          }
	   	          catch (IOException ioe) {
	   	            ioe.printStackTrace();
	   	          }
	   	        }
	   	      }
	}

	/**
	 * Created on first call and reused, like the other field getters.
	 */
	private JTextField getTxtOwner() {
		if (txtOwner == null) {
			txtOwner = new JTextField();
			GUIUtils.makeTextFieldLabel(txtOwner);
		}
		return txtOwner;
	}

	/**
	 * Bound to dlog when first created, so it must not run before the constructor assigns dlog;
	 * getBtnOK is its first caller.
	 */
	public Action getEscDialogAction() {
		if (escDisposeDialogAction == null) {
			escDisposeDialogAction = new EscDisposeDialogAction(dlog);
		}
		return escDisposeDialogAction;
	}

	/**
	 * Does nothing without a backing file. Width and height are taken from the Image only when one
	 * is loaded, and the date only when it is set; the size is always filled.
	 */
	private void setImageInfo(ImageFile imageFile) {
		if (imageFile.getFile() != null) {
			long length = imageFile.getFile().length();
			if (imageFile.getImage() != null) {
				getTfImgWidth().setText(
						String.valueOf(imageFile.getImage().getWidth(null)));
				getTfImageHeight().setText(
						String.valueOf(imageFile.getImage().getHeight(null)));
			}
			getTxtImageSize().setText(getImageSize(length));
			if (imageFile.getCrtDate() != null) {
				getTxtDateAdded().setText(
						getDateFormatter().format(imageFile.getCrtDate()));
			}

		}
	}

	/**
	 * Converts bytes to kilobytes, then to megabytes only above 1024 KB. For example, 500,000
	 * bytes gives 488.28, shown as "488 KB". 3,500,000 bytes gives 3417.97 KB, which becomes 3.34
	 * and is shown as "3.3 MB". Exactly 1,048,576 bytes is 1024.0, not above the limit, so it
	 * shows "1024 KB".
	 */
	private String getImageSize(long length) {
		double size = length / 1024.0;

		if (size > 1024) {
			size = size / 1024;
			NumberFormat nf = getNumberFormat();
			return nf.format(size) + " MB";
		}

		return Math.round(size) + " KB";
	}

	/**
	 * Always one decimal place, with the default locale's separators.
	 */
	private NumberFormat getNumberFormat() {
		if (sizeFormatter == null) {
			sizeFormatter = NumberFormat.getNumberInstance();
			sizeFormatter.setMaximumFractionDigits(1);
			sizeFormatter.setMinimumFractionDigits(1);
		}
		return sizeFormatter;
	}

	/**
	 * Built fresh on each call, so no formatter instance is shared. The pattern gives an
	 * abbreviated month, day, four-digit year and a 12-hour time with an AM/PM marker.
	 */
	private SimpleDateFormat getDateFormatter() {
		return new SimpleDateFormat("MMM dd yyyy hh:mm a");
	}

	/**
	 * Fetches the directory-to-tags map from ExifOrganizer and builds one JXTable per entry, in
	 * the map's iteration order. Each table is backed directly by that entry's SortedList, so its
	 * rows follow the list's order. The map is fetched before the loop, so if reading fails no tab
	 * is added; both exception types are printed and logged at WARNING.
	 */
	@SuppressWarnings("unchecked")
	private void processExif(String file) {
		try {

			if (file != null) {
				Map<ExifOrganizer.DirectoryKey, SortedList<SortedTag>> directoryToTags = ExifOrganizer.getDirectoryToTagsMap(file);

				// one tab per EXIF directory
				for (Map.Entry<ExifOrganizer.DirectoryKey, SortedList<SortedTag>> entry : directoryToTags.entrySet()){
					final String[] columnLabels = { Resource.getResource("exifColumnTag"),
							Resource.getResource("exifColumnValue") };
					// These paths go through SortedTag.getTag(), so each row shows the wrapped
					// Tag's tagName and description.
					final String[] propertyNames = { "tag.tagName", "tag.description" };

					final TableFormat<SortedTag> tableFormat = GlazedLists.tableFormat(
							propertyNames, columnLabels);
					DefaultEventTableModel<SortedTag> tableModel = new DefaultEventTableModel(entry.getValue(),
							tableFormat);

					JXTable table = new JXTable(tableModel);
					JScrollPane sp = new JScrollPane(table);
					tabbedPane.add(entry.getKey().getName(), sp);

				}

			}

		} catch (ImageProcessingException e) {
			e.printStackTrace();
			LOG.log(Level.WARNING, "JpegProcessingException", e);
		} catch (IOException e) {
			e.printStackTrace();
			LOG.log(Level.WARNING, "IOException", e);
		}
	}

	/**
	 * setText must follow setAction, because setAction replaces the button's text with the
	 * action's name.
	 */
	public JButton getBtnOK() {
		if (btnClose == null) {
			btnClose = new JButton();
			btnClose.requestFocus();
			btnClose.setAction(getEscDialogAction());
			btnClose.setText(Resource.getResource("closeButton"));
		}
		return btnClose;
	}

	/**
	 * Replacing the button after the constructor has run does not change the one already placed in
	 * the layout.
	 */
	public void setBtnOK(JButton btnOK) {
		this.btnClose = btnOK;
	}

	public JTextField getTfImageHeight() {
		if (txtImageHeight == null) {
			txtImageHeight = new JTextField();
			GUIUtils.makeTextFieldLabel(txtImageHeight);
		}
		return txtImageHeight;
	}

	public JTextField getTfImgWidth() {
		if (txtImgWidth == null) {
			txtImgWidth = new JTextField();
			GUIUtils.makeTextFieldLabel(txtImgWidth);
		}
		return txtImgWidth;
	}

	public JTextField getTxtImageSize() {
		if (txtImageSize == null) {
			txtImageSize = new JTextField();
			GUIUtils.makeTextFieldLabel(txtImageSize);
		}
		return txtImageSize;
	}

	public JTextField getTxtDateAdded() {
		if (txtDateAdded == null) {
			txtDateAdded = new JTextField();
			GUIUtils.makeTextFieldLabel(txtDateAdded);
		}
		return txtDateAdded;
	}

	/**
	 * Lazily builds a table over the initially empty tagsEventList, with columns read from each
	 * Tag's tagName and description properties. Tags added to tagsEventList reach the table
	 * through the event model.
	 */
	@SuppressWarnings("unchecked")
	public JTable getExifTable() {
		if (exifTable == null) {
			tagsEventList = new BasicEventList<Tag>();

			final String[] columnLabels = { Resource.getResource("exifColumnTag"),
					Resource.getResource("exifColumnValue") };
			final String[] propertyNames = { "tagName", "description" };

			final TableFormat<Tag> tableFormat = GlazedLists.tableFormat(
					propertyNames, columnLabels);
			DefaultEventTableModel<Tag> tableModel = new DefaultEventTableModel(tagsEventList,
					tableFormat);

			exifTable = new JXTable(tableModel);

		}
		return exifTable;
	}

	public void setExifTable(JTable exifTable) {
		this.exifTable = exifTable;
	}
}

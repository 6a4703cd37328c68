/*
 * Panel that shows an image's pixel width, pixel height and file size in KB, plus an HTML table of
 * metadata tags for .jpg and .jpeg paths. The constructor lays out labelled fields with FormLayout
 * and then fills them through setImageInfo. setImageInfo reads the file length and calls getExif,
 * which uses the metadata-extractor library to build one table row per tag. The text fields are
 * created lazily by their getters and are read-only. The Close button hides the panel through a
 * lazily built action.
 */
package ca.brabevel.www.bloom.gui.component;

import com.drew.imaging.jpeg.JpegMetadataReader;
import com.drew.imaging.jpeg.JpegProcessingException;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * 
 * Exif panel to display image exif file information.
 * 
 */

public class ExifPanel extends JPanel {
  /**
   * Read-only HTML pane that receives getExif's markup; it is shown inside a scroll pane.
   */
  private JEditorPane tarea;
  private JButton btnOK;
  AbstractAction closeAction;
  private JTextField txtImgWidth;
  private JTextField txtImageHeight;
  private JTextField txtImageSize;

  static final Color blue = new Color(237, 243, 254);

  public ExifPanel(Image image, String imgPath) {
    // Columns: a gap, a right-aligned label column, a gap, a growing field column and a gap. Rows
    // 2, 4, 6 and 8 hold the labels, row 10 is the growing table area and row 13 is the 20dlu
    // button bar.
    setLayout(new FormLayout(

	"7dlu,right:p, 7dlu,fill:150dlu:grow, 7dlu",

	"7dlu,p,7dlu,p,7dlu, p,7dlu,p, 4dlu,fill:230dlu:grow,  7dlu,"
	    + " 4dlu,20dlu"));

    JPanel okButton = ButtonBarFactory.buildCloseBar(getBtnOK());

    tarea = new JEditorPane("text/html", "");
    tarea.setEditable(false);

    JScrollPane sp = new JScrollPane(tarea);

    CellConstraints cc = new CellConstraints();

    add(new JLabel("Width:"), cc.xy(2, 2));
    add(getTfImgWidth(), cc.xy(4, 2));

    add(new JLabel("Height:"), cc.xy(2, 4));
    add(getTfImageHeight(), cc.xy(4, 4));

    add(new JLabel("Size:"), cc.xy(2, 6));
    add(getTxtImageSize(), cc.xy(4, 6));

    add(new JLabel("Exif Info:"), cc.xyw(2, 8, 2));
    // The scroll pane spans columns 2 to 5 and rows 10 to 11, so it runs under both the label and
    // field columns.
    add(sp, cc.xywh(2, 10, 4, 2));

    add(okButton, cc.xyw(2, 13, 4));

    setImageInfo(image, imgPath);
  }

  /**
   * Nothing is updated unless the call is made on the event dispatch thread. A missing file
   * reports a length of 0 and so shows 0 KB. An image whose size is not yet known reports -1 for
   * width and height.
   */
  public void setImageInfo(Image image, String path) {

    if (SwingUtilities.isEventDispatchThread()) {
      long lo = new File(path).length();
      // Worked example: 1536 bytes gives 1.5, which Math.round turns into "2 KB".
      double l = (lo / 1024.0);

      tarea.setText(getExif(path));
      // Moves the caret back to the start so the scroll pane shows the top of the table rather
      // than its end.
      tarea.setCaretPosition(0);
      getTfImgWidth().setText(String.valueOf(image.getWidth(null)));
      getTfImageHeight().setText(String.valueOf(image.getHeight(null)));
      getTxtImageSize().setText(Math.round(l) + " KB");
    }
  }

  /**
   * Built once and reused. It only hides and repaints this panel and does nothing to any enclosing
   * window.
   */
  private Action getDisposeAction() {
    if (closeAction == null) {
      closeAction = (new AbstractAction() {
	@Override
	public void actionPerformed(ActionEvent e) {
	  ExifPanel.this.setVisible(false);
	  ExifPanel.this.repaint();
	}
      });
    }
    return closeAction;
  }

  public String getExif(String file) {
    // The document starts with an inline stylesheet and an open table, and each tag then adds one
    // row.
    StringBuilder str = new StringBuilder("<html><head><style type=\"text/css\">" + "body{font-family:Arial, Helvetica, sans-serif;color:white} "
	+ "table {border-width: 1px 1px 1px 1px;" + "border-spacing: 2px;border-style: outset outset outset outset;"
	+ "border-color: gray gray gray gray;" + "border-collapse: collapse;" + "background-color: white;" + "}" + "</style></head>" + "<body>"
	+ "<table border=1 cellpadding=0 cellspacing=0 bgcolor=black>");

    try {
      // The extension check ignores case, so ".JPG" also matches. A null path or any other
      // extension returns only the header markup started above.
      if (file != null && (file.toLowerCase().endsWith(".jpg") || file.toLowerCase().endsWith(".jpeg"))) {
	Metadata metadata = JpegMetadataReader.readMetadata(new File(file));
	for (Iterator<Directory> iterator = metadata.getDirectories().iterator(); iterator.hasNext();) {
	  Directory directory = iterator.next();
	  int count = 0;
	  String desc = "";
	  for (Iterator<Tag> iterator2 = directory.getTags().iterator(); iterator2.hasNext();) {
	    Tag tag = iterator2.next();
	    desc = "";
	    desc = tag.getDescription();
	    // Both branches open the row in the same way, so the count has no visible effect on the
	    // output.
	    if (count % 2 == 0) {
	      str.append("<tr>");
	    } else {
	      str.append("<tr>");
	    }
	    str.append("<td>" + tag.getTagName() + "</td>");
	    // The tag name is written as it stands, while the description is escaped before it goes
	    // into the cell.
	    str.append("<td>" + escapeHtml(desc) + "</td></tr>");
	    count++;
	  }
	}
	str.append("</table>");

	return str.toString();
      }
    } catch (JpegProcessingException e) {
      // A read failure prints the stack trace and falls through to return whatever markup was
      // built so far.
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return str.toString();
  }

  // Tag values come from the image file and must not be rendered as markup.
  private static String escapeHtml(String text) {
    // The ampersand is replaced first; otherwise the ampersands in the entities added later would
    // be escaped again, turning "<" into "&amp;lt;". A null description becomes the text "null".
    return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  public JButton getBtnOK() {

    if (btnOK == null) {
      btnOK = new JButton("Close");
      btnOK.requestFocus();
      // setAction takes the button's text from the action, which has no name, so the label is set
      // to "Close" again afterwards.
      btnOK.setAction(getDisposeAction());
      btnOK.setText("Close");
    }
    return btnOK;
  }

  /**
   * Replacing the button here does not change the close bar that the constructor already built
   * from the earlier button.
   */
  public void setBtnOK(JButton btnOK) {
    this.btnOK = btnOK;
  }

  public JTextField getTfImageHeight() {
    if (txtImageHeight == null) {
      txtImageHeight = new JTextField();
      txtImageHeight.setEditable(false);
      // The label border and label background make the read-only field look like a plain label.
      txtImageHeight.setBorder(UIManager.getBorder("Label.border"));
      txtImageHeight.setBackground(UIManager.getColor("Label.background"));
    }
    return txtImageHeight;
  }

  public JTextField getTfImgWidth() {
    if (txtImgWidth == null) {
      txtImgWidth = new JTextField();
      txtImgWidth.setEditable(false);
      txtImgWidth.setBorder(UIManager.getBorder("Label.border"));
      txtImgWidth.setBackground(UIManager.getColor("Label.background"));

    }
    return txtImgWidth;
  }

  public JTextField getTxtImageSize() {

    if (txtImageSize == null) {
      txtImageSize = new JTextField();
      txtImageSize.setBorder(UIManager.getBorder("Label.border"));
      txtImageSize.setBackground(UIManager.getColor("Label.background"));
      txtImageSize.setEditable(false);
    }
    return txtImageSize;
  }
}

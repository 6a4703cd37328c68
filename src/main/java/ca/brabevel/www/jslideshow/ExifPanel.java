/*
 * Builds a panel showing a picture's pixel width and height, its file size in kilobytes and a
 * table of metadata tags read from the JPEG file. The constructor lays out the fields, an HTML
 * pane in a scroll pane and a close bar, then fills them through setImageInfo, which calls getExif
 * for the table markup. Fields and the close action are created lazily by their getters, so every
 * call returns the same instance.
 */
package ca.brabevel.www.jslideshow;

import com.drew.imaging.jpeg.JpegMetadataReader;
import com.drew.imaging.jpeg.JpegProcessingException;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;
import ca.brabevel.www.bloom.gui.component.ButtonBarFactory;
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
 * Display EXIF information for the image provided.
 *
 */
public class ExifPanel extends javax.swing.JPanel {
		
	/**
	 * Read-only HTML pane that receives the markup from getExif.
	 */
	JEditorPane tarea;
	JButton btnOK;
	AbstractAction closeAction;
	private JTextField txtImgWidth;
	private JTextField txtImageHeight;
	private JTextField txtImageSize;
	static final Color blue = new Color(237,243,254);
    
   public static void main(String[] args){
    }
    
	public ExifPanel(java.awt.Image image, String imgPath) {
		// Content sits in columns 2 and 4 between 7dlu gaps; row 10 is the growing tag area and
		// row 13 the button bar.
		setLayout(new FormLayout("7dlu,p, 7dlu,150dlu:grow, 7dlu",
				"7dlu,p,7dlu,p,7dlu, p,7dlu,p, 4dlu,230dlu:grow,  7dlu, 4dlu,20dlu"));
		
		JPanel okButton = ButtonBarFactory.buildCloseBar(getBtnOK());
		tarea = new JEditorPane("text/html","");
		tarea.setEditable(false);
		JScrollPane sp = new JScrollPane(tarea);
		
		
		CellConstraints cc = new CellConstraints();
		add(new JLabel("Width:"), cc.xy(2,2));
		add(getTfImgWidth(), cc.xy(4,2));
		add(new JLabel("Height:"), cc.xy(2,4));
		add(getTfImageHeight(), cc.xy(4,4));
		add(new JLabel("Size:"), cc.xy(2,6));
		add(getTxtImageSize(), cc.xy(4,6));
		add(new JLabel("Exif Info:"), cc.xyw(2,8,2));
		// Spans columns 2 to 5 and rows 10 to 11, so the table also takes the right gap column and
		// the spacer row below.
		add(sp,  cc.xywh(2,10,4,2));
		add(okButton, cc.xyw(2,13, 4));
		// Runs last because it writes into the pane and fields created above.
		setImageInfo(image, imgPath);
	}
	
	public void setImageInfo(Image image, String path){
		// Off the event dispatch thread this method does nothing, so callers on other threads must
		// pass the work to that thread.
		if(SwingUtilities.isEventDispatchThread()){
			long lo = new File(path).length();
			double l = lo /1024D;
	
			tarea.setText(getExif(path));
			tarea.setCaretPosition(0);
			// With a null observer, width and height come back as -1 if the image is not yet
			// loaded.
			getTfImgWidth().setText(String.valueOf(image.getWidth(null)));
			getTfImageHeight().setText(String.valueOf(image.getHeight(null)));
			// Rounds to the nearest kilobyte: 153600 bytes gives 150.0 and shows "150 KB", 1535
			// bytes gives 1.499 and shows "1 KB".
			getTxtImageSize().setText(""+Math.round(l)+" KB");
		}
	}
	
	 private Action getDisposeAction() {
	        if (closeAction == null) {
	            closeAction = new AbstractAction() {
	                public void actionPerformed(ActionEvent e) {
	                    // Hides this panel, not the window holding it.
	                    setVisible(false);
	                    repaint();
	                }
	            };
	        }
	        return closeAction;
	    }
	
	/**
	 * Emits one row per tag, name then description, across every metadata directory. A null path
	 * or one not ending in .jpg or .jpeg, in any letter case, yields only the style header; a read
	 * or parse failure prints the stack trace and returns the rows built so far.
	 */
	public String getExif(String file) {
		StringBuilder str = new StringBuilder();
		str.append("<html><head><style type=\"text/css\">body{font-family:Arial, Helvetica, sans-serif;color:white}" +
				" table {border-width: 1px 1px 1px 1px;border-spacing: 2px;border-style: outset outset outset outset;border-color: gray gray gray gray;" +
				"border-collapse: collapse;background-color: white;}</style></head><body><table border=1 cellpadding=0 cellspacing=0 bgcolor=black>");
		
		try{
			if(file!=null && (file.toLowerCase().endsWith(".jpg")||file.toLowerCase().endsWith(".jpeg"))){
				
				Metadata metadata = JpegMetadataReader.readMetadata(new File(file));
				// iterate through metadata directories
				
				Iterator directories = metadata.getDirectories().iterator();
				
				while (directories.hasNext()) {
					Directory directory = (Directory) directories.next();
					// iterate through tags, one table row each
					int count = 0;
					Iterator tags = directory.getTags().iterator();
					String desc = "";
					while (tags.hasNext()) {
						desc = "";
						Tag tag = (Tag) tags.next();

						desc = tag.getDescription();
						
						if(count % 2 == 0){
							str.append("<tr>");
						}else{
							str.append("<tr>");
						}
						
						str.append("<td>"+tag.getTagName()+"</td>");
						// Only the description passes through escapeHtml; the tag name is appended
						// unchanged.
						str.append("<td>" + escapeHtml(desc) + "</td></tr>");
						count++;
					}
				}
				
				str.append("</table>");
				return str.toString();
		 }
 		} catch (JpegProcessingException e) {
 			e.printStackTrace();
 		} catch (IOException e) {
 			e.printStackTrace();
 		}
		return str.toString();
	}
	
	// Tag values come from the file, so they must not be rendered as markup
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		// The ampersand must be replaced first. Otherwise the "&" inside the "&lt;" and "&gt;"
		// added later would be escaped a second time.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	
	public JButton getBtnOK() {
		if (btnOK == null) {
			btnOK = new JButton("Close");
			btnOK.requestFocus();
			// setAction copies the unnamed action's properties onto the button and so clears its
			// label, which is why the text is set again next.
			btnOK.setAction(getDisposeAction());
			btnOK.setText("Close");
		}
		return btnOK;
	}


	/**
	 * Changes only the stored field; the close bar built in the constructor keeps its original
	 * button.
	 */
	public void setBtnOK(JButton btnOK) {
		this.btnOK = btnOK;
	}


	public JTextField getTfImageHeight() {
		// Created on first use as a read-only field drawn with the look-and-feel label border and
		// background.
		if(txtImageHeight == null){
			txtImageHeight = new JTextField();
			txtImageHeight.setEditable(false);
			txtImageHeight.setBorder(UIManager.getBorder("Label.border"));
			txtImageHeight.setBackground(UIManager.getColor("Label.background"));
			
		}
		return txtImageHeight;
	}

	public JTextField getTfImgWidth() {
		if(txtImgWidth == null){
			txtImgWidth = new JTextField();
			txtImgWidth.setEditable(false);
			txtImgWidth.setBorder(UIManager.getBorder("Label.border"));
			txtImgWidth.setBackground(UIManager.getColor("Label.background"));

			
		}
		return txtImgWidth;
	}

	public JTextField getTxtImageSize() {
		if(txtImageSize == null){
		txtImageSize = new JTextField();
		txtImageSize.setBorder(UIManager.getBorder("Label.border"));
		txtImageSize	.setBackground(UIManager.getColor("Label.background"));
		txtImageSize.setEditable(false);
		}
		return txtImageSize;
	}

}

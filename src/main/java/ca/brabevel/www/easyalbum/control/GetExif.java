/*
 * Walks a folder tree and reads the metadata of each JPEG file with the metadata-extractor
 * library, inserting a row into the photo table for each image that carries an IPTC caption. main
 * connects, prepares the insert into the static pstmt, and shows a frame whose label displays the
 * running image counter. It then starts the recursive walk. The walk uses the static fields pstmt,
 * label and compt, so main must set pstmt and label before visitAllDirsAndFiles runs. doExif
 * instead lists one fixed folder into model.
 */
package ca.brabevel.www.easyalbum.control;

import ca.brabevel.www.easyalbum.sql.CreateConnection;

import com.drew.imaging.jpeg.JpegMetadataReader;
import com.drew.imaging.jpeg.JpegProcessingException;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;

@SuppressWarnings("serial")
public class GetExif {
 
	/**
	 * Metadata of the JPEG read most recently; each file overwrites it.
	 */
	static Metadata metadata;
    File file;
    static JList list;
    static DefaultListModel model;
    /**
     * Counts the JPEGs read so far and doubles as the id of each inserted row, so ids start at 1
     * and follow the walk order.
     */
    static int compt = 0;
    Statement stmt;
    /**
     * Prepared in main; parameters 1 to 4 are id, title, path and description, and each keeps its
     * value until it is set again.
     */
    static PreparedStatement pstmt;
    static JLabel label;
 

    /*This method finds all the categories of photos*/
    public static void doExif(){
    	
    	File f = new File("E:/Tennis/2006/january/Thumbnail");
		File[] file = f.listFiles();
    	int t = 0;

    		int l = file.length;
    		for (int i = 0; i < l; i++) {
    			model.addElement(file[i].getAbsolutePath());
    			t++;
    		}
    }
    
    
    /**
     * Depth-first walk. The suffix test is case-sensitive, so files ending in ".Jpg" or ".JPEG"
     * are passed over.
     */
    public static void visitAllDirsAndFiles(File dir) {
        
    	if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children == null) return;// folder cannot be read
            for (int i = 0; i < children.length; i++) {
                visitAllDirsAndFiles(new File(dir, children[i]));
            }
        } else {
            // Look for the jpg files
        	if (dir.getAbsolutePath().endsWith(".jpg") || dir.getAbsolutePath().endsWith(".jpeg") ||dir.getAbsolutePath().endsWith(".JPG")){

	        	try {
	                // If reading fails, the exception is caught below, compt is not incremented
	                // and nothing is written for that file.
	                metadata = JpegMetadataReader.readMetadata(dir);
	            compt++;
	            try {
	                // Each image starts with its own id and no title.
	                pstmt.setInt(1, compt);
	                pstmt.setNull(2, Types.VARCHAR);
	            } catch (SQLException e) {
	                e.printStackTrace();
	            }

	            for (Directory directory : metadata.getDirectories()) {
	                for (Tag tag : directory.getTags()) {
                        
                        label.setText(String.valueOf(compt));
                        
                        try{
                        // Tag.toString() reads "[IPTC] Headline - value", and the offset 11 skips
                        // "Headline" plus " - ". For "[IPTC] Headline - Match", lastIndexOf gives
                        // 7, the start is 18, and the title is "Match". The length check keeps
                        // that start within the string.
                        if (tag.toString().startsWith("[IPTC] Headline") && (tag.toString().lastIndexOf("Headline") + 11) <= tag.toString().length()) {
                        	// Id and title of the photo
                			pstmt.setInt(1, compt);
            				pstmt.setString(2, tag.toString().substring(tag.toString().lastIndexOf("Headline") + 11, tag.toString().length()));
                        }
                        }catch (SQLException e) {
            				e.printStackTrace();
            			} 
                        

                        try{
	                    
	                    // Same scheme with 16 letters plus 3: for "[IPTC] Caption/Abstract -
	                    // Final", the start is 7 + 19 = 26, which yields "Final".
	                    if (tag.toString().startsWith("[IPTC] Caption/Abstract") && (tag.toString().lastIndexOf("Caption/Abstract") + 19) <= tag.toString().length()) {
                			pstmt.setString(3, dir.getPath());
                			pstmt.setString(4, tag.toString().substring(tag.toString().lastIndexOf("Caption/Abstract") + 19, tag.toString().length()));
                           // A row is written only when a Caption/Abstract tag exists.
                           pstmt.executeUpdate();
	                        
	                        // Leaves only this directory's tag loop; the loop over directories
	                        // carries on.
	                        break;
	                    }
                        } catch (SQLException e) {
							e.printStackTrace();
						} catch (NumberFormatException nfe) {
							nfe.printStackTrace();
							}
						catch (Exception e) {
								e.printStackTrace();
							}	
                        }
	                 }
	            } catch (JpegProcessingException e) {
	                e.printStackTrace();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	            }
        	}
	}
        
    
    public static void main(String[] args) {
    
    JFrame frame = new JFrame();
    model = new DefaultListModel();
    

    int r = CreateConnection.Connect();
    System.out.println(r);

    try {
		String sql = "INSERT INTO photo(id,title,path,description) VALUES(?,?,?,?)";
		
        pstmt = CreateConnection.getConnection().prepareStatement(sql);
		
    	} catch (SQLException e) {
			}
      

    label = new JLabel("");
     
    
    frame.add(label,BorderLayout.CENTER);
    frame.setSize(640, 480);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setVisible(true);
    // The walk runs on the main thread while the frame is already shown, and label is updated from
    // outside the event dispatch thread.
    // The folder to index is the first argument.
    visitAllDirsAndFiles(new File(args.length > 0 ? args[0] : "E:/Tennis/"));

    // Total number of JPEGs read once the walk has finished.
    System.out.println(compt);
    	 
    }
}

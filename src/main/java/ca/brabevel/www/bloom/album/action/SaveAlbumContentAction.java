package ca.brabevel.www.bloom.album.action;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.model.Album;

import java.awt.event.ActionEvent;
import java.beans.XMLEncoder;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

public class SaveAlbumContentAction extends AbstractAction {
	private Bloom bloom;
	
	public SaveAlbumContentAction(Bloom bloom) {
		this.bloom = bloom;
		putValue(Action.SHORT_DESCRIPTION, "Save Album");
		putValue(Action.LONG_DESCRIPTION, "Save Album");
		putValue(Action.NAME, "Save Album");
	}
	
	/*
	 * Save the album on the local source 
	 *
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {	
		Album album = bloom.getUploadPicsPanel().getDisplayImageComponent().getAlbum();
		
		try {
            // The file path is fixed, so each save overwrites the same file; if it cannot be
            // opened the user is told and nothing is saved.
            FileOutputStream fos = new FileOutputStream("C:\\foo.xml");
            XMLEncoder xenc = new XMLEncoder(fos);
            // XMLEncoder writes the album through its bean getters, so only properties with public
            // getter and setter pairs end up in the XML.
            xenc.writeObject(album);
            // closing flushes the XML and closes the underlying stream
            xenc.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            JOptionPane.showMessageDialog(null, "The album could not be saved: " + e1.getMessage(),
                    "Save Album", JOptionPane.ERROR_MESSAGE);
        }
	}
}

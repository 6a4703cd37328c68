/*
 * Collects slideshow output settings (a file name, a thumbnail directory name and an output
 * directory) in a three-row form with a Browse button beside the output field. Getters create each
 * component on first call and return the same object afterwards, and the three text fields live in
 * static slots that other code shares. The Browse click reaches actionPerformed, which opens a
 * directory chooser and writes the choice back to the output field.
 */
package ca.brabevel.www.easyalbum.Panel;

import ca.brabevel.www.easyalbum.EasyAlbum;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Panel to fill slideshow settings.
 * 
 *
 */
public class SlideshowPanel extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;
	private static JTextField tfOutputDirectory;
	private JButton btnBrowse;
	public static JTextField tfThumbnailDirectory;
	public static JTextField tfFilename;

	
	private JLabel lblFilename;
	private JLabel lblOutputDirectory;
	private JLabel lblThumbnailDirectory;
	/**
	 * Margins of 7dlu surround the form. Labels go in column 2, the growing fields in column 4 and
	 * the button in column 6, and rows 2, 4 and 6 hold the content.
	 */
	static FormLayout layout = new FormLayout("7dlu,p, 12dlu,p:grow,12dlu, p, 7dlu", "7dlu,p, 7dlu, p, 7dlu,p, 7dlu");
	

	/**
	 * Create the panel.
	 */
	public SlideshowPanel() {

		super( layout );
		CellConstraints cc = new CellConstraints();
		setBorder(new TitledBorder(null, "Slideshow settings", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));
		add( getLblFilename( ), cc.xy( 2, 2, CellConstraints.RIGHT, CellConstraints.TOP ) );
		add( getTfFilename( ), cc.xy( 4, 2) );
		add( getLblThumbnailDirectory( ),cc.xy( 2, 4, CellConstraints.RIGHT, CellConstraints.TOP) );
		add( getTfThumbnailDirectory( )     ,cc.xy( 4, 4 ) );
		add( getLblOutputDirectory( ) ,  cc.xy( 2, 6, CellConstraints.RIGHT, CellConstraints.TOP ) );
		add( getTfOutputDirectory( )  ,     cc.xy( 4, 6 ) );
		add( getBtnBrowse( )  ,cc.xy( 6, 6 ) );
		
		// Defaults are set through the same getters used for placement, so they land on the fields
		// shown.
		getTfThumbnailDirectory().setText( "thumbnail" );
		getTfFilename().setText( "slideshow.html" );
	}
	
	/**
	 * Reads the static field directly, so it throws NullPointerException unless a panel was built
	 * or getTfOutputDirectory or getOutputTextField ran first; setOutput has the same requirement.
	 */
	public static String getOutput() {
		return tfOutputDirectory.getText();
	}
	
	public static void setOutput( String t ) {
		tfOutputDirectory.setText( t );
	}
	
	public static JTextField getThumbnailDirectoryName() {	
		return tfThumbnailDirectory;
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		// The wait cursor covers building the chooser and stays while the modal dialog is open. It
		// is reset once showDialog returns, whatever the choice.
		EasyAlbum.frame.setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
		// get the directory name
		final JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// When a path is already typed, the chooser opens in its parent: for /photos/out it starts
		// in /photos. An empty field, or a path with no parent, leaves the chooser's default
		// directory.
		if (!SlideshowPanel.tfOutputDirectory.getText().equals("")) {
			File file = new File(SlideshowPanel.tfOutputDirectory.getText());
			if (file.getParent() != null) {
				fc.setCurrentDirectory(new File(file.getParent()));
			}
		}
		int t = fc.showDialog(EasyAlbum.frame, "Open");
		EasyAlbum.frame.setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
		
		// 0 is JFileChooser.APPROVE_OPTION; cancelling or closing leaves the field unchanged.
		if (t == 0) {
			File dir2 = fc.getSelectedFile();
			SlideshowPanel.tfOutputDirectory.setText(dir2.toString());
		}
	}

	public static JTextField getFilenameField() {
		return tfFilename;
	}
	
	/**
	 * Replaces the shared field, but the constructor's default text and placement stay with the
	 * old one.
	 */
	static void setFilenameField(JTextField filenameField) {
		tfFilename = filenameField;
	}
	
	public static JTextField getOutputTextField()
	{
	    if( tfOutputDirectory == null )
	        tfOutputDirectory = new JTextField( 20) ;
        return tfOutputDirectory;
	}

    public JLabel getLblFilename() {
        if( lblFilename == null ) 
            lblFilename = new JLabel( "Filename:");
        return lblFilename;
    }

    public JLabel getLblOutputDirectory() {
        if( lblOutputDirectory == null)
            lblOutputDirectory = new JLabel("Output Directory:" );
        return lblOutputDirectory;
    }

    public JLabel getLblThumbnailDirectory() {
        if( lblThumbnailDirectory == null )
            lblThumbnailDirectory = new JLabel( "Thumbnail Directory:" );
        return lblThumbnailDirectory;
    }

    /**
     * Built once with this panel as its listener, so a click runs actionPerformed.
     */
    public JButton getBtnBrowse() {
        if( btnBrowse == null )  {
            btnBrowse = new JButton("Browse...");            
            btnBrowse.addActionListener(this);
        }
        return btnBrowse;
    }

    public JTextField getTfFilename() {
        if( tfFilename == null)
            tfFilename = new JTextField( 20 );
        return tfFilename;
    }

    public JTextField getTfThumbnailDirectory() {
        if( tfThumbnailDirectory == null && tfThumbnailDirectory == null) 
            tfThumbnailDirectory = new JTextField(20);
        return tfThumbnailDirectory;
    }

    public static JTextField getTfOutputDirectory() {
        if( tfOutputDirectory == null )
            tfOutputDirectory = new JTextField( 20) ;
        return tfOutputDirectory;
    }
	
}

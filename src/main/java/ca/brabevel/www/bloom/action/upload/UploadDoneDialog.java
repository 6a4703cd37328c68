/*
 * Shows a modal dialog, owned by the application frame, that lists every uploaded album by name
 * beside a hyperlink which opens that album's link through Bloom.setURL. The constructor first
 * calls buildUI to create the title label, the close button and the scrolling album grid, then
 * places them in a three-column JGoodies form, packs it, centres it on the frame and shows it.
 * Because the dialog is modal, the constructor does not return until the dialog closes. Escape,
 * the window close box and the close button each dispose it.
 */
package ca.brabevel.www.bloom.action.upload;

import ca.brabevel.www.bloom.action.EscDisposeDialogAction;
import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.model.Album;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import org.jdesktop.swingx.JXHyperlink;

public class UploadDoneDialog extends JDialog {

    private JLabel lblUpload;
    /**
     * Read once by buildUI to size the grid and create one row per album.
     */
    private Collection<Album> albums;
    private JPanel pnlAlbums;
    private JButton btnClose;
    private JScrollPane spAlbums;

    public UploadDoneDialog(Collection<Album> albums) {
        super(Bloom.getFrame(), Resource.getResource("uploadReportDoneTitle") , true);
        this.albums = albums;
        // Must run before the layout below, because the builder adds lblUpload, spAlbums and
        // btnClose, which are still null until buildUI creates them.
        buildUI();

        // the layout for the very dialog
        FormLayout layout = new FormLayout(
                "150dlu:grow,7dlu,p", // 3 columns
                "p,14dlu,min(p;400dlu),7dlu,p");                    // 5 rows
        
        // escape to close the dialog
        new EscDisposeDialogAction(this);
        
        // layout out the dialog
        getContentPane().setLayout(new BorderLayout());
        
        // define the layout builder
        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        builder.border(Borders.DIALOG);
        CellConstraints cc = new CellConstraints();
        
        // add the title
        builder.add(lblUpload, cc.xywh(builder.getColumn(), builder.getRow(), builder.getColumnCount(), 1));
        
        // next line
        builder.nextLine(2);
        
        // add the albums panel
        builder.add(spAlbums, cc.xywh(builder.getColumn(), builder.getRow(), builder.getColumnCount(), 1));
        
        // next line
        builder.nextLine(2);
        // After two nextLine(2) calls the cursor is on row 5, column 1; moving two columns places
        // the button bar in column 3, the preferred-size column to the right of the growing 150dlu
        // column and the 7dlu gap.
        builder.nextColumn(2);
        
        // create a bar to keep buttons in one line
        ButtonBarBuilder bar = new ButtonBarBuilder();
        // The glue goes in before the button, so the close button is pushed to the right end of
        // the bar.
        bar.addGlue();
        
        // create buttons
        bar.addButton(btnClose);
        
        // add them to the builder
        builder.append(bar.getPanel());
        
        // add the builder to the panel
        getContentPane().add(builder.getPanel(), BorderLayout.CENTER);
        
        // dispose the dialog once it is closed
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        
        // pack
        pack();
  
        // put in the middle of the parent
        setLocationRelativeTo(Bloom.getFrame());
        
        // make it visible
        setVisible(true);
    }

    private void buildUI() {
        lblUpload = new JLabel( Resource.getResource("lblUpload"));
        btnClose = new JButton(Resource.getResource("closeButton"));
        btnClose.addActionListener( new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The button hides the dialog and then releases it, which matches the
                // DISPOSE_ON_CLOSE behaviour of the close box.
                setVisible(false);
                dispose();
            }
            
        });
        
        // One row per album and two columns, the name then the link, with 10-pixel horizontal and
        // 5-pixel vertical gaps; three albums give a 3x2 grid. An empty collection gives zero
        // rows, which GridLayout accepts because the column count is nonzero.
        pnlAlbums = new JPanel(new GridLayout(albums .size(), 2, 10, 5));
        String view = Resource.getResource("view");
        // The album is final so the anonymous action can still reach it when the link is clicked.
        for ( final Album album : albums  ) {
            Action linkName = new AbstractAction(view) {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // The link is read at click time, not when the dialog is built, so whatever
                    // link the Album holds at that moment is opened.
                    Bloom.setURL(album.getLink());
                }
                
            };                  
            
            JXHyperlink hyperlinkName = new JXHyperlink(linkName);
            pnlAlbums.add(new JLabel(album.getName()));
            pnlAlbums.add( hyperlinkName);
        }
        
        spAlbums = new JScrollPane( pnlAlbums );
        spAlbums.setBorder(BorderFactory.createEmptyBorder());
        // With horizontal scrolling turned off, only a vertical scrollbar can appear, once the
        // grid is taller than the min(p;400dlu) row it sits in.
        spAlbums.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    }
}

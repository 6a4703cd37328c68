/*
 * Builds a form of album settings and exposes its fields through static getters, so other code can
 * read the current values without holding the panel. The constructor creates the components,
 * stores them in static slots, then places label and field pairs in two GridBag columns across
 * rows 0 to 8. Because the slots are static, the panel must be constructed before any getter is
 * called, or the getters return null or throw, and a second instance replaces the fields the first
 * one shows.
 */
package ca.brabevel.www.easyalbum.Panel;

import ca.brabevel.www.easyalbum.util.UndoSupport;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

/**
 * 
 * Panel that has different properties.
 *
 */
public class PropertiesPanel extends JPanel {

	/**
	 * Default rows per page, used as the starting value of the rows spinner, whose range is 1 to
	 * 16.
	 */
	private static final int ROWS = 4;
	/**
	 * Column count for the title, author, description and keywords fields and for both text areas.
	 */
	private static final int COLS = 60;
	private JLabel ltitle, lheight, lwidth, lnumpics;
	/**
	 * Static so that getTitle and gettftitle can reach it without an instance; only the
	 * constructor assigns it.
	 */
	private static JTextField txtTitle;
	private static JSpinner  spheight, spwidth;
	private JLabel labeltableSize;
	private static JTextField tftableSize;
	private JLabel labelcellpad, labelcellspace;
	private static JComboBox cbtableSize;
	private static JSpinner spnumpics, spNumRows;
	private static JTextField txtKeywords;
	private static JTextField txtDescription;
	private static JTextField txtAuthor;
	private static JTextArea txtHead,txtBody;  
	private static JLabel numRowsLbl;
	/**
	 * Public model of the pictures-per-row spinner, range 1 to 10, starting at 4; other code can
	 * read or change it directly, and the spinner shows its value.
	 */
	public static SpinnerNumberModel modelNbPics;

	public PropertiesPanel() {
		super(new GridBagLayout());
		setBorder(new TitledBorder(null, "Properties", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));
		
		JPanel tableSizePanel = new JPanel();
		tableSizePanel.setLayout(new BoxLayout(tableSizePanel, BoxLayout.X_AXIS));

		ltitle = new JLabel();
		lheight = new JLabel();
		lwidth = new JLabel();
		lnumpics = new JLabel();
		txtTitle = new JTextField(COLS);
		new UndoSupport( txtTitle ); 
		txtKeywords = new JTextField(COLS);
		new UndoSupport( txtKeywords ); 
		txtDescription = new JTextField(COLS);
		new UndoSupport( txtDescription ); 
		txtAuthor = new JTextField(COLS);
		new UndoSupport( txtAuthor ); 
		spheight = new JSpinner();
		spnumpics = new JSpinner();
		spwidth = new JSpinner();
		labeltableSize = new JLabel();
		cbtableSize = new JComboBox();
		tftableSize = new JTextField();
		txtHead = new JTextArea(4, COLS);
		new UndoSupport( txtHead ); 
		txtHead.setWrapStyleWord(true);
		txtHead.setLineWrap(true);
		txtBody = new JTextArea(4, COLS);
		new UndoSupport( txtBody ); 
		txtBody.setWrapStyleWord(true);
		txtBody.setLineWrap(true);
		labelcellpad = new JLabel();
		labelcellspace = new JLabel();
		spNumRows = new JSpinner();
		numRowsLbl = new JLabel("Rows per page:");
		
		ltitle.setLabelFor(txtTitle);
		ltitle.setText("Title:");
		
		// One constraints object is reused for every add, and each cell overrides only what it
		// changes, so anchor, fill and insets carry over from the previous component.
		GridBagConstraints gbc = new GridBagConstraints();		

        gbc.anchor = GridBagConstraints.NORTHEAST;
        // BOTH stays in effect for rows 0 to 3, so the title, author, description and keywords
        // fields fill their cells.
        gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 0;
		// A bottom gap of 7 and a right gap of 12 apply to every component, because the insets are
		// never reset.
		gbc.insets = new Insets( 0, 0, 7, 12 );
		add(ltitle, gbc);
		
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		add(txtTitle, gbc);
		
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		add(new JLabel("Author:"), gbc);
		
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.WEST;
		add(txtAuthor, gbc);
		
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		add(new JLabel("Description:"), gbc);
		
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.WEST;
		add(txtDescription, gbc);
		
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		add(new JLabel("Keywords:"), gbc);
		
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.anchor = GridBagConstraints.WEST;
		add(txtKeywords, gbc);		
		
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		add(new JLabel("Add in <head>:"), gbc);
		
		gbc.gridx = 1;
		gbc.gridy = 4;
		gbc.anchor = GridBagConstraints.WEST;
		// HORIZONTAL lets the scrolled text area stretch across its column. It is reset to NONE
		// right after, so the next rows keep their preferred size.
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add( new JScrollPane( txtHead ) , gbc );
		
		gbc.fill = GridBagConstraints.NONE;
		
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		add(new JLabel("Add in <body>:"), gbc);
		
		gbc.gridx = 1;
		gbc.gridy = 5;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		add( new JScrollPane( txtBody ) , gbc );
		
		gbc.fill = GridBagConstraints.NONE;

		lnumpics.setLabelFor(spnumpics);
		gbc.anchor = GridBagConstraints.NORTHEAST;
		lnumpics.setText("Pictures per row:");
		gbc.gridx = 0;
		gbc.gridy = 6;
		add(lnumpics, gbc);
		
		numRowsLbl.setLabelFor(spNumRows);
		gbc.gridx = 0;
		gbc.gridy = 7;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		add( numRowsLbl   , gbc );
		// Rows per page run from 1 to 16 in steps of 1, starting at ROWS (4).
		spNumRows.setModel(new SpinnerNumberModel(ROWS, 1, 16, 1));
		spNumRows.setValue(new Integer(ROWS));
		
		
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 1;
		gbc.gridy = 6;
		add(spnumpics, gbc);
		JSpinner.NumberEditor ne = (JSpinner.NumberEditor) spheight.getEditor();
		JFormattedTextField tf = ne.getTextField();
		tf.setColumns(3);
		modelNbPics = new SpinnerNumberModel(4, 1, 10, 1);
		spnumpics.setModel( modelNbPics );
		spnumpics.setValue(new Integer(4));
		gbc.gridx = 1;
		gbc.gridy = 7;
		gbc.anchor = GridBagConstraints.WEST;
		add(spNumRows, gbc);
		
		labeltableSize.setLabelFor(tftableSize);
		gbc.anchor = GridBagConstraints.NORTHEAST;
		labeltableSize.setText("Table size:");
		gbc.gridx = 0;
		gbc.gridy = 8;
		add(labeltableSize, gbc);
		
		// Index 0 is the percent unit, and getTableWidth depends on this order.
		cbtableSize.setModel(new DefaultComboBoxModel(new String[] { "%", "Pixels" }));
		tftableSize.setColumns(3);
		tftableSize.setText("100");
		gbc.gridx = 1;
		gbc.gridy = 8;
		gbc.anchor = GridBagConstraints.WEST;
		// The size field and the unit combo sit side by side, 5 pixels apart, in the single cell
		// of row 8.
		tableSizePanel.add(tftableSize);
		tableSizePanel.add(Box.createRigidArea(new Dimension(5, 0)));
		gbc.anchor = GridBagConstraints.WEST;
		tableSizePanel.add(cbtableSize);
		add(tableSizePanel, gbc);
	}

	public static String getTitle() {
		return txtTitle.getText();
	}

	public static JTextField gettftitle() {
		return txtTitle;
	}

	/**
	 * Joins the typed size with its unit: with "100" and "%" selected the result is "100%", and
	 * with "Pixels" it is just "100". The text is not checked for digits.
	 */
	public static String getTableWidth() {
		String n = "";
		if (cbtableSize.getSelectedIndex() == 0)
			n = "%";
		return tftableSize.getText() + n;
	}

	public static JSpinner getSPnumpics() {
		return spnumpics;
	}
	
	public static JSpinner getSpNumRows() {
		return spNumRows;
	}

	public static JTextField getTxtAuthor() {
		return txtAuthor;
	}

	public static JTextField getTxtDescription() {
		return txtDescription;
	}

	public static JTextField getTxtKeywords() {
		return txtKeywords;
	}

	public static JTextArea getTxtBody() {
		return txtBody;
	}

    public static JTextArea getTxtHead() {
        return txtHead;
    }


}

package ca.brabevel.www.easyalbum.Panel;

import ca.brabevel.www.easyalbum.EasyAlbum;
import ca.brabevel.www.easyalbum.MyLabel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Settings of the album table: spacing, padding and border attributes, and the CSS border style,
 * width and colour. Fields are static and refer to the most recently built panel.
 */
public class CSSTablePanel extends JPanel{

	public static MyLabel bgcolorTable;
	public static JComboBox cbWidthTable;
	public static JComboBox cbBorderWidth;
	public static JTextField cellspacetf;
	public static JTextField txtCellPad;
	public static JTextField txtBorder;

	public CSSTablePanel(){
		// The fields start as the text "10", "5" and "0"; nothing here checks that they hold
		// numbers.
		cellspacetf = new JTextField("10", 4);
		txtCellPad = new JTextField("5", 4);
		txtBorder = new JTextField("0", 4);
		cbWidthTable = new JComboBox();
		cbBorderWidth = new JComboBox();
		bgcolorTable = new MyLabel();

		setLayout(new GridBagLayout());
		setBorder(new TitledBorder(null, "Table", TitledBorder.CENTER, TitledBorder.DEFAULT_JUSTIFICATION));
		// one constraints object shared by all cells, so anchor and insets carry over
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor=GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0,0,3,12);

		// Rows 0 to 5 passed to addRow fix each field's place in the grid, whatever order the rows
		// are added in.
		addRow(0, "Cell spacing", cellspacetf, gridBagConstraints);
		addRow(1, "Cell padding", txtCellPad, gridBagConstraints);
		addRow(2, "Border", txtBorder, gridBagConstraints);

		// GenThread writes cbWidthTable as the CSS border-style and cbBorderWidth as the
		// border-width; "none" in either leaves the table rule out.
		cbWidthTable.setModel(new DefaultComboBoxModel(new String[] { "none", "solid", "dashed", "dotted", "ridge", "groove", "double", "inset", "outset" }));
		cbWidthTable.addActionListener(EasyAlbum.getActionListener());
		addRow(3, "Border type", cbWidthTable, gridBagConstraints);

		cbBorderWidth.setModel(new DefaultComboBoxModel(new String[] { "none", "thin", "medium", "thick" }));
		cbBorderWidth.addActionListener(EasyAlbum.getActionListener());
		addRow(4, "Border width", cbBorderWidth, gridBagConstraints);

		// the swatch starts white; clicks on it go to the shared listener, which opens the chooser
		bgcolorTable.setPreferredSize(new Dimension(60, 20));
		bgcolorTable.setBackground(Color.white);
		bgcolorTable.addMouseListener(EasyAlbum.getMyMouseListener());
		addRow(5, "Border color", bgcolorTable, gridBagConstraints);
	}

	/**
	 * Puts the label in column 0 and the field in column 1 of the given row. Only gridx and gridy
	 * are written, so the anchor and insets set by the caller stay in force for every row.
	 */
	private void addRow(int row, String label, java.awt.Component field, GridBagConstraints gridBagConstraints){
		gridBagConstraints.gridx = 0;gridBagConstraints.gridy = row;
		add(new JLabel(label), gridBagConstraints);
		gridBagConstraints.gridx = 1;
		add(field, gridBagConstraints);
	}

}

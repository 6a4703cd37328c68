/*
 * Builds the album "Properties" form on a GridBagLayout: a title field, spinners for height, width
 * and pictures per row, a table size with a percent-or-pixels unit, and cell padding and spacing
 * fields. initComponents stores the controls in static fields, so the static getters answer for
 * whichever FormPanel was built last, and an instance must be constructed before any of them is
 * called. The table size text is parsed into the static tablesize when Enter is pressed in its
 * field and again on every getTableWidth call, which appends the chosen unit. The ChangeListener
 * and FocusListener methods and several action handlers have empty bodies.
 */
package ca.brabevel.www.easyalbum.Panel;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FormPanel extends javax.swing.JPanel implements ChangeListener, FocusListener {

	/**
	 * Creates new form FormPanel
	 */
	public FormPanel() {
		// Fills the static fields below, replacing those of any earlier instance.
		initComponents();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">
	private void initComponents() {

		ltitle = new javax.swing.JLabel();
		lheight = new javax.swing.JLabel();
		lwidth = new javax.swing.JLabel();
		lnumpics = new javax.swing.JLabel();
		tftitle = new javax.swing.JTextField();
		spheight = new javax.swing.JSpinner();
		spnumpics = new javax.swing.JSpinner();
		spwidth = new javax.swing.JSpinner();
		labeltableSize = new javax.swing.JLabel();
		cbtableSize = new javax.swing.JComboBox();
		tftableSize = new javax.swing.JTextField();
		labelcellpad = new javax.swing.JLabel();
		labelcellspace = new javax.swing.JLabel();
		tfcellpad = new javax.swing.JTextField();
		tfcellspace = new javax.swing.JTextField();

		// Column 0 holds the labels and column 1 the inputs; rows 1 to 6 are set explicitly, while
		// the title label and field use default constraints.
		setLayout(new java.awt.GridBagLayout());

		setBorder(new javax.swing.border.TitledBorder("Properties"));

		ltitle.setForeground(new java.awt.Color(102, 102, 153));
		ltitle.setLabelFor(tftitle);
		ltitle.setText("Title");
		add(ltitle, new java.awt.GridBagConstraints());

		lheight.setForeground(new java.awt.Color(102, 102, 153));
		lheight.setLabelFor(spheight);
		lheight.setText("Height");
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		add(lheight, gridBagConstraints);

		lwidth.setForeground(new java.awt.Color(102, 102, 153));
		lwidth.setLabelFor(spwidth);
		lwidth.setText("Width");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		add(lwidth, gridBagConstraints);

		lnumpics.setForeground(new java.awt.Color(102, 102, 153));
		lnumpics.setLabelFor(spnumpics);
		lnumpics.setText("Pictures per row");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		add(lnumpics, gridBagConstraints);

		tftitle.setColumns(10);
		tftitle.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				tftitleActionPerformed(evt);
			}
		});
		tftitle.addInputMethodListener(new java.awt.event.InputMethodListener() {
			public void caretPositionChanged(java.awt.event.InputMethodEvent evt) {
			}
			public void inputMethodTextChanged(java.awt.event.InputMethodEvent evt) {
				tftitleInputMethodTextChanged(evt);
			}
		});
		add(tftitle, new java.awt.GridBagConstraints());

		// Height runs from 20 to 500 in steps of 1, starting at 150; the setValue that follows
		// repeats the model's starting value.
		spheight.setModel(new javax.swing.SpinnerNumberModel(150, 20, 500, 1));
		spheight.setValue(new Integer(150));
		spheight.setAutoscrolls(true);
		((javax.swing.JSpinner.NumberEditor)spheight.getEditor()).getTextField().setColumns(3); // for an int

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		add(spheight, gridBagConstraints);

		// Pictures per row run from 1 to 10, starting at 4.
		spnumpics.setModel(new javax.swing.SpinnerNumberModel(4, 1, 10, 1));
		spnumpics.setValue(new Integer(4));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		add(spnumpics, gridBagConstraints);

		// Width runs from 25 to 500 starting at 150; unlike height its minimum is 25, and it needs
		// no setValue because the model already holds 150.
		spwidth.setModel(new javax.swing.SpinnerNumberModel(150, 25, 500, 1));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		add(spwidth, gridBagConstraints);

		labeltableSize.setForeground(new java.awt.Color(102, 102, 153));
		labeltableSize.setLabelFor(tftableSize);
		labeltableSize.setText("Table size");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		add(labeltableSize, gridBagConstraints);

		// Index 0 is "%" and index 1 "Pixels"; getTableWidth tests the index, so reordering these
		// strings changes its output.
		cbtableSize.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "%", "Pixels" }));
		cbtableSize.setPreferredSize(new java.awt.Dimension(70, 20));
		gridBagConstraints = new java.awt.GridBagConstraints();
		// The unit combo sits in column 2, to the right of the size field in column 1 of row 4.
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 4;
		add(cbtableSize, gridBagConstraints);

		tftableSize.setColumns(2);
		// getTableWidth reads this text when called, and keeps the last valid size if the text
		// is not a number.
		tftableSize.setText("100");
		tftableSize.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				tftableSizeActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		add(tftableSize, gridBagConstraints);

		labelcellpad.setForeground(new java.awt.Color(102, 102, 153));
		labelcellpad.setLabelFor(tfcellpad);
		labelcellpad.setText("CellPad");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		add(labelcellpad, gridBagConstraints);

		labelcellspace.setForeground(new java.awt.Color(102, 102, 153));
		labelcellspace.setLabelFor(tfcellspace);
		labelcellspace.setText("CellSpace");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		add(labelcellspace, gridBagConstraints);

		// Padding and spacing start at "0"; they are plain text fields with no number check here.
		tfcellpad.setColumns(1);
		tfcellpad.setText("0");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		add(tfcellpad, gridBagConstraints);

		tfcellspace.setColumns(1);
		tfcellspace.setText("0");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		add(tfcellspace, gridBagConstraints);
	}// </editor-fold>

	private void tftitleInputMethodTextChanged(java.awt.event.InputMethodEvent evt) {
	}

	/**
	 * Fires when Enter is pressed in the table size field, so tablesize tracks the typed value
	 * before getTableWidth is next called.
	 */
	private void tftableSizeActionPerformed(java.awt.event.ActionEvent evt) {
		// keep the last valid table size when the text is not a number
		try{
			tablesize=Integer.parseInt(tftableSize.getText());
		}catch (Exception e){}
	}

	private void tftitleActionPerformed(java.awt.event.ActionEvent evt) {
	}

	/**
	 * Reads the title of the last-built form, since tftitle is static.
	 */
	public static String getTF()
	{ return tftitle.getText();
	}

	public void stateChanged(ChangeEvent ce) {
	}

	public void focusGained(FocusEvent fe) {
	}

	/**
	 * True only while the title field owns keyboard focus.
	 */
	static boolean FocusTF() {
		return FormPanel.tftitle.isFocusOwner();
	}

	public void focusLost(FocusEvent fe) {
	}

	/**
	 * Returns the spinner value as text; for example the Integer 150 becomes "150".
	 */
	static String getSpinner(JSpinner sp) {
		return sp.getValue().toString();
	}

	public static JTextField gettftitle(){
		return tftitle;
	}

	static JSpinner getSPheight(){
		return spheight ;
	}

	static JSpinner getSPwidth(){
		return spwidth;
	}
	static JSpinner getSPnumpics(){
		return spnumpics;
	}

	/**
	 * Example: text "80" with "%" selected returns "80%", and with "Pixels" returns "80"; if the
	 * text then becomes "abc" the parse fails and 80 is kept, so the result stays the same.
	 * Because the field starts at "100" and the combo at "%", a first call on untouched fields
	 * returns "100%".
	 */
	static String getTableWidth(){
		String n="";
		// Pixel widths carry no suffix, so n stays empty unless the first entry is selected.
		if (cbtableSize.getSelectedIndex()==0){n="%";}//0 means %
		try{
			tablesize=Integer.parseInt(tftableSize.getText());
		}catch (Exception e){}
		return tablesize + n;
	}


	// Variables declaration
	private javax.swing.JLabel labelcellpad;
	private javax.swing.JLabel labelcellspace;
	private javax.swing.JLabel labeltableSize;
	private javax.swing.JLabel lheight;
	private javax.swing.JLabel lnumpics;
	private javax.swing.JLabel ltitle;
	private javax.swing.JLabel lwidth;
	/**
	 * Static so the package-level getters reach them without an instance; each new FormPanel
	 * overwrites them.
	 */
	private static javax.swing.JSpinner spheight;
	private static javax.swing.JSpinner spnumpics;
	/**
	 * spwidth and tftitle are also public, so other classes can read or change them directly as
	 * well as through the getters.
	 */
	public static javax.swing.JSpinner spwidth;
	private static javax.swing.JTextField tfcellpad;
	private static javax.swing.JTextField tfcellspace;
	private static javax.swing.JTextField tftableSize;
	public static javax.swing.JTextField tftitle;
	private static javax.swing.JComboBox cbtableSize;
	// End of variables declaration

	private static int tablesize;

	private static final long serialVersionUID = 1L;

	
}

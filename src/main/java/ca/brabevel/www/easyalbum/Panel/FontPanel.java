/*
 * Builds a caption editor: a font-family combo, a size combo and a wrapping text area, laid out on
 * a fixed FormLayout grid. Every edit to the text area is copied into MySP.imageDescriptionMap
 * under the entry selected in MySP.list, so the caption follows whichever image is selected there.
 * The combos and the text area live in static fields, so other classes read them through the
 * class, and each new FontPanel replaces the ones built before. Picking a font family re-fonts the
 * text area, and createActions hangs undo and clipboard items off the text area once it exists.
 */
package ca.brabevel.www.easyalbum.Panel;

import ca.brabevel.www.easyalbum.util.UndoSupport;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.DefaultEditorKit;

public class FontPanel extends JPanel implements DocumentListener {


	/**
	 * Static, so code elsewhere reads the current font choice without a reference to the panel;
	 * each constructor call reassigns them.
	 */
	public static JComboBox fontNameCombo;
	public static JComboBox fontSizeCombo;
	String[] fontSize={"8","10","12","14","16","18","20"};

	public static JTextArea tfdesc;

	/**
	 * Nine columns and five rows: labels sit in columns 2 and 6, the font combo in 4 and the size
	 * combo in 8, with the dlu columns as gaps; row 2 is the font row and row 4 the caption row.
	 * The layout object is static and so shared by every instance.
	 */
	static FormLayout layout = new FormLayout(
			"7dlu,p:grow, 12dlu,p:grow,12dlu, p, 12dlu, p:grow, 7dlu", // columns
	"7dlu,p, 7dlu, p, 7dlu"); 

	public FontPanel(){
		super(layout);

		CellConstraints cc = new CellConstraints();

		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		String [] fontNames= ge.getAvailableFontFamilyNames();

		fontNameCombo = new JComboBox(fontNames);    

		// Runs while the combo is still uneditable, so if no family named Arial is installed the
		// selection stays on the first family in the list instead of showing a name that does not
		// exist.
		try{fontNameCombo.setSelectedItem("Arial");}catch(Exception e1){}  	

		fontSizeCombo = new JComboBox(fontSize);
		fontSizeCombo.setSelectedItem("12");

		// Allow editing
		fontNameCombo.setEditable(true);
		fontSizeCombo.setEditable(true);

		fontSizeCombo.setPreferredSize(new Dimension(60, 20));

		final JLabel captionLabel = new JLabel("Caption:");
		//DESCRIPTION

		tfdesc = new JTextArea(3,35);

		tfdesc.setWrapStyleWord(true);
		tfdesc.setLineWrap(true);

		// Registers this panel, so each inserted or removed character calls one of the three
		// update methods below.
		tfdesc.getDocument().addDocumentListener(this);

		fontNameCombo.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// Only the family follows the combo; the style is always plain and the size 11,
				// whatever the size combo shows.
				tfdesc.setFont (new java.awt.Font(fontNameCombo.getSelectedItem().toString(), Font.PLAIN, 11));
			}
		});

		JScrollPane spDesc=new JScrollPane(tfdesc);

		// setLabelFor makes the O mnemonic move focus to the font combo; the S mnemonic does the
		// same for the size combo.
		JLabel fontLabel = new JLabel("Font:"); fontLabel.setDisplayedMnemonic('o');
		fontLabel.setLabelFor(fontNameCombo);

		JLabel sizeLabel = new JLabel("Size:"); sizeLabel.setDisplayedMnemonic('s');
		sizeLabel.setLabelFor(fontSizeCombo);


		add(fontLabel, cc.xy(2, 2, CellConstraints.RIGHT, CellConstraints.TOP));
		add(fontNameCombo, cc.xy(4, 2));
		add(sizeLabel, cc.xy(6, 2));
		add(fontSizeCombo, cc.xy(8, 2));

		add(captionLabel, cc.xy(2, 4, CellConstraints.RIGHT, CellConstraints.TOP));
		// Spans five columns, 4 through 8, so the caption area lines up under both combos.
		add(spDesc, cc.xyw(4, 4, 5));

		// Needs tfdesc to be built already, since the undo support and popup menu attach to it.
		createActions();

	}//end constructor

	private void createActions() {
		// Tracks edits in tfdesc so the Undo item below can reverse them.
		UndoSupport undoSupport = new UndoSupport(tfdesc);
		setBorder(new TitledBorder(null, "Caption settings", TitledBorder.CENTER, TitledBorder.DEFAULT_JUSTIFICATION));

		// Create the cut menu item
		JPopupMenu popUpMenu = new JPopupMenu();
		JMenuItem cut = new JMenuItem(new DefaultEditorKit.CutAction());
		cut.setText("Cut");
		cut.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
		cut.setMnemonic('x');

		// Create the copy menu item
		JMenuItem copy = new JMenuItem(new DefaultEditorKit.CopyAction());
		copy.setText("Copy");
		copy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));

		//Create the paste menu item
		JMenuItem paste = new JMenuItem(new DefaultEditorKit.PasteAction());
		paste.setText("Paste");
		paste.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));

		// Create the select all menu item
		JMenuItem selectAll = new JMenuItem(tfdesc.getActionMap().get("select-all"));
		selectAll.setText("Select All");
		selectAll.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));

		//undo
		JMenuItem undo = new JMenuItem();
		undo.setAction(undoSupport.getUndoAction());
		undo.setText("Undo");

		popUpMenu.add(undo);
		popUpMenu.addSeparator();
		popUpMenu.add(cut);
		popUpMenu.add(copy);
		popUpMenu.add(paste);
		popUpMenu.addSeparator();
		popUpMenu.add(selectAll);

		tfdesc.setComponentPopupMenu(popUpMenu);

	} //end createActions

	private void updateDescription(){
		// Keys the map by the selected entry's string form, so two list entries with the same text
		// share one caption; the callers check that a row is selected first.
		String valueSelected=MySP.list.getSelectedValue().toString();
		MySP.imageDescriptionMap.put(valueSelected,tfdesc.getText());
	}

	public void changedUpdate(DocumentEvent e) {
		// With an empty list or no selection there is no key to store under, so the edit stays
		// only in the text area.
		if (MySP.model.size() > 0  && MySP.list.getSelectedIndex() != -1) {
			updateDescription();
		}
	}

	public void insertUpdate(DocumentEvent e) {
		if (MySP.model.size() > 0  && MySP.list.getSelectedIndex() != -1) {
			updateDescription();
		}
	}

	public void removeUpdate(DocumentEvent e) {
		if (MySP.model.size() > 0  && MySP.list.getSelectedIndex() != -1) {
			updateDescription();
		}
	}

}

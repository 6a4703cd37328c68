/*
 * Builds the "Image border" panel: a combo of border widths, a combo of border styles and a colour
 * swatch, laid out in two columns on a GridBagLayout. The controls are public static, so other
 * classes read the choices through the class, and each new panel replaces the previous controls.
 * Clicks on the swatch go to the mouse listener supplied by EasyAlbum.
 */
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
import javax.swing.border.TitledBorder;

public class ImageBorderPanel extends JPanel{

	public static MyLabel bgcolor;
	/**
	 * cb holds the border style list and cbColor the border width list.
	 */
	public static JComboBox cb;
	public static JComboBox cbColor;
	public static JComboBox cbTable ;
	public static JComboBox cbWidthTable;
	JLabel lBorder;

	public ImageBorderPanel(){
		JLabel    lWidth = new JLabel();
		cbColor = new JComboBox();
		JLabel lType = new JLabel();
		cb = new JComboBox();
		lBorder = new JLabel();
		bgcolor =new MyLabel();

		setLayout(new GridBagLayout());
		setBorder(new TitledBorder(null, "Image border", TitledBorder.CENTER, TitledBorder.DEFAULT_JUSTIFICATION));
		lWidth.setText("Border Width");
		// one constraints object shared by all cells, so anchor and insets carry over
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;gridBagConstraints.gridy = 0;gridBagConstraints.anchor=GridBagConstraints.NORTHWEST;
		// Because the object is reused, every cell gets 3 pixels below and 12 to the right, and
		// the northwest anchor.
		gridBagConstraints.insets = new Insets(0,0,3,12);
		add(lWidth, gridBagConstraints);

		// Width choices, with "none" first and so selected by default.
		cbColor.setModel(new DefaultComboBoxModel(new String[] { "none", "thin", "medium", "double" }));
		gridBagConstraints.gridx = 1;gridBagConstraints.gridy = 0;
		add(cbColor, gridBagConstraints);

		lType.setText("Border type");
		gridBagConstraints.gridx = 0;gridBagConstraints.gridy = 1;
		add(lType, gridBagConstraints);

		// These are the CSS border-style keywords; index 0, "none", is the default selection.
		cb.setModel(new DefaultComboBoxModel(new String[] { "none", "solid", "dashed", "dotted", "ridge", "groove", "double", "inset", "outset" }));
		gridBagConstraints.gridx = 1;gridBagConstraints.gridy = 1;
		add(cb, gridBagConstraints);

		lBorder.setText("Border color");
		gridBagConstraints.gridx = 0;gridBagConstraints.gridy = 2;
		add(lBorder, gridBagConstraints);

		bgcolor.setPreferredSize(new Dimension(60, 20));
		// The swatch starts white.
		bgcolor.setBackground(Color.white);
		// Clicks on the swatch are handled by the shared listener that EasyAlbum returns.
		bgcolor.addMouseListener(EasyAlbum.getMyMouseListener());
		gridBagConstraints.gridx = 1;gridBagConstraints.gridy = 2;
		add(bgcolor, gridBagConstraints);

	}//end constructor

}

package ca.brabevel.www.easyalbum;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

public class About {

	private static final String copyright = "" + "\nCopyright (c) Jane Doe. All rights reserved.";
	private static String version = "Version 0.9, November 11, 2007";
	/**
	 * Created during field initialisation, so EasyAlbum.frame must already be set when About is
	 * constructed; otherwise the dialog is not owned by the main window.
	 */
	JDialog dlog = new JDialog(EasyAlbum.frame, "About EasyAlbum");
	private static final Color blue = new Color(102, 102, 153);

	public About() {
		dlog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		// Handle escape key as an action
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		Action escapeAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				dlog.dispose();
			}
		};
		// WHEN_IN_FOCUSED_WINDOW makes Escape fire whichever component in the dialog has focus;
		// the "ESCAPE" key links this input map entry to the action map entry below.
		dlog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "ESCAPE");
		dlog.getRootPane().getActionMap().put("ESCAPE", escapeAction);

		Container cp = dlog.getContentPane();
		// Resolved relative to this class's package; a null URL here makes the ImageIcon
		// constructor below throw.
		URL imgURL = About.class.getResource("img/about.png");

		cp.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		JLabel icon = new JLabel("", new ImageIcon(imgURL), SwingConstants.LEADING);
		cp.add(icon, c);
		// Insets are set only after the icon is added, so the image sits flush while every later
		// cell gets a 5-pixel margin.
		c.insets = new Insets(5, 5, 5, 5);

		c.gridx = 0;
		c.gridy = 1;

		c.fill = GridBagConstraints.BOTH;
		c.gridwidth = 1;
		JLabel versionLabel = new JLabel(version, SwingConstants.LEFT);
		versionLabel.setForeground(blue);
		cp.add(versionLabel, c);

		JLabel copyrightLabel = new JLabel(copyright, SwingConstants.LEFT);
		copyrightLabel.setForeground(blue);
		c.gridx = 0;
		c.gridy = 2;
		cp.add(copyrightLabel, c);

		// Sharing escapeAction makes OK dispose the dialog exactly as Escape does; setText then
		// supplies the label the action lacks.
		JButton okButton = new JButton(escapeAction);
		okButton.setText("OK");
		okButton.setPreferredSize(new Dimension(80, 25));
		// Column 2, row 4 put the button below and to the right of the labels; GridBagLayout gives
		// the empty rows and columns in between no space.
		c.gridx = 2;
		c.gridy = 4;

		cp.add(okButton, c);

		dlog.pack();
		dlog.setLocationRelativeTo(EasyAlbum.frame);
		dlog.setVisible(true);
	}
}

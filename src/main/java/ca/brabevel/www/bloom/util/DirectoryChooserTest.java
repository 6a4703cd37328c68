/*
 * Opens an 800 by 600 frame showing a DirectoryChooser inside a scroll pane so the chooser can be
 * tried by hand; closing the frame ends the program.
 */
package ca.brabevel.www.bloom.util;

import ca.brabevel.www.bloom.action.upload.DirectoryChooser;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class DirectoryChooserTest {

	public static void main(String[] args) {

		JFrame f = new JFrame();
		f.setSize(800, 600);

		DirectoryChooser directoryChooser = new DirectoryChooser();
		directoryChooser.setVisible(true);

		f.getContentPane().add(new JScrollPane(directoryChooser));
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.setVisible(true);

	}

}

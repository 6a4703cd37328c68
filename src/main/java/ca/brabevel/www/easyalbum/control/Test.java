/*
 * Demo frame that stacks a label and a button in a JLayeredPane. The label sits on layer 200,
 * above the button on DEFAULT_LAYER, and main builds the frame on the event dispatch thread.
 */
package ca.brabevel.www.easyalbum.control;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

public class Test extends JFrame {

	public Test() {

		super("Layered Pane Layout");
		// This border goes on the frame's own layered pane, which is separate from lpane.
		getLayeredPane().setBorder(
				BorderFactory.createTitledBorder("Move the Mouse to Move asdasdas"));
		JLayeredPane lpane = new JLayeredPane();
		lpane.setPreferredSize(new Dimension(300, 310));
		lpane.setBorder(BorderFactory
				.createTitledBorder("Move the Mouse to Move Duke"));
		
		JLabel lab = new JLabel("Test");
		lab.setPreferredSize(new Dimension(300, 310));
		
		// JLayeredPane has no layout manager, so these bounds place the label; its preferred size
		// plays no part in placement.
		lab.setBounds(100, 100, 100, 100);
		
		// Higher layers paint above lower ones, and 200 is above DEFAULT_LAYER, which is 0.
		lpane.add(lab,new Integer(200));
		lpane.add(new JButton("asdasd"),JLayeredPane.DEFAULT_LAYER);
		lpane.setVisible(true);
		this.add(lpane, BorderLayout.CENTER);

	}
	


	public static void main(String args[]) {

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				createAndShowGUI();
			}
		});

	}
	
	static void createAndShowGUI() {

		Test t = new Test();
		t.setDefaultCloseOperation((JFrame.EXIT_ON_CLOSE));
		t.setSize(new Dimension(320, 200));
		t.setVisible(true);
		
	}
}

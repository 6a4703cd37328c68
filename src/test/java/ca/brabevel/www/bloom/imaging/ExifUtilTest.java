/*
 * Panel holding a TestComponent, with a main method that shows it in a window for manual viewing;
 * its JUnit test always fails.
 */
package ca.brabevel.www.bloom.imaging;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.junit.Assert;
import org.junit.Test;

@SuppressWarnings("serial")
public class ExifUtilTest extends JPanel {
	public ExifUtilTest() {
		this.add(new TestComponent(), BorderLayout.CENTER);
	 
	}

	@Test
	public void testGetRotatedExif() {
		// Fails every run until the test body is written.
		Assert.fail("Not yet implemented");
	}

	public static void main(String[] args) {
		 JFrame f = new JFrame(); 
		 f.setContentPane(new ExifUtilTest());
		 f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		 // Sizes the frame to the panel's preferred size before placing it, so centring uses the
		 // final size.
		 f.pack();
		 // A null reference component centres the frame on the screen.
		 f.setLocationRelativeTo(null);
		 f.setVisible(true);
	}
}

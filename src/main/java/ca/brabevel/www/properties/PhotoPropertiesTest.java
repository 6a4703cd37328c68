/*
 * Opens a small exit-on-close window, then builds a PhotoPropertiesDialog owned by that window,
 * passing null as the second argument, for manual viewing.
 */
package ca.brabevel.www.properties;

import ca.brabevel.www.bloom.gui.component.PhotoPropertiesDialog;

import javax.swing.JFrame;
import javax.swing.JLabel;

public class PhotoPropertiesTest {

   public PhotoPropertiesTest() {
   }

   public static void main(String[] args) {
      JFrame f = new JFrame("Test");
      f.add(new JLabel("Test"));
      f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      f.pack();
      f.setVisible(true);
      
      new PhotoPropertiesDialog(f, null);
   }
}

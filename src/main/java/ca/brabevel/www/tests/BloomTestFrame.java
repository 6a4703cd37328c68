/*
 * Calls BloomProperties.getInstance(), then shows a CFrame holding one label, with LOC_X and LOC_Y
 * set as its location names.
 */
package ca.brabevel.www.tests;

import ca.brabevel.www.bloom.framework.CFrame;
import ca.brabevel.www.bloom.properties.BloomProperties;

import javax.swing.JFrame;
import javax.swing.JLabel;

public class BloomTestFrame {

   public static void main(String[] args) {
      CFrame frame = new CFrame();
      BloomProperties props = BloomProperties.getInstance();
      frame.setLocationNameX("LOC_X");
      frame.setLocationNameY("LOC_Y");
      frame.add(new JLabel("Hello world"));
      frame.setVisible(true);
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
   }
}

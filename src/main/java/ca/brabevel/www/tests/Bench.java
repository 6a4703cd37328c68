/*
 * Times two Utils image loaders over the same .jpg files from one folder and prints each loader's
 * total time in milliseconds.
 */
package ca.brabevel.www.tests;

import ca.brabevel.www.bloom.util.Utils;

import java.io.File;
import java.io.FilenameFilter;

public class Bench {

   public static void main(String[] args) {
      File dir = new File("F:\\My Pictures\\Image Library\\2007\\Botanique_2007-07-02\\backup");
      File[] files = dir.listFiles(new FilenameFilter() {

         @Override
         public boolean accept(File dir, String name) {
            // Lowercasing the name first lets .JPG and mixed-case extensions match too.
            return name.toLowerCase().endsWith(".jpg");
         }
      });
      long start = System.nanoTime();
      for (File f : files) {
         Utils.loadImageCLib(f.toString());
      }
      // Dividing elapsed nanoseconds by 1,000,000 gives whole milliseconds, so 2,500,000,000 ns
      // prints 2500.
      System.out.println("CLib: " + ((System.nanoTime() - start) / 1000000));
      start = System.nanoTime();
      for (File f : files) {
         Utils.loadImageJpeg(f.toString());
      }
      System.out.println("Jpeg: " + ((System.nanoTime() - start) / 1000000));
   }
}

/*
 * Lists a fixed directory, printing its entry count, then each entry's path and how many entries
 * it holds.
 */
package ca.brabevel.www.bloom.util;

import java.io.File;

public class BugFileNotASCII {

	public static void main(String[] args) {
		File f = new File("/Users/someuser/Java/testbug");
		File[] files = f.listFiles();
		System.out.println(files.length);
		for (File d : files) {
			// Skips the Finder metadata file, which is not a directory.
			if (d.getName().equals(".DS_Store"))
				continue; //skip
			System.out.println(d.getPath());
			File[] files2 = d.listFiles();
			System.out.println(files2.length);
		}
	}	 
}

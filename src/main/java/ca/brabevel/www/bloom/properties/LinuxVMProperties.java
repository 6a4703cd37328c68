/*
 * Records a maximum heap size as a single -Xmx entry in a Java Preferences XML file under the
 * user's home; getInstance lazily creates one shared object.
 */
package ca.brabevel.www.bloom.properties;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

public class LinuxVMProperties implements IVMProperties {

	private static LinuxVMProperties INSTANCE;

	public static LinuxVMProperties getInstance() {
		if (INSTANCE == null)
			INSTANCE = new LinuxVMProperties();
		return INSTANCE;
	}

	/**
	 * Replaces the whole file on each call after creating any missing parent directories; amount
	 * is in megabytes, so 512 is written as value="512m".
	 */
	public void setXmx(int amount) throws Exception {
		File file = new File(
				System.getProperty("user.home") + "/.java/.userPrefs/Bloom/JVMUserOptions/prefs.xml");
		file.getParentFile().mkdirs();
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
			writer.write("");
			writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>");
			writer.write(
					"<!DOCTYPE map SYSTEM \"http://java.sun.com/dtd/preferences.dtd\">");
			writer.write("<map MAP_XML_VERSION=\"1.0\">");
			writer.write("  <entry key=\"-Xmx\" value=\"" + amount + "m\"/>");
			writer.write("</map>");
			writer.flush();
		}
	}
}

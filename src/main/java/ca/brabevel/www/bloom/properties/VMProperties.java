/*
 * Picks the heap-size writer for the running operating system, checking Windows, then Mac, then
 * Linux, and passes it the megabyte value from the memory preference panel.
 */
package ca.brabevel.www.bloom.properties;

import ca.brabevel.www.bloom.gui.pref.BloomPrefDialog;
import ca.brabevel.www.bloom.util.gui.DialogUtils;
import ca.brabevel.www.bloom.util.os.OSUtils;

public class VMProperties {


	public static void saveProperties(BloomPrefDialog prefDlog) {
		
		IVMProperties props = null;
		
		if(OSUtils.isWindows()){
			props = WinVMProperties.getInstance();
		} else if(OSUtils.isMac()){
			props = MacVMProperties.getInstance();
		} else if(OSUtils.isLinux()){
			props = LinuxVMProperties.getInstance();
		}

		Integer value = (Integer) prefDlog.getMemoryPrefPanel().getTxtRam().getValue();
		
		// Any failure from the writer, including a failed flush, is printed and shown in an error
		// dialog instead of being thrown.
		try {
			props.setXmx( value );
		} catch (Exception e) {
			e.printStackTrace();
			DialogUtils.showErrorMessage( "Error while setting the heap size", e );
		}
	}



}

/*
 * Writes a maximum heap size as "-Xmx" under the absolute user preference path
 * /Bloom/JVMUserOptions, the same node the Mac variant reaches through chained node calls.
 */
package ca.brabevel.www.bloom.properties;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class WinVMProperties implements IVMProperties {
	private static final WinVMProperties INSTANCE=new WinVMProperties();

	public static WinVMProperties getInstance() {
		return INSTANCE;
	}

	@Override
	public void setXmx(int amount) throws BackingStoreException {
		
		Preferences prefs = Preferences.userRoot().node( "/Bloom/JVMUserOptions" ) ;
		// For 200 this stores "200m", and a failing flush is thrown to the caller.
		prefs.put( "-Xmx", amount + "m" );
		prefs.flush();
		
	}
	
	public static void main(String[] args) throws BackingStoreException {
		
		WinVMProperties props = new WinVMProperties();
		props.setXmx(200);
		
	}



}

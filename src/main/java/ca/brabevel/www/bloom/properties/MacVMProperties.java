/*
 * Stores a maximum heap size for the Bloom application as the "-Xmx" entry of the user preference
 * node Bloom/JVMUserOptions, using one shared instance handed out by getInstance.
 */
package ca.brabevel.www.bloom.properties;

import java.io.IOException;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class MacVMProperties implements IVMProperties{
	private static final MacVMProperties INSTANCE=new MacVMProperties();
	private final Logger LOG = Logger.getLogger(getClass().getName());
	private Preferences prefs;

	public static IVMProperties  getInstance() {
		return INSTANCE;
	}

	@Override
	public void setXmx(int amount) throws BackingStoreException, IOException {
		// The node is looked up again on each call, and remove followed by put leaves a single
		// value, such as "500m" for 500.
		prefs =   Preferences.userRoot().node( "Bloom" ).node( "JVMUserOptions" );
		prefs.remove( "-Xmx" );
		LOG.info( "Writing " + amount + "m to Bloom node in" + prefs.absolutePath() );
		prefs.put( "-Xmx", amount + "m" );
		try {
			prefs.flush();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}

	}

	public static void main(String[] args) throws Exception {

		MacVMProperties props = new MacVMProperties();
		props.setXmx( 500 );
	}

}

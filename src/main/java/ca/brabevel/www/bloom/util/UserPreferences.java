/*
 * Prints the key names under the "bloom" preferences node, first in the current user's tree, then
 * in the system-wide tree.
 */
package ca.brabevel.www.bloom.util;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class UserPreferences {

	public static void main(String[] args) throws BackingStoreException {
		
		// node() creates the node if it does not exist yet, so an empty node prints nothing.
		Preferences prefs = Preferences.userRoot().node("bloom");
		for (String key : prefs.keys()) {
			System.out.println("User Node "+ key);
		}
		prefs = Preferences.systemRoot().node("bloom");
		for (String key : prefs.keys()) {
			System.out.println("System Node "+ key);
		}
	}

}

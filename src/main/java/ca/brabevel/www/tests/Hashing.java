/*
 * Puts three entries into a HashMap created with initial capacity two, so under the default load
 * factor the map resizes at least once.
 */
package ca.brabevel.www.tests;

import java.util.HashMap;

public class Hashing {

	public Hashing() {
	}

	public static void main(String[] args) {
		HashMap<String, String> map = new HashMap<String, String>(2);
		map.put("A", "2");
		map.put("B", "4");
		map.put("C", "5");
		
	}

}

/*
 * Privacy options that pair a wire name, such as "ALL_FRIENDS", with a resource key for the label
 * shown to users.
 */
package ca.brabevel.www.bloom.model;

import ca.brabevel.www.bloom.i18.Resource;

public enum Visibility {
	friends("ALL_FRIENDS", "privacy_friends"),
	friends_of_friends("FRIENDS_OF_FRIENDS", "privacy_friends_of_friends"),
	networks("NETWORKS_FRIENDS", "privacy_network"),
	everyone("EVERYONE", "privacy_everyone"),
	self("SELF", "privacy_self"),
	specific_people("specific_people", "privacy_specific_people");

	final String name;
	private final String disp;

	Visibility(String name, String disp) {
		this.name = name;
		this.disp = disp;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the constant whose wire name matches exactly, or null when none matches.
	 */
	public static Visibility getByName(String name) {
		for (Visibility v : values()) {
			if (v.name.equals(name)) {
				return v;
			}
		}
		return null;
	}

	/**
	 * Shows the localized label looked up from the disp key, not the wire name.
	 */
	@Override
	public String toString() {
		return Resource.getResource(disp);
	}

}

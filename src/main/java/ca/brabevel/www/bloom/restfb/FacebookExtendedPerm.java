package ca.brabevel.www.bloom.restfb;

import java.io.IOException;
import java.net.URL;

/**
 * Extended permissions available from Facebook.
 */
public enum FacebookExtendedPerm implements CharSequence {
	
	/** The Constant STATUS_UPDATE. */
	STATUS_UPDATE("status_update"),
	
	/** The Constant PHOTO_UPLOAD. */
	PHOTO_UPLOAD("photo_upload"),
	
	/** The Constant MARKETPLACE. */
	MARKETPLACE("create_listing"),
	
	/** The Constant OFFLINE_ACCESS. */
	OFFLINE_ACCESS("offline_access"),
	
	/** The Constant EMAIL. */
	EMAIL("email"),
	
	/** The Constant VIDEO_UPLOAD. */
	VIDEO_UPLOAD("video_upload"),
	
	/** The Constant CREATE_NOTE. */
	CREATE_NOTE("create_note"),
	
	/** The Constant SMS. */
	SMS("sms"),
	
	/** The Constant USER_ONLINE_PRESENCE. */
	USER_ONLINE_PRESENCE("user_online_presence"),
	
	/** The Constant FRIENDS_ONLINE_PRESENCE. */
	FRIENDS_ONLINE_PRESENCE("friends_online_presence"),
	
	/** The Constant USER_PHOTO_VIDEO_TAGS. */
	USER_PHOTO_VIDEO_TAGS("user_photo_video_tags"),
	
	/** The Constant USER_PHOTOS. */
	USER_PHOTOS("user_photos"),
	
	/** The Constant FRIENDS_PHOTOS. */
	FRIENDS_PHOTOS("friends_photos"),
	
	/** The Constant USER_STATUS. */
	USER_STATUS("user_status"),
	
	/** The Constant FRIENDS_STATUS. */
	FRIENDS_STATUS("friends_status"),
	
	/** The Constant USER_VIDEOS. */
	USER_VIDEOS("user_videos"),
	
	/** The Constant FRIENDS_VIDEOS. */
	FRIENDS_VIDEOS("friends_videos"),
	
	/** The Constant READ_FRIENDLISTS. */
	READ_FRIENDLISTS("read_friendlists"),
	
	/** The Constant READ_REQUESTS. */
	READ_REQUESTS("read_requests");
	
	/** The Constant PERM_AUTHORIZE_ADDR. */
	public static final String PERM_AUTHORIZE_ADDR = "http://www.facebook.com/authorize.php";
	
	/** The permission name. */
	private String permissionName;
	
	/**
	 * Instantiates a new facebook extended perm.
	 * 
	 * @param name
	 *            the name
	 */
	FacebookExtendedPerm(String name) {
		// Each constant's name is set once here. The public setter can still change it later, and
		// every caller sharing the constant would see the change.
		setPermissionName(name);
	}
	
	/**
	 * Sets the permission name.
	 * 
	 * @param permissionName
	 *            the new permission name
	 */
	public void setPermissionName(String permissionName) {
		this.permissionName = permissionName;
	}
	
	/**
	 * Gets the permission name.
	 * 
	 * @return the permission name
	 */
	public String getPermissionName() {
		return permissionName;
	}
	
	/**
	 * Gets the authorization url.
	 * 
	 * @param apiKey
	 *            the api key
	 * @param permission
	 *            the permission
	 * @return the authorization url
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public static URL authorizationUrl(String apiKey, FacebookExtendedPerm permission) throws IOException {
		// Uses the permission name, the same text that toString returns.
		return authorizationUrl(apiKey, permission.getPermissionName());
	}
	
	/**
	 * Gets the authorization url.
	 * 
	 * @param apiKey
	 *            the api key
	 * @param permission
	 *            the permission
	 * @return the authorization url
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public static URL authorizationUrl(String apiKey, CharSequence permission) throws IOException {
		// Arguments are inserted as given, without URL encoding. For example, apiKey "k" with
		// EMAIL gives PERM_AUTHORIZE_ADDR + "?api_key=k&v=1.0&ext_perm=email".
		String url = String.format("%s?api_key=%s&v=1.0&ext_perm=%s", PERM_AUTHORIZE_ADDR, apiKey, permission);
		// A malformed result throws MalformedURLException, which is a subclass of IOException.
		return new URL(url);
	}
	
	/* (non-Javadoc)
	 * @see java.lang.CharSequence#charAt(int)
	 */
	public char charAt(int index) {
		// All CharSequence methods delegate to the permission name, so a constant can be passed
		// wherever its name text is expected.
		return permissionName.charAt(index);
	}
	
	/* (non-Javadoc)
	 * @see java.lang.CharSequence#length()
	 */
	public int length() {
		return permissionName.length();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.CharSequence#subSequence(int, int)
	 */
	public CharSequence subSequence(int start, int end) {
		return permissionName.subSequence(start, end);
	}
	
	/* (non-Javadoc)
	 * @see java.lang.CharSequence#toString()
	 */
	@Override
	public String toString() {
		// Returns the name used in requests, not the constant's identifier, so the %s in
		// authorizationUrl prints "email" rather than "EMAIL".
		return permissionName;
	}
}

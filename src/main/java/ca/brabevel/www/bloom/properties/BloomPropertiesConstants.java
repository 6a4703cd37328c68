/*
 * Holds the location of bloom.properties and the key names and default values that the property
 * classes read and write. The path here has to match BloomProperties.prefDir plus the file name,
 * because init creates that folder before writing this file.
 */
package ca.brabevel.www.bloom.properties;

import ca.brabevel.www.bloom.model.Visibility;

import java.io.File;

public class BloomPropertiesConstants
{
	/**
	 * Built from user.home, so it points to bloom.properties inside the Bloom folder of the
	 * current user's home directory.
	 */
	public static File propertiesFile = new File(System.getProperty("user.home") + File.separator + "Bloom" + File.separator + "bloom.properties");

	public static final String WIDTH = "WIDTH";
	public static final String HEIGHT = "HEIGHT";
	public static final String MAXIMIZED_BOTH = "MAXIMIZED_BOTH";
	public static final String LOC_X = "LOC_X";
	public static final String LOC_Y = "LOC_Y";
	public static final String LOOK_AND_FEEL = "LOOK_AND_FEEL";
	public static final String LANGUAGE = "LANGUAGE";

	public static final String REMEMBER_LAST_LOGGED_IN_USER = "REMEMBER_LAST_LOGGED_IN_USER";
	public static final String CLOSE_WITHOUT_CONFIRMATION = "CLOSE_WITHOUT_CONFIRMATION";
	public static final String PRIVACY = "PRIVACY";

	public static final String IMAGE_DISP_FRAME = "IMAGE_DISP_FRAME";
	public static final String IMAGE_DISP_FRAME_LOC_X = "IMAGE_DISP_FRAME_LOC_X";
	public static final String IMAGE_DISP_FRAME_LOC_Y = "IMAGE_DISP_FRAME_LOC_Y";
	public static final String IMAGE_DISP_FRAME_HEIGHT = "IMAGE_DISP_FRAME_HEIGHT";
	public static final String IMAGE_DISP_FRAME_WIDTH = "IMAGE_DISP_FRAME_WIDTH";
	public static final String IMAGE_DISP_FRAME_MAXIMIZED_BOTH = "IMAGE_DISP_FRAME_MAXIMIZED_BOTH";
	/**
	 * Read by BloomProperties.isFilmstrip, which treats a missing value as true.
	 */
	public static final String IMAGE_DISP_FILMSTRIP = "IMAGE_DISP_FILMSTRIP";
	public static final String DEFAULT_DIRECTORY = "DEFAULT_DIRECTORY";

	public static final String SCREEN_USED = "SCREEN_USED";

	/**
	 * The stored key names differ from the constant names here: REGISTRATION_DATA is saved under
	 * "RD" and SIGNATURE under "SI".
	 */
	public static final String REGISTRATION_DATA = "RD";
	public static final String REGISTRATION_DATA_3_5 = "RD_3.5";
	public static final String SIGNATURE = "SI";
	public static final String SIGNATURE_3_5 = "SI_3.5";
	public static final String BLOOM_UPGRADE_ASK = "BLOOM_UPGRADE_ASK";
	public static final String LAST_UPDATE_CHECK = "LAST_UPDATE_CHECK";
	public static final String CHECK_UPDATE_AUTO = "CHECK_UPDATE_AUTOMATICALLY";
	public static final String DEFAULT_ACCOUNT = "DEFAULT_ACCOUNT";

	/**
	 * Protected, so only this package and subclasses can use these boolean defaults.
	 */
	protected static final boolean DEFAULT_USE_PROXY = false;
	protected static final boolean DEFAULT_MAXIMIZED = false;
	protected static final boolean DEFAULT_PROXY_AUTH = false;
	protected static final boolean DEFAULT_CLOSE_WITHOUT_CONFIRMATION = true;

	public static final String DEFAULT_LANGUAGE = "EN";
	public static final String DEFAULT_PRIVACY = Visibility.friends.getName();

	/**
	 * Kept as the text "0" so it can go into Properties without conversion.
	 */
	public static final String DEFAULT_SCREEN_USED = "0";

	public static final boolean DEFAULT_VALUE_BLOOM_UPGRADE_ASK = true;
	/**
	 * An int, unlike the string defaults, so it has to be converted to text before it is stored in
	 * Properties.
	 */
	public static final int DEFAULT_VALUE_LAST_UPDATED = 0;
	public static final boolean DEFAULT_VALUE_CHECK_UPDATE_AUTO = true;

}

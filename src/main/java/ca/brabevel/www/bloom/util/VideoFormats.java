/*
 * Lists the lower-case video file extensions the program accepts. When the class loads, a static
 * block turns the same list into two kinds of "*.ext" patterns. Because both derived arrays are
 * built from SUPPORTED_FORMATS, that array is the only one to edit when a format is added.
 */
package ca.brabevel.www.bloom.util;

public class VideoFormats {

	private static final String threeG2 = "3g2";
	
	private static final String threeGP = "3gp";

	private static final String threeGpp = "3gpp";

	private static final String asf = "asf";

	private static final String avi = "avi";

	private static final String dat = "dat";

	private static final String divx = "divx";

	private static final String dv = "dv";

	private static final String f4v = "f4v";

	private static final String flv = "flv";

	private static final String m2ts = "m2ts";

	private static final String m4v = "m4v";

	private static final String mkv = "mkv";

	private static final String mod = "mod";

	private static final String mov = "mov";

	private static final String mp4 = "mp4";

	private static final String mpe = "mpe";

	private static final String mpeg = "mpeg";

	private static final String mpeg4 = "mpeg4";

	private static final String mpg = "mpg";

	private static final String mts = "mts";

	private static final String nsv = "nsv";

	private static final String ogm = "ogm";

	private static final String ogv = "ogv";

	private static final String qt = "qt";

	private static final String tod = "tod";

	private static final String ts = "ts";

	private static final String vob = "vob";

	private static final String wmv = "wmv";

	/**
	 * Holds 29 extensions without the dot. The order here is the order of the derived patterns.
	 * The trailing comma after wmv adds no element.
	 */
	public static final String[] SUPPORTED_FORMATS = {
		threeG2, threeGP, threeGpp, 
		asf, avi, 
		dat, divx, dv,
		flv, f4v,
		m2ts, m4v, mkv,
		mod, mov, mp4, mpg, mts, mpe, mpeg, mpeg4, 
		nsv, 
		ogm, ogv,
		qt,
		tod, ts, 
		vob, 
		wmv, 
	};
	
	/**
	 * Sized from SUPPORTED_FORMATS, so it holds one pattern per extension, such as "*.avi".
	 */
	public static final String[] SUPPORTED_FORMATS_FX = new String[SUPPORTED_FORMATS.length];
	/**
	 * Gets a single element: every pattern joined into one comma-separated string.
	 */
	public static final String[] SUPPORTED_FORMATS_SWT;
	
	static {
		StringBuffer sb = new StringBuffer(100);
		for (String f : SUPPORTED_FORMATS) {
			sb.append("*.").append(f).append(",");
		}
		// Drops the comma after the last pattern, leaving "*.3g2,*.3gp,...,*.wmv".
		sb.deleteCharAt(sb.length() - 1);
		SUPPORTED_FORMATS_SWT = new String[] { sb.toString() };
		
		// Keeps the array slot in step with the loop over the extensions.
		int i = 0;
		for (String f : SUPPORTED_FORMATS) {
			SUPPORTED_FORMATS_FX[i] = "*." + f;
			i++;
		}
	}
	
}

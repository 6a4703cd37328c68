package ca.brabevel.www.bloom.util.os;

import java.lang.management.ManagementFactory;

/**
 * Check which operating system you are using.
 */
public class OSUtils {

	/**
	 * Read once at class load; every check below is a case-insensitive substring test on this
	 * value.
	 */
	protected static final String os = System.getProperty("os.name").toLowerCase();
	protected static final boolean isMac = os.indexOf("mac os x") !=- 1;
	protected static final boolean isLinux = os.indexOf("linux") != -1;
	protected static final boolean isWindows = os.indexOf("windows") !=- 1;
	protected static Boolean isSWT = null;

	public static boolean isWindows() {
		return isWindows;
	}

	public static boolean isSolaris() {
		return (os.indexOf("solaris") != -1 || os.indexOf("sunos") != -1);
	}

	public static boolean isMac() {
		return isMac;
	}

	public static boolean isLinux() {
		return isLinux;
	}

	public static boolean isVista() {
		return isWindows && os.indexOf("vista") > 0;
	}

	public static boolean isWindows7() {
		return isWindows && os.indexOf("windows 7") > 0;
	}
	
	/**
	 * Mac always reports false; elsewhere the result of probing for the SWT Shell class is cached
	 * after the first call.
	 */
	public static final boolean isSWT() {
		if( isMac )
			return false;
		
		if( isSWT == null ) {
			try {
				Class.forName("org.eclipse.swt.widgets.Shell");
				isSWT = Boolean.TRUE;
			} catch (Throwable e) {
				isSWT = Boolean.FALSE;
			}
		}
		return isSWT;
	}
	
	public static String getOSShortName() {
		if( isWindows ) {
			return "w";
		} else if( isMac ) {
			return "m";
		} else if( isLinux ) {
			return "l";
		} else {
			// Any system not matched as Windows, Mac or Linux is reported as "s".
			return "s";
		}
	}

	
	public static String getOSVersion() {
		 return System.getProperty("os.version");
	}
	
	/**
	 * Also true on systems that are not Windows at all.
	 */
	public static boolean isOlderThanVista () {
		return !isVista() && !isWindows7();
	}

	private static final int BYTES_IN_MB = 1024 * 1024;

	/**
	 * The physical memory of the machine, in MB.
	 */
	public static int getTotalRAMInMB() {
		com.sun.management.OperatingSystemMXBean os = (com.sun.management.OperatingSystemMXBean) ManagementFactory
				.getOperatingSystemMXBean();
		return (int) (os.getTotalMemorySize() / BYTES_IN_MB);
	}

	/**
	 * The most heap this JVM may use (-Xmx), in MB.
	 */
	public static int getMaxHeap() {
		return (int) (Runtime.getRuntime().maxMemory() / BYTES_IN_MB);
	}

	/**
	 * The heap this JVM has reserved so far, in MB.
	 */
	public static long getTotalHeap() {
		return Runtime.getRuntime().totalMemory() / BYTES_IN_MB;
	}

	/**
	 * The unused part of the reserved heap, in MB.
	 */
	public static long getFreeMemory() {
		return Runtime.getRuntime().freeMemory() / BYTES_IN_MB;
	}
	
}

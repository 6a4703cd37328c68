package ca.brabevel.www.bloom.ctl;

/**
 * Turns the proxy address typed in the preferences into a host name.
 */
public class ProxyHelper {

	private static final String HTTP = "http://";

	/**
	 * The host of the proxy address, without "http://" and anything after the host, e.g.
	 * "http://proxy.example.com/" gives "proxy.example.com". Null when no host is left.
	 */
	public static String getProxyName(String proxy) {
		if (proxy == null) {
			return null;
		}
		String urlWithoutHTTP = proxy.trim();
		if (urlWithoutHTTP.regionMatches(true, 0, HTTP, 0, HTTP.length())) {
			urlWithoutHTTP = urlWithoutHTTP.substring(HTTP.length());
		}
		// Only the path is cut and a port stays, e.g. "proxy:3128/x" gives "proxy:3128".
		int slash = urlWithoutHTTP.indexOf('/');
		if (slash >= 0) {
			urlWithoutHTTP = urlWithoutHTTP.substring(0, slash);
		}
		return urlWithoutHTTP.isEmpty() ? null : urlWithoutHTTP;
	}
}

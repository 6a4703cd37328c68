/*
 * Pulls the access token out of a redirect URL that starts with LOGIN_URL. The URL is decoded, the
 * part after the prefix is decoded again and split into key=value pairs, and the value under
 * access_token is returned. The result is null when the prefix does not match or decoding fails.
 */
package ca.brabevel.www.bloom.aut;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.net.URLCodec;

public class AccessCodeParser {
	private static final Logger LOG = Logger.getLogger(AccessCodeParser.class
			.getName());

	private static final String ACCESS_TOKEN = "access_token";

	public static final String LOGIN_URL = "https://www.facebook.com/connect/login_success.html";

	/**
	 * Extracts the access token from a URL such as
	 * https://www.facebook.com/connect/login_success.html#access_token=ACCESS_TOKEN&
	 * expires_in=3518400
	 */
	public static String parseAccessCode(String url) {
		// A null url throws NullPointerException here.
		if (!url.startsWith(LOGIN_URL)) {

			return null;

		}

		URLCodec decoder = new URLCodec();

		String accessToken;
		LOG.log(Level.INFO, "Found access token in login URL");
		try {
			String s = decoder.decode(url);
			// Skips the prefix and the one separator character after it, leaving only the
			// parameter string.
			String json = s.substring(LOGIN_URL.length() + 1, s.length());

			String st = URLDecoder.decode(json, "UTF-8");

			String[] parmsArray = st.split("&");

			HashMap<String, String> parmsMap = new HashMap<>();
			for (String param : parmsArray) {
				// A pair without '=' makes temp[1] throw ArrayIndexOutOfBoundsException, which is
				// not caught here; for a repeated key the later value wins.
				String[] temp = param.split("=");
				parmsMap.put(temp[0], URLDecoder.decode(temp[1], "UTF-8"));
			}

			accessToken = parmsMap.get(ACCESS_TOKEN);
			LOG.log(Level.FINE, "token parsed");
			return accessToken;
		} catch (DecoderException | UnsupportedEncodingException e) {
			return null;
		}

	}
}

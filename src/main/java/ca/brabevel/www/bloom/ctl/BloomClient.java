package ca.brabevel.www.bloom.ctl;

import ca.brabevel.www.bloom.model.BloomAccount;
import ca.brabevel.www.bloom.restfb.BloomFacebookClient;
import ca.brabevel.www.bloom.restfb.BloomWebRequestor;
import ca.brabevel.www.bloom.restfb.UploadProgressListener;

import com.restfb.DefaultJsonMapper;
import com.restfb.FacebookEndpoints;

/**
 * Holds the Graph API client and the session: the token of the logged-in user and the account
 * Bloom acts as (the user, a page or a group). Every Graph call goes through getGaClient().
 */
public class BloomClient {

	/**
	 * System property with the base URL of a stand-in for Facebook that serves both the Graph API
	 * and the login dialog: scheme, host and port, as in -Dbloom.facebook.url=http://HOST:PORT. Unset,
	 * Bloom talks to Facebook's own hosts.
	 */
	public static final String FACEBOOK_URL_PROPERTY = "bloom.facebook.url";

	/**
	 * Written only inside the synchronized build() and read by the getters without a lock;
	 * volatile makes a newly built client visible to other threads.
	 */
	private static volatile BloomFacebookClient gaClient;
	private static volatile BloomWebRequestor webRequestor;
	private static volatile UploadProgressListener uploadProgressListener;

	/** Token of the client in use: the logged-in user's, or the current account's. */
	private static volatile String sessionKey;
	/** Token of the logged-in user, which is saved for the next start. */
	private static volatile String defaultSessionKey;
	/** The account chosen in the toolbar; null until one is chosen. */
	private static volatile BloomAccount currentAccount;

	/**
	 * The stand-in's base URL without a trailing slash, or null when none is set.
	 */
	private static String getStandInUrl() {
		// Read on every call, so a property set at runtime applies to the next URL lookup and the
		// next build. A blank value counts as unset.
		String url = System.getProperty(FACEBOOK_URL_PROPERTY);
		if (url == null || url.trim().isEmpty()) {
			return null;
		}
		url = url.trim();
		return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
	}

	/**
	 * Base URL of the Graph API (https://graph.facebook.com unless a stand-in is set).
	 */
	public static String getGraphUrl() {
		String standIn = getStandInUrl();
		return standIn != null ? standIn : FacebookEndpoints.Endpoint.GRAPH.getUrl();
	}

	/**
	 * Base URL of Facebook's web pages, such as the login dialog and photo links
	 * (https://www.facebook.com unless a stand-in is set).
	 */
	public static String getFacebookUrl() {
		String standIn = getStandInUrl();
		return standIn != null ? standIn : FacebookEndpoints.Endpoint.SERVER.getUrl();
	}

	public static BloomFacebookClient getGaClient() {
		return gaClient;
	}

	/**
	 * The client in use; the same as getGaClient().
	 */
	public static BloomFacebookClient getClient() {
		return gaClient;
	}

	public static BloomAccount getCurrentAccount() {
		return currentAccount;
	}

	public static String getSessionKey() {
		return sessionKey;
	}

	public static void setSessionKey(String key) {
		sessionKey = key;
	}

	public static String getDefaultSessionKey() {
		return defaultSessionKey;
	}

	/**
	 * The access token the client sends.
	 */
	public static String getAuth() {
		return sessionKey;
	}

	/**
	 * True once any client has been built; nothing in this class clears it.
	 */
	public static boolean isLoggedIn() {
		return gaClient != null;
	}

	/**
	 * Builds the client for the user who has just logged in with the given token.
	 */
	public static void buildFirstClientUponLogin(String token) {
		// Only this method sets the default key, so switching to a page or group in buildClient
		// keeps the user's own token for the next start.
		defaultSessionKey = token;
		sessionKey = token;
		// Null means Bloom acts as the logged-in user again.
		currentAccount = null;
		build(token);
	}

	/**
	 * Builds the client that acts as the given account, with its token.
	 */
	public static void buildClient(BloomAccount account) {
		// The account must not be null; its token replaces the session key, but the default key is
		// kept.
		currentAccount = account;
		sessionKey = account.getAccessToken();
		build(sessionKey);
	}

	private static synchronized void build(String token) {
		BloomWebRequestor requestor = new BloomWebRequestor();
		// The listener goes to both objects because photo progress comes from the client and video
		// progress from the requestor.
		requestor.setUploadProgressListener(uploadProgressListener);
		BloomFacebookClient client = new BloomFacebookClient(token, requestor, new DefaultJsonMapper());
		client.setUploadProgressListener(uploadProgressListener);
		final String standIn = getStandInUrl();
		if (standIn != null) {
			// the stand-in answers the Graph API, its video uploads and the web pages on one base
			client.setFacebookEndpointUrls(new FacebookEndpoints() {
				@Override
				public String getFacebookEndpoint() {
					return standIn;
				}

				@Override
				public String getGraphEndpoint() {
					return standIn;
				}

				@Override
				public String getGraphVideoEndpoint() {
					return standIn;
				}
			});
		}
		// The requestor is kept so a later setUploadProgressListener can reach it. gaClient is
		// assigned last, so a reader never gets a client whose endpoints are not yet set.
		webRequestor = requestor;
		gaClient = client;
	}

	/**
	 * Receives the progress of photo uploads (BloomFacebookClient) and of video uploads
	 * (BloomWebRequestor).
	 */
	public static synchronized void setUploadProgressListener(UploadProgressListener listener) {
		uploadProgressListener = listener;
		// Null before the first build; the stored listener is applied then. Both methods lock the
		// class, so a listener set during a build is not lost.
		if (gaClient != null) {
			gaClient.setUploadProgressListener(listener);
		}
		if (webRequestor != null) {
			webRequestor.setUploadProgressListener(listener);
		}
	}
}

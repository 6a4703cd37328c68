package ca.brabevel.www.bloom.ctl;

import ca.brabevel.www.bloom.model.BloomAccount;
import ca.brabevel.www.bloom.restfb.BloomFacebookClient;
import ca.brabevel.www.bloom.restfb.BloomWebRequestor;
import ca.brabevel.www.bloom.restfb.UploadProgressListener;

import com.restfb.DefaultJsonMapper;

/**
 * Holds the Graph API client and the session: the token of the logged-in user and the account
 * Bloom acts as (the user, a page or a group). Every Graph call goes through getGaClient().
 */
public class BloomClient {

	private static volatile BloomFacebookClient gaClient;
	private static volatile BloomWebRequestor webRequestor;
	private static volatile UploadProgressListener uploadProgressListener;

	/** Token of the client in use: the logged-in user's, or the current account's. */
	private static volatile String sessionKey;
	/** Token of the logged-in user, which is saved for the next start. */
	private static volatile String defaultSessionKey;
	/** The account chosen in the toolbar; null until one is chosen. */
	private static volatile BloomAccount currentAccount;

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

	public static boolean isLoggedIn() {
		return gaClient != null;
	}

	/**
	 * Builds the client for the user who has just logged in with the given token.
	 */
	public static void buildFirstClientUponLogin(String token) {
		defaultSessionKey = token;
		sessionKey = token;
		currentAccount = null;
		build(token);
	}

	/**
	 * Builds the client that acts as the given account, with its token.
	 */
	public static void buildClient(BloomAccount account) {
		currentAccount = account;
		sessionKey = account.getAccessToken();
		build(sessionKey);
	}

	private static synchronized void build(String token) {
		BloomWebRequestor requestor = new BloomWebRequestor();
		requestor.setUploadProgressListener(uploadProgressListener);
		BloomFacebookClient client = new BloomFacebookClient(token, requestor, new DefaultJsonMapper());
		client.setUploadProgressListener(uploadProgressListener);
		webRequestor = requestor;
		gaClient = client;
	}

	/**
	 * Receives the progress of photo uploads (BloomFacebookClient) and of video uploads
	 * (BloomWebRequestor).
	 */
	public static synchronized void setUploadProgressListener(UploadProgressListener listener) {
		uploadProgressListener = listener;
		if (gaClient != null) {
			gaClient.setUploadProgressListener(listener);
		}
		if (webRequestor != null) {
			webRequestor.setUploadProgressListener(listener);
		}
	}
}

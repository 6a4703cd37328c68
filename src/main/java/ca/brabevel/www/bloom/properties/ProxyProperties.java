/*
 * Holds proxy settings in memory and moves them between a Properties object, the preference dialog
 * and typed fields. setPropertiesOnLoad writes fixed defaults, and putIfNotAvailable passes three
 * keys with defaults to a shared helper. setPropertiesValues parses stored text into fields, and
 * saveProperties copies dialog values to both the fields and the properties.
 */
package ca.brabevel.www.bloom.properties;

import ca.brabevel.www.bloom.gui.pref.BloomPrefDialog;

import java.io.OutputStream;
import java.util.Properties;

import org.apache.commons.lang3.mutable.MutableBoolean;

public class ProxyProperties {
	public static final String USE_PROXY = "USE_PROXY";
	public static final String PROXY = "PROXY";
	public static final String PROXY_PORT = "PROXY_PORT";
	public static final String PROXY_USER_NAME = "PROXY_USER_NAME";
	public static final String PROXY_PASSWORD = "PROXY_PASSWORD";
	public static final String PROXY_AUTH = "PROXY_AUTH";

	private String username;
	private String password;

	private boolean proxyAuth = false;
	private boolean useProxy = false;
	private int proxy_port = 0;
	private String proxy = "";

	/**
	 * This port is the fallback passed to the helper when PROXY_PORT is read, and
	 * setPropertiesOnLoad also writes it as the reset value.
	 */
	private final static int defaultPort = 8080;

	private static final ProxyProperties INSTANCE = new ProxyProperties();

	public static ProxyProperties getInstance() {
		return INSTANCE;
	}

	/**
	 * Writes all six proxy keys from the dialog, and the password field's characters become a
	 * plain string through String.valueOf(char[]).
	 */
	protected static void saveProxy(BloomPrefDialog prefDlog, Properties properties) {
		properties.setProperty(USE_PROXY, String.valueOf(prefDlog.getChkEnableProxyServer().isSelected()));
		properties.setProperty(PROXY, prefDlog.getTxtProxyAddress().getText());
		properties.setProperty(PROXY_PORT, String.valueOf((Integer) prefDlog.getSpnProxyPort().getValue()));
		properties.setProperty(PROXY_USER_NAME, prefDlog.getTxtUsername().getText());
		properties.setProperty(PROXY_PASSWORD, String.valueOf(prefDlog.getTxtPassword().getPassword()));

		properties.put(PROXY_AUTH, String.valueOf(prefDlog.getChkProxyRequiresAuthentication().isSelected()));
	}

	/**
	 * setProperty replaces existing values, so every proxy key is reset: proxy off, empty host,
	 * user and password, port 8080 and no authentication.
	 */
	public void setPropertiesOnLoad(Properties properties) {
		properties.setProperty(USE_PROXY, String.valueOf(false));
		properties.setProperty(PROXY, "");
		properties.setProperty(PROXY_USER_NAME, "");
		properties.setProperty(PROXY_PORT, String.valueOf(defaultPort));
		properties.setProperty(PROXY_PASSWORD, "");
		properties.setProperty(PROXY_AUTH, String.valueOf(false));
	}

	public OutputStream putIfNotAvailable(Properties properties,
			OutputStream propOut, MutableBoolean passed) {
		// Each call takes the stream returned by the previous one, and all three calls share the
		// same passed flag.
		propOut = BloomPropertiesHelper.putPropertyIfNoAvailable(properties, propOut,
				passed, PROXY_USER_NAME, "");
		propOut = BloomPropertiesHelper.putPropertyIfNoAvailable(properties, propOut,
				passed, PROXY_PASSWORD, "");
		propOut = BloomPropertiesHelper.putPropertyIfNoAvailable(properties, propOut,
				passed, PROXY_AUTH, String.valueOf(false));
		return propOut;
	}

	public void setPropertiesValues(Properties properties) {
		// parseBoolean yields false for a missing key or for any text other than "true", ignoring
		// case.
		proxyAuth = Boolean.parseBoolean(properties.getProperty(PROXY_AUTH));

		useProxy = Boolean.parseBoolean(properties.getProperty(USE_PROXY));

		// A missing PROXY key leaves proxy as an empty string rather than null, while username and
		// password below stay null when their keys are absent.
		proxy = properties.getProperty(PROXY) == null ? ""
				: String.valueOf(properties.getProperty(PROXY));
		proxy_port = BloomPropertiesHelper.getValue(properties.getProperty(PROXY_PORT),
				defaultPort);

		username = properties.getProperty(PROXY_USER_NAME);
		password = properties.getProperty(PROXY_PASSWORD);
	}

	/**
	 * Only useProxy, proxy and proxy_port are refreshed in memory here, and username, password and
	 * proxyAuth keep their values until setPropertiesValues runs again.
	 */
	public void saveProperties(BloomPrefDialog prefDlog, Properties properties) {
		useProxy = prefDlog.getChkEnableProxyServer().isSelected();
		proxy = prefDlog.getTxtProxyAddress().getText();
		proxy_port = (Integer) prefDlog.getSpnProxyPort().getValue();
		saveProxy(prefDlog, properties);
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isProxyAuth() {
		return proxyAuth;
	}

	public void setProxyAuth(boolean proxyAuth) {
		this.proxyAuth = proxyAuth;
	}

	public boolean isUseProxy() {
		return useProxy;
	}

	public void setUseProxy(boolean useProxy) {
		this.useProxy = useProxy;
	}

	public int getProxy_port() {
		return proxy_port;
	}

	public void setProxy_port(int proxy_port) {
		this.proxy_port = proxy_port;
	}

	public String getProxy() {
		return proxy;
	}

	public void setProxy(String proxy) {
		this.proxy = proxy;
	}

}

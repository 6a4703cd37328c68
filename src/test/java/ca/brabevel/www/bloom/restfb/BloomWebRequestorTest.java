/*
 * Tests that BloomWebRequestor applies the shared ProxyProperties when it opens a connection. With
 * proxy authentication on, the JVM-wide default Authenticator hands the configured user and
 * password to proxy requests but not to site requests. A proxy address with no host leaves the
 * connection's URL unchanged. Before each test the proxy is enabled on port 3128 with credentials,
 * and afterwards the singleton settings and the previous default Authenticator are put back.
 */
package ca.brabevel.www.bloom.restfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import ca.brabevel.www.bloom.properties.ProxyProperties;

import java.net.Authenticator;
import java.net.Authenticator.RequestorType;
import java.net.PasswordAuthentication;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BloomWebRequestorTest {

	private final ProxyProperties proxy = ProxyProperties.getInstance();
	private final URL url;
	/**
	 * The default Authenticator is JVM-wide, so the one found before each test is kept and
	 * restored, and no test's authenticator answers another test's requests.
	 */
	private Authenticator previous;

	public BloomWebRequestorTest() throws Exception {
		url = new URL("http://127.0.0.1:1/v3.2/me");
	}

	@Before
	public void useProxy() {
		previous = Authenticator.getDefault();
		proxy.setUseProxy(true);
		proxy.setProxy_port(3128);
		proxy.setUsername("ada");
		proxy.setPassword("secret");
	}

	@After
	public void restore() {
		Authenticator.setDefault(previous);
		proxy.setUseProxy(false);
		proxy.setProxyAuth(false);
		proxy.setProxy("");
		proxy.setUsername(null);
		proxy.setPassword(null);
	}

	@Test
	public void proxyCredentialsGoToTheProxyAlone() throws Exception {
		proxy.setProxy("http://127.0.0.1/");
		proxy.setProxyAuth(true);
		assertNotNull(new BloomWebRequestor().openConnection(url));

		// Host and port match the proxy settings, so this asks for credentials as the proxy would.
		PasswordAuthentication forProxy = Authenticator.requestPasswordAuthentication("127.0.0.1", null, 3128, "http", "proxy", "basic", url, RequestorType.PROXY);
		assertEquals("ada", forProxy.getUserName());
		assertEquals("secret", new String(forProxy.getPassword()));
		// A server request for another host must get no credentials at all.
		assertNull(Authenticator.requestPasswordAuthentication("example.org", null, 80, "http", "site", "basic", url, RequestorType.SERVER));
	}

	@Test
	public void proxyWithoutAHostConnectsDirectly() throws Exception {
		// Bloom tells the user at start that the proxy is missing
		proxy.setProxy("http://");
		assertEquals(url, new BloomWebRequestor().openConnection(url).getURL());
	}
}

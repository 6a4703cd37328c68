/*
 * getProxyName reduces the entered text to a bare host: a scheme in any case, a trailing slash and
 * surrounding spaces are dropped. A scheme with no host, or null, gives null.
 */
package ca.brabevel.www.bloom.ctl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ProxyHelperTest {

	@Test
	public void proxyNameIsTheHost() {
		assertEquals("proxy.example.com", ProxyHelper.getProxyName("http://proxy.example.com"));
		assertEquals("proxy.example.com", ProxyHelper.getProxyName("HTTP://proxy.example.com/"));
		assertEquals("proxy.example.com", ProxyHelper.getProxyName(" proxy.example.com "));
		// no host left: Bloom tells the user the proxy is missing
		assertNull(ProxyHelper.getProxyName("http://"));
		assertNull(ProxyHelper.getProxyName(null));
	}
}

package ca.brabevel.www.bloom.proxy;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Answers the proxy's request for credentials with the user name and password from the proxy
 * preferences. Requests from other servers get no answer.
 */
public class ProxyAuthenticator extends Authenticator {
	private final String user;
	private final String password;

	public ProxyAuthenticator(String user, String password) {
		this.user = user;
		this.password = password;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		// Any other requestor type gets null, which gives no credentials for that request.
		if (getRequestorType() != RequestorType.PROXY) {
			return null;
		}
		// A null password is sent as an empty array instead of being passed to toCharArray.
		return new PasswordAuthentication(user, password == null ? new char[0] : password.toCharArray());
	}
}

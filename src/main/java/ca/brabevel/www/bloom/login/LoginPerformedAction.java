/*
 * Login callback that hands the received token to a new LoginWorker and starts it in the
 * background.
 */
package ca.brabevel.www.bloom.login;

import ca.brabevel.www.bloom.app.Bloom;

public class LoginPerformedAction implements OnLoginPerformed {

	private final Bloom bloom;

	public LoginPerformedAction(Bloom bloom) {
		this.bloom = bloom;
	}

	public void onLogin(String token) {
		LoginWorker worker = new LoginWorker(bloom, token);
		worker.execute();
	}

}

/*
 * Checks that choosing a page account through BloomClient.buildClient makes the page's token the
 * session key and builds a new client, while the user's own token stays as the default session
 * key. It also checks that the upload progress listener carries over to the new client. The After
 * method clears the static current account by reflection, so later test classes start with none.
 */
package ca.brabevel.www.bloom.ctl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ca.brabevel.www.bloom.app.BloomGui;
import ca.brabevel.www.bloom.model.BloomAccount;
import ca.brabevel.www.bloom.restfb.BloomFacebookClient;
import ca.brabevel.www.bloom.restfb.UploadProgressListener;

import org.junit.After;
import org.junit.Test;

public class BloomClientTest {

	/** The classes that follow start with no account acted as. */
	@After
	public void noAccount() throws Exception {
		BloomGui.setStatic(BloomClient.class, "currentAccount", null);
	}

	@Test
	public void choosingAnAccountSwitchesClientButKeepsUserToken() {
		UploadProgressListener listener = new UploadProgressListener() {
			public void progress(int percent, int increment) {
			}
		};
		// Set before any client is built; the last assertion shows that the client built for the
		// page gets this same listener.
		BloomClient.setUploadProgressListener(listener);

		// as LoginWorker does
		BloomClient.setSessionKey("user-token");
		BloomClient.buildFirstClientUponLogin("user-token");
		BloomFacebookClient userClient = BloomClient.getGaClient();
		assertTrue(BloomClient.isLoggedIn());
		// Right after login no account has been chosen, so the current account is null.
		assertNull(BloomClient.getCurrentAccount());

		// as PersonPanel does when a page is chosen
		BloomAccount page = new BloomAccount();
		page.setId("77");
		page.setAccessToken("page-token");
		BloomClient.buildClient(page);

		assertSame(page, BloomClient.getCurrentAccount());
		assertEquals("page-token", BloomClient.getSessionKey());
		// the user's token is the one saved at exit
		assertEquals("user-token", BloomClient.getDefaultSessionKey());
		// Choosing the page builds a new client object in place of the user's.
		assertNotSame(userClient, BloomClient.getGaClient());
		assertSame(listener, BloomClient.getGaClient().getUploadProgressListener());
	}
}

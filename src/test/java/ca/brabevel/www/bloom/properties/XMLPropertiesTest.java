/*
 * Round-trips one Account through XMLProperties: it points the static BloomProperties.prefDir at a
 * temporary folder, adds and saves the account, then reloads and expects exactly that one account
 * with its username and token.
 */
package ca.brabevel.www.bloom.properties;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XMLPropertiesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void savedAccountIsReadBackFromTheFile() throws Exception {
		File oldPrefDir = BloomProperties.prefDir;
		BloomProperties.prefDir = folder.getRoot();
		try {
			XMLProperties xml = XMLProperties.getInstance();
			xml.loadProperties();
			Account account = new Account();
			account.setUsername("Page");
			account.setToken("token-1");
			xml.addAccount(account);
			xml.save();

			BloomPrefs read = xml.loadProperties();

			assertEquals(1, read.getAccounts().size());
			Account readAccount = read.getAccounts().iterator().next();
			assertEquals("Page", readAccount.getUsername());
			assertEquals("token-1", readAccount.getToken());
		} finally {
			// prefDir is static, so restoring it keeps later tests from using this folder, which
			// is deleted after the test.
			BloomProperties.prefDir = oldPrefDir;
		}
	}
}

/*
 * Checks that Resource.getInstance returns a bundle whose loginButton text matches the language
 * last passed to Resource.setDefaultLanguage, covering English, French and Arabic.
 */
package ca.brabevel.www.bloom.i18;

import java.util.Locale;
import java.util.ResourceBundle;

import junit.framework.TestCase;

public class ResourceBundleFactoryTest extends TestCase {
	public void testGetInstance() {
		// Sets no language first, so the English expectation relies on whatever default Resource
		// uses.
		final ResourceBundle resourceBundle = Resource.getInstance();
		assertEquals("Login", resourceBundle.getString("loginButton"));
	}

	public void testGetInstanceFR() {
		Resource.setDefaultLanguage(Locale.FRENCH);
		final ResourceBundle resourceBundle = Resource.getInstance();
		assertEquals("Connexion", resourceBundle.getString("loginButton"));
	}

	public void testGetInstanceAR() {
		Resource.setDefaultLanguage(new Locale("ar"));
		final ResourceBundle resourceBundle = Resource.getInstance();
		// The expected value is compared exactly, character for character, with the Arabic
		// bundle's entry.
		assertEquals("٠", resourceBundle.getString("loginButton"));
	}
}

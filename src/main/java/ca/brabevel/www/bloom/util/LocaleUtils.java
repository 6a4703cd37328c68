/*
 * Maps a three-letter ISO language code to an installed Locale, or to a Language holding that code
 * and its name. The default locale is used when nothing matches.
 */
package ca.brabevel.www.bloom.util;

import ca.brabevel.www.bloom.gui.pref.Language;

import java.util.Locale;

public class LocaleUtils {

	public static Locale getLocaleFromISO3Code(String isoLanguage) {
		Locale[] locales = Locale.getAvailableLocales();
		for (Locale locale : locales) {
			if (locale.getISO3Language().equals(isoLanguage)) {
				return locale;
			}
		}
		return Locale.getDefault();
	}

	public static Language getDisplayLanguageFromISO3Code(String isoLanguage) {
		Locale[] locales = Locale.getAvailableLocales();
		for (Locale locale : locales) {
			// This match ignores case. The name is given in the matched language itself.
			if (locale.getISO3Language().equalsIgnoreCase(isoLanguage)) {
				return new Language(locale.getISO3Language(), locale.getDisplayLanguage(locale));
			}
		}
		return new Language(Locale.getDefault().getISO3Language(), Locale.getDefault().getDisplayLanguage());
	}


}

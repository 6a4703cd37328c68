/*
 * Serves localized UI text from a single ResourceBundle held in static state. The bundle is loaded
 * on the first lookup, using whatever locale is current then, and that load also sets the Swing
 * default locale. Every lookup triggers the load if needed and returns the key itself when the
 * bundle has no entry for it.
 */
package ca.brabevel.www.bloom.i18;

import ca.brabevel.www.bloom.properties.BloomProperties;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JComponent;

public class Resource {
    private static Resource INSTANCE;
    private static ResourceBundle resourceBundle;
    /**
     * Holds English, French and Spanish, in that order; English is the starting locale, and the
     * French slot is the one getResourceLabel checks.
     */
    private static Locale[] locales = new Locale[3];
    private static Locale currentLocale;
    static{
	locales[0] =  Locale.ENGLISH;
	locales[1] =  Locale.FRENCH;
	locales[2] = new Locale("es"); 
	currentLocale = locales[0];
    }
	
    private Resource() {

    }

    /**
     * Only changes the bundle if called before the first lookup, since getInstance loads it once;
     * label punctuation in getResourceLabel follows the new locale at once.
     */
    public static void setDefaultLanguage(Locale locale) {
	currentLocale = locale;
    }

    public static ResourceBundle getInstance() {
	if (INSTANCE == null) {
	    INSTANCE = new Resource();
	    resourceBundle = ResourceBundle.getBundle("ca/antaki/www/bloom/i18/Bloom", currentLocale);
	    // Swing components created afterwards use the selected locale by default
	    JComponent.setDefaultLocale(currentLocale);

	}
	return resourceBundle;
    }

    public static String getResource(String resourceKey) {
	if (resourceBundle == null) {
	    getInstance();
	}
	try {
	    return resourceBundle.getString(resourceKey);
	} catch (MissingResourceException mre) {
	    return resourceKey;
	}
    }
    
    public static String getResourceLabel(String resourceKey) {
   	if (resourceBundle == null) {
   	    getInstance();
   	}
   	try {
   	// This is an identity check, so French text gets a space before the colon ('Nom' gives 'Nom
   	// :') while other locales give 'Name:'. A Locale that equals French but is not this same
   	// object takes the else branch.
   	if(currentLocale == locales[1])
   	    return resourceBundle.getString(resourceKey)+" :";
   	else
           return resourceBundle.getString(resourceKey)+":";
   	} catch (MissingResourceException mre) {
   	    return resourceKey;
   	}
       }
    
    public static String getResourcePro(String resourceKey) {
	String res;
	res = getResource( resourceKey);
	// Outside the pro edition the text is marked, e.g. 'Export' becomes 'Export [PRO]'; a missing
	// key is marked too, since getResource returns the key.
	if (res != null && !BloomProperties.getInstance().isPro()) {
	    res += " [PRO]";
	    }
	return res;
   }

    /**
     * Like the one-argument version, this loads the bundle on first use.
     */
    public static String getResource(String resourceKey, String... messageArguments) {
	if (resourceBundle == null) {
	    getInstance();
	}
	try {
	    MessageFormat formatter = new MessageFormat("");
	    formatter.setLocale(currentLocale);
	    // Arguments fill the numbered placeholders, e.g. pattern '{0} of {1}' with '3' and '10'
	    // gives '3 of 10'; MessageFormat quoting rules apply to the bundle text.
	    formatter.applyPattern(resourceBundle.getString(resourceKey));
	    return formatter.format(messageArguments);
	} catch (MissingResourceException mre) {
	    return resourceKey;
	}
    }
    
    

    public static Locale[] getLocales() {
	return locales;
    }
}

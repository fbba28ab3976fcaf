/*
 * Looks up UI strings from a resource bundle that is loaded lazily on the first getString call.
 * The bundle's language is taken from the "Language" user property, or else from the device's
 * default language, and is reduced to English or German. Keys that are missing are logged and
 * returned wrapped in exclamation marks.
 */
package ch.steph.apputil;

import ch.steph.util.Log;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * get strings from language bundle
 * 
 */
public class StringResource {
	private static final String BUNDLE_NAME = "ch.steph.apputil.StringResource";
	private static ResourceBundle resourceBundle = null;
	private static Locale locale;
	
	private StringResource() {
	}

	/** Init language
	 * 
	 */
	private static void init() {
		// Only the first call loads the bundle; later language changes take effect only once the
		// bundle is null again.
		if (resourceBundle == null) {
			String s = User.instance().getProperty("Language", Locale.getDefault().getLanguage());
			locale = new Locale(s);
			// Any language other than English falls back to German, e.g. "fr" gives German.
			if (locale.equals(Locale.ENGLISH))
				locale = Locale.ENGLISH;
			else
				locale = Locale.GERMAN;
			
			resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME, locale);
		}
	}
	
	
	/** Current used locale
	 * @return
	 */
	public static Locale getLocale() {
		// Returns null until getString has been called once.
		return locale;
	}
	
	/** Fetch String from language bundle 
	 * @param key
	 * @return
	 */
	public static String getString(String key) {
		try {
			init();
			return resourceBundle.getString(key);
		} catch (MissingResourceException e) {
			Log.write(Log.SEV_WARN,"StringResource","String not found: "+key);
			// A missing key "foo" comes back as "!foo!", so it stays visible in the UI.
			return '!' + key + '!';
		}
	}
	
}

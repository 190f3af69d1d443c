/*
 * Switches the language for one context by copying its configuration and setting the new locale on
 * the copy.
 */
package apps.a08.stickerpacks.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleHelper {
    /**
     * Returns a context whose resources use the language with the given code. The default locale
     * follows, so text built from Locale.getDefault() matches the screens.
     */
    public Context applyLanguage(Context context, String code) {
        Locale locale = new Locale(code);
        // setDefault changes the default locale for the whole process, not only for the returned
        // context, and it stays in effect until something sets it again.
        Locale.setDefault(locale);
        // The configuration is copied, so the passed context's resources keep their locale and
        // only the returned context sees the new one.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}

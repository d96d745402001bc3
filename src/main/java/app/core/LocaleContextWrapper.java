/*
 * Applies a language code to a context's resources and returns a new context built from the
 * updated configuration; the JVM default locale is also set, so code using Locale.getDefault()
 * picks up the change.
 */
package app.core;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import app.log.Logger;

import java.util.Locale;

public class LocaleContextWrapper extends ContextWrapper {
    public LocaleContextWrapper(Context base) {
        super(base);
    }

    public static Context refreshLocale(Context context, String locale) {
        Logger.info("LocaleBaseActivity", "refreshLocale:: " + locale);
        Resources res = context.getResources();

        Configuration configuration = res.getConfiguration();
        Locale newLocale = new Locale(locale);
        Locale.setDefault(newLocale);
        DisplayMetrics dm = res.getDisplayMetrics();
        configuration.locale = newLocale;
        // The configuration object belongs to the passed context's resources and is changed in
        // place, so that context sees the new locale too.
        res.updateConfiguration(configuration, dm);
        return context.createConfigurationContext(configuration);
    }
}

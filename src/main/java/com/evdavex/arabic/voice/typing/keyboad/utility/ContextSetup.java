package com.evdavex.arabic.voice.typing.keyboad.utility;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the app language chosen in LanguageSelectionActivity (stored as "appLanguage" in
 * "MyPREFERENCES") to a context before an activity attaches it.
 */
public class ContextSetup {

    /**
     * Sets the default locale and updates the context's resources in place. Nothing changes while
     * no language has been chosen, so the device language is used.
     */
    public static void apply(Context context) {
        String language = context.getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE)
                .getString("appLanguage", null);
        if (language == null) {
            return;
        }
        Locale locale = new Locale(language);
        // Process-wide default, so formatting anywhere in the app follows the chosen language too.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // A copy, so the live configuration changes only through updateConfiguration below.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        // updateConfiguration changes this Resources object itself, which is what the callers
        // need: they attach the same context without taking a new one back.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}

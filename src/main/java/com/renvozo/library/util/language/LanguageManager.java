/*
 * Reads the chosen locale from LanguageUtil and writes it into the given context's resource
 * configuration through updateConfiguration. A null context or a null locale returns early and
 * leaves the resources untouched.
 */
package com.renvozo.library.util.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.renvozo.library.util.locale.LanguageUtil;

import java.util.Locale;

/**
 * Applies the language chosen through LanguageUtil to a context's resources; with none chosen the
 * system language stays.
 */
public final class LanguageManager {

    private static final LanguageManager INSTANCE = new LanguageManager();

    private LanguageManager() {
    }

    public static LanguageManager getInstance() {
        return INSTANCE;
    }

    public void applyLanguage(Context context) {
        if (context == null) {
            return;
        }
        Locale locale = LanguageUtil.getLocale(context);
        if (locale == null) {
            return;
        }
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Changes only the resources of the context passed in.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}

/*
 * Keeps the language code as an int in the "language" preferences. setLanguage writes it, then
 * applies it through LanguageManager, which reads it back through getLocale. getSystemRegion maps
 * the device default locale onto the same code table.
 */
package com.renvozo.library.util.locale;

import android.content.Context;

import com.renvozo.library.util.language.LanguageManager;

import java.util.Locale;

/**
 * Stores the app's language code (1 simplified Chinese, 2 traditional Chinese, 3 English, 4 Korean,
 * 5 Japanese, 6 Thai; 0 follows the system) and applies it.
 */
public final class LanguageUtil {

    private static final String PREFS = "language";
    private static final String KEY_CODE = "language_code";

    private LanguageUtil() {
    }

    public static void setLanguage(Context context, int code) {
        // apply updates the in-memory preferences at once, so the applyLanguage call right after
        // it already reads the new code. Storing 0 makes applyLanguage return without touching the
        // resources, so a locale applied earlier stays in that context.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_CODE, code).apply();
        LanguageManager.getInstance().applyLanguage(context);
    }

    /** The chosen language's locale, or null to follow the system. */
    public static Locale getLocale(Context context) {
        // A code that was never stored reads as 0, which gives null.
        int code = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_CODE, 0);
        switch (code) {
            case 1:
                return Locale.SIMPLIFIED_CHINESE;
            case 2:
                return Locale.TRADITIONAL_CHINESE;
            case 3:
                return Locale.ENGLISH;
            case 4:
                return Locale.KOREAN;
            case 5:
                return Locale.JAPANESE;
            case 6:
                // Thai has no Locale constant, so the locale is built from its language tag.
                return new Locale("th");
            default:
                // Unknown codes, such as 7 or -1, also give null and follow the system.
                return null;
        }
    }

    /** The system language as a code of the same table. */
    public static int getSystemRegion() {
        Locale locale = Locale.getDefault();
        switch (locale.getLanguage()) {
            case "zh":
                String country = locale.getCountry();
                // zh-Hant, or the region TW, HK or MO, gives 2; zh-CN or zh with no region gives
                // 1.
                boolean traditional = "Hant".equals(locale.getScript())
                        || "TW".equals(country) || "HK".equals(country) || "MO".equals(country);
                return traditional ? 2 : 1;
            case "en":
                return 3;
            case "ko":
                return 4;
            case "ja":
                return 5;
            case "th":
                return 6;
            default:
                // Any other language, such as "fr", gives 0.
                return 0;
        }
    }
}

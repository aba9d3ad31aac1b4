/*
 * Stateless singleton that tests a URI scheme against two fixed name sets, ignoring case; "chic"
 * and "chicpush" pass both checks, and null or empty input fails both.
 */
package com.renvozo.chic.mtscript;

import android.text.TextUtils;

import kotlin.text.StringsKt;

/**
 * Scheme辨别器
 */
public final class SchemeChecker {
    public static final SchemeChecker INSTANCE = new SchemeChecker();

    private SchemeChecker() {
    }

    /**
     * 判断是否为 Chic Hogger 协议
     */
    public boolean isChicHoggerScheme(String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        // Because case is ignored, "CHIC" or "Mt-Hogger" match as well.
        return StringsKt.equals("chic", scheme, true) || StringsKt.equals("chicpush", scheme, true) || StringsKt.equals("mt-hogger", scheme, true);
    }

    /**
     * 判断是否为 Chic Command协议
     */
    public boolean isChicCommandScheme(String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        return StringsKt.equals("chic", scheme, true) || StringsKt.equals("chicpush", scheme, true) || StringsKt.equals("mtcommand", scheme, true);
    }
}

/*
 * Intercepts settings reads and privacy-gates only lookups whose second argument is "android_id",
 * with cached results and an empty-string fallback. Every other name proceeds directly, yielding
 * null if the call throws.
 */
package com.renvozo.chic.aspect;

import com.renvozo.library.mtajx.runtime.JoinPoint;

public class SettingsSecureAspect extends BaseAspect {

    public static Object aroundSettingsSecure(JoinPoint point) throws Throwable {
        Object arg = getArg(point, 1);
        if (arg instanceof String && arg.equals("android_id")) {
            return handleWithDefault(point, "", true);
        }
        return proceedOrNull(point);
    }

    /**
     * Same logic as aroundSettingsSecure.
     */
    public static Object aroundSettingsSecureAlt(JoinPoint point) throws Throwable {
        Object arg = getArg(point, 1);
        if (arg instanceof String && arg.equals("android_id")) {
            return handleWithDefault(point, "", true);
        }
        return proceedOrNull(point);
    }
}

/*
 * Dispatches reflective Method invocations by method name, each group using its own condition, all
 * uncached with a null default.
 */
package com.renvozo.chic.aspect;

import com.renvozo.library.mtajx.runtime.JoinPoint;
import com.renvozo.library.util.Debug.Debug;

import java.lang.reflect.Method;

public class TelephonyAspect extends BaseAspect {

    public static Object aroundTelephony(JoinPoint point) throws Throwable {
        Object target = point.getThat();
        if (target instanceof Method) {
            String method = ((Method) target).getName();
            // With the condition fixed at false, the subscriber ID call never runs and null is
            // always returned.
            if ("getSubscriberId".equals(method)) {
                Debug.n("BaseAspect", "POINT_CUT_METHOD_INVOKE:" + method);
                return handleNullDefault(point, false, false);
            }
            // These identifier and Wi-Fi name reads run only while isPrivacyRestricted returns
            // true.
            if ("getImei".equals(method)
                || "getSimSerialNumber".equals(method)
                || "getSSID".equals(method)
                || "getBSSID".equals(method)
                || "getDeviceId".equals(method)
                || "getMeid".equals(method)
                || "getLine1Number".equals(method)) {
                return handle(point, isPrivacyRestricted(), null, false);
            }
            // Installed-app queries use isPrivacyAgreed as their condition instead.
            if ("getInstalledApplications".equals(method) || "getInstalledPackages".equals(method)) {
                return handleNullDefault(point, isPrivacyAgreed(), false);
            }
        }
        // Non-Method targets and unlisted names run as usual, with any Throwable turned into null.
        return proceedOrNull(point);
    }
}

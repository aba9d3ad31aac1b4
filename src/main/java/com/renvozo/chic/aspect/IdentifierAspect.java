/*
 * Advice for device identifier reads, routed through the privacy-gated handle, with a fallback
 * returned when the gate is off. The fallback is an empty string for device ID, MAC address and
 * line number; null for SIM info and serial; and "unknown" for network name and operator.
 */
package com.renvozo.chic.aspect;

import com.renvozo.library.mtajx.runtime.JoinPoint;

public class IdentifierAspect extends BaseAspect {

    public static Object aroundDeviceId(JoinPoint point) throws Throwable {
        // Always cached, whatever the arguments.
        return handleWithDefault(point, "", true);
    }

    public static Object aroundSimInfo(JoinPoint point) throws Throwable {
        return handleWithDefault(point, null, hasNoArgs(point));
    }

    public static Object aroundSerial(JoinPoint point) throws Throwable {
        return handleWithDefault(point, null, hasNoArgs(point));
    }

    public static Object aroundMacAddress(JoinPoint point) throws Throwable {
        return handleWithDefault(point, "", hasNoArgs(point));
    }

    public static Object aroundLineNumber(JoinPoint point) throws Throwable {
        return handleWithDefault(point, "", hasNoArgs(point));
    }

    public static Object aroundNetworkName(JoinPoint point) throws Throwable {
        // Uses the same condition as handleWithDefault, written out here with caching forced on.
        return handle(point, isPrivacyRestricted(), "unknown", true);
    }

    public static Object aroundNetworkOperator(JoinPoint point) throws Throwable {
        return handle(point, isPrivacyRestricted(), "unknown", true);
    }
}

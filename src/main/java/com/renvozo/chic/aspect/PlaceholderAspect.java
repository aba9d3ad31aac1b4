/*
 * Privacy-gated advice grouped by fallback value: the string methods fall back to an empty string,
 * aroundIntValue to 0, and the nullable methods to null. Caching follows hasNoArgs except for the
 * nullable variants.
 */
package com.renvozo.chic.aspect;

import com.renvozo.library.mtajx.runtime.JoinPoint;

public class PlaceholderAspect extends BaseAspect {

    public static Object aroundStringCall(JoinPoint point) throws Throwable {
        return handleWithDefault(point, "", hasNoArgs(point));
    }

    public static Object aroundStringQuery(JoinPoint point) throws Throwable {
        return handleWithDefault(point, "", hasNoArgs(point));
    }

    public static Object aroundIntValue(JoinPoint point) throws Throwable {
        // The 0 is boxed to an Integer, which is what callers receive on fallback.
        return handleWithDefault(point, 0, hasNoArgs(point));
    }

    public static Object aroundStringAccessor(JoinPoint point) throws Throwable {
        return handleWithDefault(point, "", hasNoArgs(point));
    }

    public static Object aroundStringProperty(JoinPoint point) throws Throwable {
        return handleWithDefault(point, "", hasNoArgs(point));
    }

    public static Object aroundNullableCall(JoinPoint point) throws Throwable {
        // The nullable variants never use the cache, so while allowed the real call runs on every
        // invocation.
        return handleWithDefault(point, null, false);
    }

    public static Object aroundNullableQuery(JoinPoint point) throws Throwable {
        return handleWithDefault(point, null, false);
    }

    public static Object aroundNullableAccessor(JoinPoint point) throws Throwable {
        return handleWithDefault(point, null, false);
    }
}

/*
 * Both advice entry points run the privacy-gated call with null as the default, and they cache
 * only when the call has no arguments.
 */
package com.renvozo.chic.aspect;

import com.renvozo.library.mtajx.runtime.JoinPoint;

public class DefaultValueAspect extends BaseAspect {

    public static Object aroundCall(JoinPoint point) throws Throwable {
        return handleWithDefault(point, null, hasNoArgs(point));
    }

    public static Object aroundProperty(JoinPoint point) throws Throwable {
        return handleWithDefault(point, null, hasNoArgs(point));
    }
}

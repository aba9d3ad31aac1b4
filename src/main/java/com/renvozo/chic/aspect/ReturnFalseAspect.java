/*
 * Answers every intercepted call with Boolean.FALSE and never proceeds.
 */
package com.renvozo.chic.aspect;

import com.renvozo.library.mtajx.runtime.JoinPoint;

public class ReturnFalseAspect extends BaseAspect {

    public static Object aroundReturnFalse(JoinPoint point) throws Throwable {
        return Boolean.FALSE;
    }
}

/*
 * Join point whose invoke hands control to the subclass's redirect, returning its result or
 * passing on what it throws.
 */
package com.renvozo.library.mtajx.runtime;

public abstract class RedirectJoinPoint extends JoinPoint {
    public RedirectJoinPoint(MethodInfo methodInfo) {
        super(methodInfo);
    }

    public Object invoke() throws Throwable {
        return redirect();
    }

    abstract protected Object redirect() throws Throwable;
}

/*
 * Wraps one MethodInfo and forwards each getter to it, so a join point reports whatever arguments,
 * caller data and that object the MethodInfo holds when asked; subclasses define proceed.
 */
package com.renvozo.library.mtajx.runtime;

public abstract class JoinPoint {

    private MethodInfo methodInfo;

    public JoinPoint(MethodInfo methodInfo) {
        this.methodInfo = methodInfo;
    }

    abstract public Object proceed() throws Throwable;

    public Object[] getArgs() {
        // Returns the MethodInfo's own array, not a copy, so element changes show through both.
        return methodInfo.getArgs();
    }

    public Class getCallerClass() {
        return methodInfo.getCallerClass();
    }

    public String getCallerMethod() {
        return methodInfo.getCallerMethod();
    }

    public String getCallerPackage() {
        return methodInfo.getCallerPackage();
    }

    public MethodInfo getMethodInfo() {
        return methodInfo;
    }

    public String getMethodName() {
        return methodInfo.getMethodName();
    }

    public Object getThat() {
        return methodInfo.getThat();
    }
}

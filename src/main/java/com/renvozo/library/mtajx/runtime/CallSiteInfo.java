/*
 * Holds mutable call-site data: the caller's package, method and class, the target class and an
 * object read back through getThat. Each setter stores its value unchanged, with no checks, so
 * every field stays null until set. setSourceFile takes a path but stores nothing.
 */
package com.renvozo.library.mtajx.runtime;

public abstract class CallSiteInfo {
    private String callerPackage;
    private String callerMethod;
    private Class callerClass;
    private Class targetClass;
    /**
     * Object passed to setThat; JoinPoint.getThat reads it through its MethodInfo.
     */
    private Object that;

    /**
     * 空实现
     *
     * @param sourceFile 文件地址
     */
    public void setSourceFile(String sourceFile) {
    }

    public Class getCallerClass() {
        return callerClass;
    }

    public String getCallerMethod() {
        return callerMethod;
    }

    public String getCallerPackage() {
        return callerPackage;
    }

    public Class getTargetClass() {
        return targetClass;
    }

    public void setCallerClass(Class callerClass) {
        this.callerClass = callerClass;
    }

    public void setCallerMethod(String callerMethod) {
        this.callerMethod = callerMethod;
    }

    public void setCallerPackage(String callerPackage) {
        this.callerPackage = callerPackage;
    }

    public void setTargetClass(Class targetClass) {
        this.targetClass = targetClass;
    }

    public void setThat(Object that) {
        this.that = that;
    }

    public Object getThat() {
        return that;
    }
}

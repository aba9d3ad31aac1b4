/*
 * Extends the call-site data with a called method's name, arguments and parameter types, all fixed
 * by the constructor and returned as the same arrays it received.
 */
package com.renvozo.library.mtajx.runtime;

import java.util.HashMap;
import java.util.Map;

public class MethodInfo extends CallSiteInfo {
    private Object[]args;
    private String methodName;
    private Class[]parameterTypes;
    private Map map = new HashMap();

    /**
     * Only args, methodName and parameterTypes are kept; targetClass and the three flags are
     * dropped, so getTargetClass stays null until setTargetClass runs.
     */
    public MethodInfo(Object[] args, String methodName, Class[] parameterTypes, Class targetClass, boolean isExecution, boolean isCall, boolean isNested) {
        this.args = args;
        this.methodName = methodName;
        this.parameterTypes = parameterTypes;
    }

    public Object[] getArgs() {
        return args;
    }

    public String getMethodName() {
        return methodName;
    }

    public Class[] getParameterTypes() {
        return parameterTypes;
    }

    /**
     * The method descriptor is not kept, like the source file in setSourceFile.
     */
    public void setMethodDesc(String methodDesc) {
    }
}

/*
 * Shared machinery for static around-advice methods that receive a JoinPoint and decide whether
 * the intercepted call runs. handle is the core: when its condition is true it proceeds, either
 * through the result cache or directly. When the condition is false, or anything throws, it
 * returns the caller's default instead. Cached results live in one static map shared by all
 * subclasses and keyed by describeTarget strings, and handleWithDefault ties the condition to
 * PrivacyInfoHelper's isMainlandPrivacyRequired.
 */
package com.renvozo.chic.aspect;

import com.renvozo.chic.appconfig.AppSwitches;
import com.renvozo.chic.privacy.PrivacyInfoHelper;
import com.renvozo.library.mtajx.runtime.JoinPoint;
import com.renvozo.library.mtajx.runtime.MethodInfo;
import com.renvozo.library.util.Debug.Debug;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BaseAspect {

    /**
     * Entries are never removed. Keys combine class, parameter types, method name and an argument
     * hash, so calls whose argument arrays have equal deep hash codes share one entry.
     */
    protected static final Map<String, CacheEntry> cache = new ConcurrentHashMap<>(20);

    /**
     * Catches every Throwable, Errors included, and turns it into null.
     */
    public static Object proceedOrNull(JoinPoint point) {
        try {
            return point.proceed();
        } catch (Throwable e) {
            return null;
        }
    }

    public static Object proceedOrDefault(JoinPoint joinPoint, Object defaultValue) {
        try {
            return joinPoint.proceed();
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    /**
     * The intercepted call runs only while isPrivacyRestricted returns true; otherwise
     * defaultValue is returned.
     */
    protected static Object handleWithDefault(JoinPoint point, Object defaultValue, boolean needLog) {
        return handle(point, isPrivacyRestricted(), defaultValue, needLog);
    }

    /**
     * needLog selects caching: true routes through cachedProceed, while false proceeds afresh on
     * every call and swallows its failures. A null point returns defaultValue before anything is
     * described or logged.
     */
    public static Object handle(JoinPoint point, boolean condition, Object defaultValue, boolean needLog) {
        if (point == null) {
            return defaultValue;
        }
        try {
            // Built before the condition check so that both the success log and the disabled log
            // can name the call. A failure while building it also ends in defaultValue.
            String msg = describeCall(point);
            if (condition) {
                Object value;
                if (needLog) {
                    value = cachedProceed(point);
                } else {
                    value = proceedOrDefault(point, defaultValue);
                }
                if (isDebugEnabled()) {
                    String target = point.getCallerClass().getName() + "_" + point.getCallerMethod();
                    Debug.n(
                            "BaseAspect",
                            msg + " value=" + value + " location=" + target + " useCache=" + needLog
                    );
                }
                return value;
            } else {
                // This log line is written even when isDebugEnabled is false.
                Debug.n("BaseAspect", msg + " disabled");
            }
        } catch (Throwable error) {
            if (isDebugEnabled()) {
                error.printStackTrace();
            }
        }
        return defaultValue;
    }

    protected static Object handleNullDefault(JoinPoint point, boolean condition, boolean needLog) {
        return handle(point, condition, null, needLog);
    }

    /**
     * Returns PrivacyInfoHelper's isPrivacyNoticeRequired result; TelephonyAspect uses it as the
     * condition for installed-app queries.
     */
    protected static boolean isPrivacyAgreed() {
        return PrivacyInfoHelper.INSTANCE.isPrivacyNoticeRequired();
    }

    /**
     * Example: method foo(String) on class a.B with args {"x"} gives "a.B-[class
     * java.lang.String]-foo_" followed by the deep hash of the args. Null args hash to 0.
     */
    public static String describeCall(JoinPoint point) {
        Object[] args = point.getArgs();
        MethodInfo methodInfo = point.getMethodInfo();
        int hash = Arrays.deepHashCode(args);
        return String.format("%s-%s-%s",
                            methodInfo.getTargetClass().getName(),
                            Arrays.toString(methodInfo.getParameterTypes()),
                            methodInfo.getMethodName()) + "_" + hash;
    }

    public static String describeMethod(Method method, Object[] args) {
        int hash = Arrays.deepHashCode(args);
        return String.format("%s-%s-%s",
                            method.getDeclaringClass().getName(),
                            Arrays.toString(method.getParameterTypes()),
                            method.getName()) + "_" + hash;
    }

    /**
     * Returns null instead of throwing when the point, its argument array or the requested
     * position is missing.
     */
    public static Object getArg(JoinPoint point, int index) {
        if (point == null || point.getArgs() == null || point.getArgs().length <= index) {
            return null;
        }
        return point.getArgs()[index];
    }

    /**
     * Debug logging and stack-trace printing depend on AppSwitches' isNetEnvironmentFlag.
     */
    protected static boolean isDebugEnabled() {
        return AppSwitches.INSTANCE.isNetEnvironmentFlag();
    }

    /**
     * Subclasses pass this as needLog, so calls without arguments are cached and calls with
     * arguments are not.
     */
    protected static boolean hasNoArgs(JoinPoint point) {
        return point == null || point.getArgs() == null || point.getArgs().length <= 0;
    }

    protected static boolean isPrivacyRestricted() {
        return PrivacyInfoHelper.INSTANCE.isMainlandPrivacyRequired();
    }

    // For reflective Method.invoke calls the key is built from the invoked method and its arguments.
    public static String describeTarget(JoinPoint point) {
        Object target = point.getThat();
        Object[] args = point.getArgs();
        if (!(target instanceof Method) || args == null || args.length <= 0) {
            return describeCall(point);
        }
        Method method = (Method) target;
        // A single argument is the Method.invoke receiver with no call arguments, so the key uses
        // an empty array. The receiver never enters the key, so one method called on different
        // receivers shares an entry.
        if (args.length == 1) {
            return describeMethod(method, new Object[0]);
        }
        // With two arguments, the second must be the Object[] of call arguments. Any other shape
        // falls back to describeCall.
        if (args.length == 2 && args[1] instanceof Object[]) {
            return describeMethod(method, (Object[]) args[1]);
        }
        return describeCall(point);
    }

    // Caches results per call; a cached null or failure is retried after 10 seconds.
    public static Object cachedProceed(JoinPoint point) throws Throwable {
        String key = describeTarget(point);
        CacheEntry entry = cache.get(key);
        if (entry != null) {
            // Once a non-null value is cached, it is returned on every later call and never
            // refreshed.
            if (entry.value != null) {
                return entry.value;
            }
            long now = System.currentTimeMillis();
            // Example: a null result stored at t=1000 ms is returned again, or its stored error
            // rethrown, on a call at t=5000, because 4000 is not over 10000. A call at t=12000
            // proceeds again and replaces the entry.
            if (now - entry.timestamp > 10_000) {
                try {
                    Object result = point.proceed();
                    cache.put(key, new CacheEntry(result, System.currentTimeMillis(), null));
                    return result;
                } catch (Throwable error) {
                    cache.put(key, new CacheEntry(null, System.currentTimeMillis(), error));
                    throw error;
                }
            }
            if (entry.error != null) {
                throw entry.error;
            }
            return entry.value;
        }
        // On the first call for a key, the outcome (value or error) is stored with the current
        // time before it is returned or rethrown.
        try {
            Object result = point.proceed();
            cache.put(key, new CacheEntry(result, System.currentTimeMillis(), null));
            return result;
        } catch (Throwable error) {
            cache.put(key, new CacheEntry(null, System.currentTimeMillis(), error));
            throw error;
        }
    }

    /**
     * Holds either a result or the Throwable thrown while proceeding, plus the store time in
     * milliseconds. A null result with no error is also possible.
     */
    private static final class CacheEntry {
        Object value;
        long timestamp;
        Throwable error;

        public CacheEntry(Object value, long timestamp, Throwable error) {
            this.value = value;
            this.timestamp = timestamp;
            this.error = error;
        }
    }
}

/*
 * Privacy-gates shell commands whose text contains the wlan0 address read, a package listing or
 * nbtstat, returning CommandFallback.defaultResult() when blocked. Other commands, or a non-string
 * first argument, proceed directly.
 */
package com.renvozo.chic.aspect;

import com.renvozo.library.mtajx.runtime.JoinPoint;

public class ShellCommandAspect extends BaseAspect {

    public static Object aroundShell(JoinPoint point) throws Throwable {
        Object arg = getArg(point, 0);
        if (arg instanceof String) {
            String command = (String) arg;
            if (command.contains("cat /sys/class/net/wlan0/address")
                    || command.contains("pm list package")
                    || command.contains("nbtstat")) {
                // Uncached, and the fallback is built even when the call is allowed.
                return handleWithDefault(point, CommandFallback.defaultResult(), false);
            }
        }
        return proceedOrNull(point);
    }
}

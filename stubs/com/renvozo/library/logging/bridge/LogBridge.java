// Stand-in for the logging library's bridge: keeps the logger it is given.
package com.renvozo.library.logging.bridge;

public class LogBridge {
    private static Object logger;

    public static void setLogger(Object value) {
        logger = value;
    }
}

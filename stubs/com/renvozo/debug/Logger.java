// Stand-in for the native video engine's debug logger (not served): keeps the tag the engine logs under.
package com.renvozo.debug;

public final class Logger {
    private static String tag = "MTMVCore";

    private Logger() {
    }

    public static void setTag(String newTag) {
        tag = newTag;
    }

    public static String getTag() {
        return tag;
    }
}

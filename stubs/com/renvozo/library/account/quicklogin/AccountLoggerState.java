// Stand-in for the carrier one-tap login SDK's state: whether the number prefetch failed and whether a one-tap page shows.
package com.renvozo.library.account.quicklogin;

public class AccountLoggerState {
    private static volatile boolean failed;
    private static volatile boolean active;

    /** Starts watching with no failed prefetch. */
    public static void init(android.content.Context context) {
        failed = false;
    }

    public static void setFailed(boolean failed) {
        AccountLoggerState.failed = failed;
    }

    public static void setActive(boolean active) {
        AccountLoggerState.active = active;
    }
}

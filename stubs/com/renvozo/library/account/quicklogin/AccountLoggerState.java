// Stand-in for the carrier one-tap login SDK's state: whether the number prefetch failed.
package com.renvozo.library.account.quicklogin;

public class AccountLoggerState {
    private static volatile boolean failed;

    /** Starts watching with no failed prefetch. */
    public static void init(android.content.Context context) {
        failed = false;
    }

    public static void setFailed(boolean failed) {
        AccountLoggerState.failed = failed;
    }
}

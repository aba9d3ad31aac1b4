// The account SDK's one-time set-up: records that it ran.
package com.renvozo.library.account.util;

public class AccountSdkInitUtil {
    private static boolean done;

    public static void init() {
        done = true;
    }
}

// The account SDK's session holder: keeps the session token init was given.
package com.renvozo.library.account.util;

public class AccountSdkSessionUtil {
    private static String session;

    public static void init(String session) {
        AccountSdkSessionUtil.session = session;
    }
}

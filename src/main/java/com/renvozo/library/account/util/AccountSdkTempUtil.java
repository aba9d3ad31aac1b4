package com.renvozo.library.account.util;

/**
 * A value the account pages hand on between one login step and the next; a login clears it.
 */
public class AccountSdkTempUtil {
    private static String value = "";

    public static void setValue(String value) {
        AccountSdkTempUtil.value = value;
    }

    public static String getValue() {
        return value;
    }
}

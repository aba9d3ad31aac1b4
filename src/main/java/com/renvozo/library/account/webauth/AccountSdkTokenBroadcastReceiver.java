// The account SDK's receiver of login tokens sent by sibling apps; there are none on this device.
package com.renvozo.library.account.webauth;

public class AccountSdkTokenBroadcastReceiver {
    public static void init() {
    }
}

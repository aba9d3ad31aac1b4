// Stand-in for the account SDK's login state: the UI style of the open login (0 full screen, 1 half screen).
package com.renvozo.library.account.util.login;

public class AccountSdkLoginUtil {
    public static int uiStyle;
}

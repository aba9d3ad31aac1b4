// Stand-in for the sibling apps' shared login (their account, as each app publishes it to the others): no sibling app is installed, so none shares one.
package com.renvozo.library.account.sso;

public class AccountSSOUtil {
    /** The login the app [packageName] shares with its siblings, or null. */
    public static AccountSSOBean getSsoBean(String packageName) {
        return null;
    }
}

// The sibling apps' shared login: each sibling app publishes its login in the system account list, its package name as the account type and its masked client id and access token as the account's data; none is there unless a test puts one.
package com.renvozo.library.account.sso;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class AccountSSOUtil {
    /** The login the app [packageName] shares with its siblings, or null. */
    public static AccountSSOBean getSsoBean(String packageName) {
        Context context = AccountSsoManager.getContext();
        if (context == null) {
            return null;
        }
        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccountsByType(packageName);
        if (accounts.length == 0) {
            return null;
        }
        AccountSSOBean bean = new AccountSSOBean();
        bean.client_id = accountManager.getUserData(accounts[0], "client_id");
        bean.access_token = accountManager.getUserData(accounts[0], "access_token");
        return bean.client_id == null || bean.access_token == null ? null : bean;
    }
}

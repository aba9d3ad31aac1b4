// The account SDK's login store: the login of each session kept as JSON in preferences; none at start.
package com.renvozo.library.account.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import android.content.Context;

import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.application.BaseApplication;

public class AppInfoUtil {
    private static final String PREFS = "account_sdk_login";
    private static final String CURRENT = "login_";
    private static final String CACHED = "cached_login_";

    private static SharedPreferences prefs() {
        return BaseApplication.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static AccountSdkLoginConnectBean getLoginConnectBean(String session) {
        return read(CURRENT + session);
    }

    public static AccountSdkLoginConnectBean getCachedLoginConnectBean(String session) {
        return read(CACHED + session);
    }

    /** Saves the login of the session, and keeps it as the cached copy too. */
    public static void saveLoginConnectBean(AccountSdkLoginConnectBean bean, String session) {
        String json = AccountSdkJsonUtil.toJson(bean);
        prefs().edit().putString(CURRENT + session, json).putString(CACHED + session, json).apply();
    }

    public static boolean isValid(AccountSdkLoginConnectBean bean) {
        return bean != null && !TextUtils.isEmpty(bean.getAccess_token());
    }

    /** Drops every stored login; the cached copies go too when clearCache is set. */
    public static void clearLoginData(boolean clearCache) {
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : prefs().getAll().keySet()) {
            if (key.startsWith(CURRENT) || (clearCache && key.startsWith(CACHED))) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    private static AccountSdkLoginConnectBean read(String key) {
        String json = prefs().getString(key, null);
        return json == null ? null : AccountSdkJsonUtil.fromJson(json, AccountSdkLoginConnectBean.class);
    }

    /** Keeps a login the account server answered as the session's login. */
    public static void saveLoginSuccessBean(AccountSdkLoginSuccessBean bean, String session) {
        AccountSdkLoginConnectBean login = AccountSdkJsonUtil.fromJson(AccountSdkJsonUtil.toJson(bean), AccountSdkLoginConnectBean.class);
        if (bean.getUser() != null) {
            login.setUser_ex(AccountSdkJsonUtil.toJson(bean.getUser()));
        }
        saveLoginConnectBean(login, session);
    }

    /**
     * The signed-in user's profile was refreshed: the device's login history shows the user as stored
     * now (name, avatar, phone), keeping the entry's platform and device password.
     */
    public static void onLoginUserUpdated() {
        com.renvozo.library.account.open.AccountUserBean user =
                com.renvozo.library.account.open.AccountSdkFacade.getUserInfo(false);
        if (user == null) {
            return;
        }
        for (com.renvozo.library.account.bean.AccountSdkUserHistoryBean entry : AccountSdkUserHistoryUtil.getUserHistoryList()) {
            if (TextUtils.equals(entry.getUid(), String.valueOf(user.getId()))) {
                AccountSdkUserHistoryUtil.saveHistory(user, entry.getPlatform(), entry.getDevicePassword());
                return;
            }
        }
    }

    /** The app's name, sent to the account server as the client's name. */
    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}

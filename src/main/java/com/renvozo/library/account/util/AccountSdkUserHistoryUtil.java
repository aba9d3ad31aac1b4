// The account SDK's history of users logged in on this device, kept as JSON in preferences.
package com.renvozo.library.account.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.open.AccountUserBean;
import com.renvozo.library.application.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the users logged in on this device in preferences as one JSON list, newest first, plus the
 * last device password under its own key. Each change reads the whole list, edits it and writes it
 * back.
 */
public class AccountSdkUserHistoryUtil {
    /**
     * A missing key gives a new empty list. Otherwise the list Gson builds is returned, and save
     * and delete edit it in place before writing it back.
     */
    public static List<AccountSdkUserHistoryBean> getUserHistoryList() {
        String json = BaseApplication.getApplication().getSharedPreferences("account_sdk_history", Context.MODE_PRIVATE)
                .getString("history", null);
        if (json == null) {
            return new ArrayList<>();
        }
        return new com.google.gson.Gson().fromJson(json, new TypeToken<List<AccountSdkUserHistoryBean>>() {}.getType());
    }

    /** The last user logged in on this device, or null. */
    public static AccountSdkUserHistoryBean getLastLoginHistory() {
        List<AccountSdkUserHistoryBean> list = getUserHistoryList();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Both this and getLastAdLoginHistory return the same first entry as getLastLoginHistory.
     */
    public static AccountSdkUserHistoryBean getLatestUserHistory() {
        return getLastLoginHistory();
    }

    public static AccountSdkUserHistoryBean getLastAdLoginHistory() {
        return getLastLoginHistory();
    }

    /** Puts the user first in the history (replacing an older entry of the same uid). */
    public static void saveHistory(AccountUserBean user, String platform, String devicePassword) {
        AccountSdkUserHistoryBean bean = new AccountSdkUserHistoryBean();
        // The uid and country code are stored as their string forms. That uid string is what later
        // saves and deletes match on.
        bean.setUid(String.valueOf(user.getId()));
        bean.setScreen_name(user.getScreen_name());
        bean.setAvatar(user.getAvatar());
        bean.setPhone(user.getPhone());
        bean.setPhone_cc(String.valueOf(user.getPhone_cc()));
        bean.setEmail(user.getEmail());
        bean.setPlatform(platform);
        bean.setDevicePassword(devicePassword);
        save(bean);
        // An empty password leaves the device password from an earlier login in place.
        if (!TextUtils.isEmpty(devicePassword)) {
            BaseApplication.getApplication().getSharedPreferences("account_sdk_history", Context.MODE_PRIVATE).edit()
                    .putString("device_password", devicePassword).apply();
        }
    }

    /** The device password the service last handed this device at a login, or null. */
    public static String getDevicePassword() {
        return BaseApplication.getApplication().getSharedPreferences("account_sdk_history", Context.MODE_PRIVATE)
                .getString("device_password", null);
    }

    /** Drops the user from the history. */
    public static void delete(AccountSdkUserHistoryBean bean) {
        List<AccountSdkUserHistoryBean> list = getUserHistoryList();
        // Walking backwards keeps the indices still to visit unchanged as entries are removed.
        // Every entry with the uid goes, and TextUtils.equals counts two null uids as equal.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(list.get(i).getUid(), bean.getUid())) {
                list.remove(i);
            }
        }
        BaseApplication.getApplication().getSharedPreferences("account_sdk_history", Context.MODE_PRIVATE).edit()
                .putString("history", new com.google.gson.Gson().toJson(list)).apply();
    }

    static void save(AccountSdkUserHistoryBean bean) {
        List<AccountSdkUserHistoryBean> list = getUserHistoryList();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(list.get(i).getUid(), bean.getUid())) {
                list.remove(i);
            }
        }
        // For example, saving B into [A, B, C] first gives [A, C], then [B, A, C].
        list.add(0, bean);
        // apply writes to disk in the background, but later reads through the same preferences see
        // the change at once.
        BaseApplication.getApplication().getSharedPreferences("account_sdk_history", Context.MODE_PRIVATE).edit()
                .putString("history", new com.google.gson.Gson().toJson(list)).apply();
    }
}

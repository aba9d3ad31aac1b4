// Stand-in for the account SDK's history of users logged in on this device, kept as JSON in preferences.
package com.renvozo.library.account.util;

import com.google.gson.reflect.TypeToken;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.application.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class AccountSdkUserHistoryUtil {
    public static List<AccountSdkUserHistoryBean> getUserHistoryList() {
        String json = BaseApplication.getApplication().getSharedPreferences("account_sdk_history", 0)
                .getString("history", null);
        if (json == null) {
            return new ArrayList<>();
        }
        return new com.google.gson.Gson().fromJson(json, new TypeToken<List<AccountSdkUserHistoryBean>>() {}.getType());
    }
}

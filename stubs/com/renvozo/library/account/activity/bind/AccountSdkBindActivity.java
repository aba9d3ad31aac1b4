// Compile stand-in for the excluded activity/bind/AccountSdkBindActivity.java (its chain needs the account API): its intents start nothing.
package com.renvozo.library.account.activity.bind;

import android.content.Context;
import android.content.Intent;

import com.renvozo.library.account.bean.AccountSdkBindDataBean;
import com.renvozo.library.account.common.enums.BindUIMode;

public class AccountSdkBindActivity {
    public static Intent createIntentWithData(Context context, BindUIMode uiMode, AccountSdkBindDataBean bindData,
            String handleCode, boolean isDefault, boolean isShowUnbind) {
        return new Intent();
    }

    public static Intent createIntent(Context context, BindUIMode uiMode, String handleCode) {
        return new Intent();
    }
}

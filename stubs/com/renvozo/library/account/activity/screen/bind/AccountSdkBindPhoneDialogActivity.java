// Stand-in for the account SDK's bind-phone dialog screen, which needs the account API: nothing opens.
package com.renvozo.library.account.activity.screen.bind;

import android.content.Context;

import com.renvozo.library.account.bean.AccountSdkBindDataBean;
import com.renvozo.library.account.common.enums.BindUIMode;

public class AccountSdkBindPhoneDialogActivity {
    public static void start(Context context, BindUIMode mode) {
        startWithData(context, mode, null);
    }

    public static void startWithData(Context context, BindUIMode mode, AccountSdkBindDataBean bean) {
    }
}

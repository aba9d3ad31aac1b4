/*
 * Shows two dialogs that cannot be cancelled, each built inside runOnUiThread so callers may be on
 * any thread. Each dialog's right button starts SMS login with a new full-screen LoginSession that
 * carries the given phone extra. The set-password dialog adds a middle button that opens a
 * set-password page, and it reports an analytics event when shown and for each button. The
 * phone-error dialog reports only its right button.
 */
package com.renvozo.library.account.util.login;

import android.text.TextUtils;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity;
import com.renvozo.library.account.api.AccountApi2;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.AccountSdkFacade;
import com.renvozo.library.account.open.LoginBuilder;
import com.renvozo.library.account.open.UI;
import com.renvozo.library.account.widget.AccountDialog;

public class LoginDialogHelper {

    /**
     * errMsg is shown as the message text as given. The buttons are left for cancel, middle for
     * set password and right for SMS login.
     */
    public static void showSetPwdDialog(final BaseAccountSdkActivity activity, String errMsg, final AccountSdkPhoneExtra phoneExtra) {
        activity.runOnUiThread(() -> {
            AccountApi2.reportEvent(activity, SceneType.FULL_SCREEN, "3", "1", "C3A1L2");
            AccountDialog.Builder builder = new AccountDialog.Builder(activity);
            // Not cancelable, so the dialog closes only through one of its buttons.
            builder.setCancelable(false);
            builder.setTitle(activity.getResources().getString(R.string.accountsdk_login_dialog_title));
            builder.setMessage(errMsg);
            builder.setLeftButton(activity.getResources().getString(R.string.accountsdk_cancel));
            builder.setMiddleButton(activity.getResources().getString(R.string.accountsdk_login_phone_set_pwd));
            builder.setRightButton(activity.getResources().getString(R.string.accountsdk_login_quick_dialog_sure));
            builder.setListener(new AccountDialog.CommonDialogListener() {
                @Override
                public void onLeftClick() {
                    AccountApi2.reportEvent(activity, SceneType.FULL_SCREEN, "3", "2", "C3A2L2S3");
                }

                @Override
                public void onRightClick() {
                    AccountApi2.reportEvent(activity, SceneType.FULL_SCREEN, "3", "2", "C3A2L2S1");
                    // A new session is built on each tap. phoneExtra is passed along even when
                    // null.
                    LoginSession loginSession = new LoginSession(new LoginBuilder(UI.FULL_SCREEN));
                    loginSession.setPhoneExtra(phoneExtra);
                    AccountSdkLoginSmsActivity.start(activity, loginSession);
                }

                @Override
                public void onMiddleClick() {
                    AccountApi2.reportEvent(activity, SceneType.FULL_SCREEN, "3", "2", "C3A2L2S2");
                    // With no known phone number, the generic set-password page opens. Otherwise
                    // the number goes in a query string: phone 5550100 with area code 1 gives
                    // "phone=5550100&phone_cc=1", and an empty area code drops the phone_cc part.
                    if (phoneExtra == null || TextUtils.isEmpty(phoneExtra.getPhoneNumber())) {
                        AccountSdkFacade.openSetPassword(activity);
                    } else {
                        String uri = "phone=" + phoneExtra.getPhoneNumber();
                        if (!TextUtils.isEmpty(phoneExtra.getAreaCode())) {
                            uri += "&phone_cc=" + phoneExtra.getAreaCode();
                        }
                        AccountSdkFacade.openSetPasswordPage(activity, uri);
                    }
                }
            });
            builder.build().show();
        });
    }

    /**
     * Has no middle button, and the left button only closes the dialog, with no event.
     */
    public static void showPhonePwdErrorDialog(final BaseAccountSdkActivity activity, final AccountSdkPhoneExtra phoneExtra) {
        activity.runOnUiThread(() -> {
            AccountDialog.Builder builder = new AccountDialog.Builder(activity);
            builder.setCancelable(false);
            builder.setTitle(activity.getResources().getString(R.string.accountsdk_login_dialog_title));
            builder.setMessage(activity.getResources().getString(R.string.accountsdk_login_phone_error_pwd));
            builder.setLeftButton(activity.getResources().getString(R.string.accountsdk_cancel));
            builder.setRightButton(activity.getResources().getString(R.string.accountsdk_login_quick_dialog_sure));
            builder.setListener(new AccountDialog.CommonDialogListener() {

                @Override
                public void onLeftClick() {
                }

                @Override
                public void onRightClick() {
                    AccountApi2.reportEvent(activity, SceneType.FULL_SCREEN, "3", "2", "C3A2L2S1");
                    LoginSession loginSession = new LoginSession(new LoginBuilder(UI.FULL_SCREEN));
                    loginSession.setPhoneExtra(phoneExtra);
                    AccountSdkLoginSmsActivity.start(activity, loginSession);
                }

                @Override
                public void onMiddleClick() {

                }
            });
            builder.build().show();
        });
    }
}

// The account SDK's login state: the UI style of the open login (0 full screen, 1 half screen) and the checks a login request passes first.
package com.renvozo.library.account.util.login;

import android.app.Activity;
import android.widget.Toast;

import com.renvozo.library.account.R;
import com.renvozo.library.account.open.AccountSdkFacade;
import com.renvozo.library.util.net.NetUtils;

public class AccountSdkLoginUtil {
    public static int uiStyle;

    /** The area code and phone that the ad login's phone page last held (its code request reads them). */
    public static String AREACODE;
    public static String PHONE;

    /** A login may be asked for only after the app's privacy policy was accepted. */
    public static boolean checkAgreement(Activity activity, boolean showTip) {
        return AccountSdkFacade.isPrivacyPolicyAccepted();
    }

    /** A login request needs the network; without it the user is told so. */
    public static boolean checkLoginCondition(Activity activity, boolean showTip) {
        if (NetUtils.isNetworkAvailable(activity)) {
            return true;
        }
        if (showTip) {
            Toast.makeText(activity, R.string.accountsdk_error_network, Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    public static String buildPhoneKey(String phoneCc, String phone) {
        return phoneCc + "_" + phone;
    }

    /** The captcha as the server takes it back. */
    public static String signCaptcha(String captcha) {
        return captcha == null ? null : captcha.trim();
    }

    /** Opens the account's forget-password page for the phone (or else the email) the user typed, as the page's query. */
    public static void startForgetPassword(Activity activity, android.view.View view, String areaCode, String phone, String email) {
        String params = phone != null && !phone.isEmpty() ? "&" + buildExtra(areaCode, phone)
                : email != null && !email.isEmpty() ? "&email=" + android.net.Uri.encode(email) : null;
        AccountSdkFacade.openForgetPassword(activity, params);
    }

    /** The extra parameters a verification page gets back with the request: the phone it is for. */
    public static String buildExtra(String phoneCc, String phone) {
        return "phone_cc=" + phoneCc + "&phone=" + phone;
    }
}

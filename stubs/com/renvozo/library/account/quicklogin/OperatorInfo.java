// Stand-in for the carrier one-tap login SDK's operator handle: the SIM's own number (TelephonyManager) is the one the carrier vouches for.
package com.renvozo.library.account.quicklogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.account.util.login.QuickLoginPhoneHelper;
import com.renvozo.library.application.BaseApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class OperatorInfo {
    /** The tokens this carrier issued, each for the number it was issued to, until checked. */
    private static final Map<String, String> tokens = new HashMap<>();

    private final MobileOperator operator;
    private String securityPhone = "";

    OperatorInfo(MobileOperator operator) {
        this.operator = operator;
    }

    /** The app's key with this carrier's login service; none is registered. */
    public String getAppKey() {
        return "";
    }

    public String getSecurityPhone() {
        return securityPhone;
    }

    /** The carrier's line under the one-tap button. */
    public String getSlogan() {
        return operator.getOperatorName() + " provides the number check";
    }

    /** Fetches the SIM's number, masked, for the login screens to offer. */
    public void prefetchPhone(Context context, int tokenHash, int retry) {
        String phone = simNumber(context);
        if (TextUtils.isEmpty(phone)) {
            AccountLoggerState.setFailed(true);
            return;
        }
        securityPhone = QuickLoginPhoneHelper.maskPhone(phone);
    }

    /** Issues a login token for the SIM's number, answered on the main thread. */
    public void requestToken(Context context, OperatorCallback<LoginResult> callback, String screenType, ScreenName screenName) {
        String phone = simNumber(context);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(phone)) {
                callback.onFailure(operator);
                return;
            }
            String token = UUID.randomUUID().toString();
            synchronized (tokens) {
                tokens.put(token, phone);
            }
            callback.onSuccess(operator, new LoginResult(operator.getOperatorName(), token));
        });
    }

    /** The carrier's check of a token (as the account server makes it): its number, once; else null. */
    public static String verifyToken(String token) {
        synchronized (tokens) {
            return token == null ? null : tokens.remove(token);
        }
    }

    /** The number of the app's device's SIM (the app's own context: callers may hold an older one). */
    private static String simNumber(Context context) {
        TelephonyManager tm = (TelephonyManager) BaseApplication.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm == null ? null : tm.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }
}

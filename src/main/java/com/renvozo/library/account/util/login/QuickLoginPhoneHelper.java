/*
 * Supports carrier quick login. It masks phone numbers so a full number can be matched against the
 * masked one a carrier reports. It reads that masked security phone for the current operator. It
 * also starts a background prefetch after checking, in order, offline mode, operator detection,
 * the per-operator feature flag and the network. preGetPhone marks AccountLoggerState as failed
 * for each rejected check except offline.
 */
package com.renvozo.library.account.util.login;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.library.account.config.AccountFeatureFlags;
import com.renvozo.library.account.open.AccountSdkFacade;
import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.account.quicklogin.AccountLoggerState;
import com.renvozo.library.account.quicklogin.OperatorInfo;
import com.renvozo.library.account.quicklogin.OperatorInfoFactory;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountTaskExecutor;
import com.renvozo.library.account.util.OperatorDetector;
import com.renvozo.library.util.net.NetUtils;

public class QuickLoginPhoneHelper {

    /**
     * Both sides are masked before comparing, so a full number equals its masked form, and two
     * nulls compare equal.
     */
    public static boolean isSamePhone(String a, String b) {
        return TextUtils.equals(maskPhone(a), maskPhone(b));
    }

    /**
     * True only when a matches b and does not match exclude.
     */
    public static boolean isSamePhoneExcluding(String a, String b, String exclude) {
        return !isSamePhone(a, exclude) && isSamePhone(a, b);
    }

    /**
     * 手机号打码。
     *
     * @param phone 手机号
     * @return 处理后的手机号
     */
    public static String maskPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return phone;
        }

        // Length stays the same. "13812345678" has 11 characters, so indexes 3 to 7 become stars,
        // giving "138*****678". "12345" has 5 characters, so indexes 1 and 2 become stars, giving
        // "1**45". Numbers of four characters or fewer are returned unchanged.
        if (phone.length() > 7) {
            return phone.substring(0, 3) + "*****" + phone.substring(8);
        } else if (phone.length() > 4) {
            return phone.charAt(0) + "**" + phone.substring(3);
        }
        return phone;
    }

    public static String getQuickLoginPhone(Context context) {
        boolean abroad = AccountSdkFacade.isOffline();
        boolean quickLoginEnabled = AccountSdkFacade.isQuickLoginEnabled();
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("getQuickLoginPhone start !Condition check => abroad=" + abroad + ",quickLogin=" + quickLoginEnabled);
        }

        // "" means no quick-login phone. This is also returned offline, when quick login is
        // off, or when no operator is found.
        if (abroad || !quickLoginEnabled) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.info("Skip use quick login ");
            }
            return "";
        }


        MobileOperator operator = OperatorDetector.getCurrentOperator(context);
        if (operator == null) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.info("Skip use quick login ! operator is null ");
            }
            return "";
        }

        // The security phone from the operator info is returned as is, with no masking here.
        OperatorInfo operatorInfo = OperatorInfoFactory.obtain(operator);
        String securityPhone = operatorInfo.getSecurityPhone();

        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.info("quick login ! securityPhone " + securityPhone);
        }

        return securityPhone;
    }

    public static void preGetPhone(final Context context, final int tokenHash) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("preGetPhone start...");
        }

        // Offline mode returns without marking failure, unlike the checks below.
        if (AccountSdkFacade.isOffline()) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.debug("preGetPhone fail ! ,abroad?" + AccountSdkFacade.isOffline());
            }
            return;
        }

        MobileOperator operator = OperatorDetector.detectOperator(context, true);
        if (operator == null) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.debug("preGetPhone fail !operator " + operator);
            }
            AccountLoggerState.setFailed(true);
            return;
        }
        final OperatorInfo operatorInfo = OperatorInfoFactory.obtain(operator);

        // Only the three named operators can pass. Any other operator stays unsupported.
        boolean operatorSupport = false;
        if (MobileOperator.CMCC == operator) {
            operatorSupport = AccountFeatureFlags.isCmccEnabled();
        } else if (MobileOperator.CTCC == operator) {
            operatorSupport = AccountFeatureFlags.isCtccEnabled();
        } else if (MobileOperator.CUCC == operator) {
            operatorSupport = AccountFeatureFlags.isCuccEnabled();
        }

        if (!operatorSupport) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.debug("preGetPhone fail !operator " + operator
                        + " not support cmcc=" + AccountFeatureFlags.isCmccEnabled() + ",ctcc=" + AccountFeatureFlags.isCtccEnabled() + ",cucc=" + AccountFeatureFlags.isCuccEnabled());
            }
            AccountLoggerState.setFailed(true);
            return;
        }

        // The network is checked last, after the operator and its flag.
        final boolean connect = NetUtils.isNetworkAvailable(context);
        if (!connect) {
            AccountLoggerState.setFailed(true);
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.info(" preGetPhone fail ! network error ");
            }
            return;
        }

        // The prefetch runs on the task executor, so this method returns at once and gives no
        // result back. tokenHash is passed straight through.
        AccountTaskExecutor.execute(() -> operatorInfo.prefetchPhone(context, tokenHash, 0));
    }
}

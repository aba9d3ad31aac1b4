// Stand-in for the account SDK's server-side feature switches: none has been fetched, so every feature is off but the default login by SMS code and the login of recent accounts by the device password the service issues (until the service answers that it is not open here).
package com.renvozo.library.account.config;

import com.renvozo.library.account.common.enums.BindUIMode;

public class AccountFeatureFlags {
    private static boolean cmccEnabled;
    private static boolean ctccEnabled;
    private static boolean cuccEnabled;

    public static boolean isCmccEnabled() {
        return cmccEnabled;
    }

    public static boolean isCtccEnabled() {
        return ctccEnabled;
    }

    public static boolean isCuccEnabled() {
        return cuccEnabled;
    }

    /** The carriers' agreements the server lists for the login screens; none is listed. */
    public static java.util.List<com.renvozo.library.account.bean.AccountPolicyBean> getOperatorPolicies() {
        return null;
    }

    /** The mainland login plan the server assigns; none is assigned. */
    public static int getMainlandLoginPlan() {
        return 0;
    }

    /** With no server switch, the bind screen offers the mode it was asked for. */
    public static BindUIMode resolveBindUIMode(BindUIMode mode) {
        return mode;
    }

    /** Without a server config the login screens' default route, SMS code login, is on. */
    public static boolean isSmsLoginEnabled() {
        return true;
    }

    /** Whether the server put this user in a UI experiment's test group; none is assigned. */
    public static boolean isUITestEnabled(String code) {
        return false;
    }

    public static boolean isAgreementRequired() {
        return false;
    }

    public static boolean isHalfScreenRestricted() {
        return false;
    }

    public static boolean isPlatformLoginEnabled() {
        return false;
    }

    private static volatile boolean devicePasswordValid = true;

    public static boolean isDevicePasswordEnabled() {
        return true;
    }

    public static boolean isDevicePasswordLoginEnabled() {
        return devicePasswordValid;
    }

    /** The service's answer on whether device passwords are open here. */
    public static void setValid(boolean valid) {
        devicePasswordValid = valid;
    }

    public static boolean isOfflineLoginPreferred() {
        return false;
    }

    public static boolean isLoginHistoryEnabled() {
        return false;
    }

    public static boolean isSilentLoginEnabled() {
        return false;
    }

    public static boolean isExpandedPlatformMode() {
        return false;
    }

    public static boolean isDefaultExpanded() {
        return false;
    }

    public static String getLoginBackgroundUrl() {
        return null;
    }
}

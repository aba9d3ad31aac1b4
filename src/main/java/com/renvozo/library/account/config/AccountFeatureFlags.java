// The account SDK's server-side feature switches: the carriers' one-tap logins and the login history follow the service's config once it is fetched; no other switch is fetched, so every other feature is off but the default login by SMS code and the login of recent accounts by the device password the service issues (until the service answers that it is not open here).
package com.renvozo.library.account.config;

import android.content.Context;

import com.renvozo.library.account.R;
import com.renvozo.library.account.agreement.OperatorAgreement;
import com.renvozo.library.account.bean.AccountPolicyBean;
import com.renvozo.library.account.bean.AccountSdkAgreementBean;
import com.renvozo.library.account.bean.AccountSdkConfigBean;
import com.renvozo.library.account.common.enums.BindUIMode;

import java.util.Arrays;
import java.util.List;

public class AccountFeatureFlags {
    /** The service's config, fetched at the SDK's start; none until then. */
    private static volatile AccountSdkConfigBean.Response config;

    public static void saveConfig(Context context, AccountSdkConfigBean.Response response) {
        config = response;
    }

    public static boolean isCmccEnabled() {
        AccountSdkConfigBean.Response c = config;
        return c != null && c.cmcc_quick_login == 1;
    }

    public static boolean isCtccEnabled() {
        AccountSdkConfigBean.Response c = config;
        return c != null && c.ctcc_quick_login == 1;
    }

    public static boolean isCuccEnabled() {
        AccountSdkConfigBean.Response c = config;
        return c != null && c.cucc_quick_login == 1;
    }

    /**
     * The policies of the app's operator that the login screens list: its user agreement and privacy
     * policy, at the pages the app's agreement bean gives; null while the app has handed in none.
     */
    public static List<AccountPolicyBean> getOperatorPolicies() {
        AccountSdkAgreementBean agreement = OperatorAgreement.getAgreementBean();
        if (agreement == null) {
            return null;
        }
        Context context = agreement.getContext();
        String user = context.getString(R.string.accountsdk_login_account_agreement);
        String privacy = context.getString(R.string.accountsdk_login_privacy);
        return Arrays.asList(new AccountPolicyBean(user, agreement.getUserAgreementUrl(), user),
                new AccountPolicyBean(privacy, agreement.getPrivacyAgreementUrl(), privacy));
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
        AccountSdkConfigBean.Response c = config;
        return c != null && c.open_login_history == 1;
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

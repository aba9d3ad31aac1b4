// Stand-in for the account SDK's server-side feature switches: none has been fetched, so every feature is off.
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
}

package com.renvozo.library.account.open;

/**
 * Static flags, all off by default; set and read only through AccountSdkFacade.
 */
class FeatureFlags {

    static boolean fpnEnabled = false;

    static boolean activityCancelEnabled = false;

    static boolean assocPhoneEnabled = false;

    static boolean allowCollect = false;

}

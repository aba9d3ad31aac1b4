// The account SDK's client configuration from the account server; none fetched, so all off.
package com.renvozo.library.account.bean;

public class AccountSdkClientConfigs extends AccountSdkBaseBean {
    /**
     * getInstance always returns this one eagerly built object, so a setter called on it changes
     * what every getInstance caller reads.
     */
    private static final AccountSdkClientConfigs instance = new AccountSdkClientConfigs();
    private boolean enable_yy;

    public static AccountSdkClientConfigs getInstance() {
        return instance;
    }

    public boolean getEnable_yy() {
        return enable_yy;
    }

    /**
     * Both fields keep their Java defaults, null and false, until their setters run on the shared
     * instance.
     */
    private String theme;
    private boolean use_sdk_profile;

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public boolean getUse_sdk_profile() {
        return use_sdk_profile;
    }

    public void setUse_sdk_profile(boolean use_sdk_profile) {
        this.use_sdk_profile = use_sdk_profile;
    }
}

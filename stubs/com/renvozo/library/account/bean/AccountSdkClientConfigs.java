// Stand-in for the account SDK's client configuration from the account server; none fetched, so all off.
package com.renvozo.library.account.bean;

public class AccountSdkClientConfigs extends AccountSdkBaseBean {
    private static final AccountSdkClientConfigs instance = new AccountSdkClientConfigs();
    private boolean enable_yy;

    public static AccountSdkClientConfigs getInstance() {
        return instance;
    }

    public boolean getEnable_yy() {
        return enable_yy;
    }
}

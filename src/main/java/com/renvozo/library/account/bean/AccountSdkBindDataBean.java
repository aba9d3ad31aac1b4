// The account SDK's bind-phone data handed to the bind screens.
package com.renvozo.library.account.bean;

public class AccountSdkBindDataBean extends AccountSdkBaseBean {
    private String platform;
    private AccountSdkLoginSuccessBean loginData;

    /** The login platform and login that wait for the phone to be bound. */
    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public AccountSdkLoginSuccessBean getLoginData() {
        return loginData;
    }

    public void setLoginData(AccountSdkLoginSuccessBean loginData) {
        this.loginData = loginData;
    }
}

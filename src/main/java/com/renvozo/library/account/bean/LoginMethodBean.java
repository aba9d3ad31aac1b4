// The account SDK's login method entry of a stored user.
package com.renvozo.library.account.bean;

public class LoginMethodBean extends AccountSdkBaseBean {
    private String title;
    private String account;
    /** The platform's key, as AccountSdkPlatform.getValue() gives it. */
    private String platform;

    public String getTitle() {
        return title;
    }

    public String getAccount() {
        return account;
    }

    public AccountSdkPlatform getPlatform() {
        for (AccountSdkPlatform p : AccountSdkPlatform.values()) {
            if (p.getValue().equals(platform)) {
                return p;
            }
        }
        return null;
    }
}

// The account SDK's web login sharing: its API host is the sign-in service's current one.
package com.renvozo.library.account.webauth;

import com.renvozo.library.account.open.AccountSdkFacade;

public class AccountSdkAccessTokenManager {
    public static String getEnvApiHost() {
        return AccountSdkFacade.getCurrentApiHost();
    }
}

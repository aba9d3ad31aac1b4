// The account SDK's web page extra: the session and the page URL the account web view loads.
package com.renvozo.library.account.activity;

import java.io.Serializable;

public class AccountSdkExtra implements Serializable {
    public final String session;
    public final boolean fullScreen;
    public String url;
    public boolean mIsInitMTAppClientInfo;
    public boolean mIsLocalUrl;
    public String mLocalModular;
    public String mLocalModularAssetsPath;

    /** Whether the page's URL gets the access token; whether the page opens from a login. */
    public boolean addToken = true;
    public boolean fromLogin;

    public AccountSdkExtra(String session) {
        this(session, false);
    }

    public AccountSdkExtra(String session, boolean fullScreen) {
        this.session = session;
        this.fullScreen = fullScreen;
    }
}

// Stand-in for the carrier one-tap login SDK's operator handle: there is no carrier service, so no number is ever fetched.
package com.renvozo.library.account.quicklogin;

import android.content.Context;

import com.renvozo.library.account.open.MobileOperator;

public class OperatorInfo {
    private final MobileOperator operator;
    private String securityPhone = "";

    OperatorInfo(MobileOperator operator) {
        this.operator = operator;
    }

    /** The app's key with this carrier's login service; none is registered. */
    public String getAppKey() {
        return "";
    }

    public String getSecurityPhone() {
        return securityPhone;
    }

    public void prefetchPhone(Context context, int tokenHash, int retry) {
        AccountLoggerState.setFailed(true);
    }
}

// Stand-in for the account SDK's VIP state of a stored user (status 1 is VIP).
package com.renvozo.library.account.bean;

import com.google.gson.annotations.SerializedName;

public class AccountVipBean extends AccountSdkBaseBean {
    @SerializedName("status")
    private int status;

    public int getStatus() {
        return status;
    }
}

// The account SDK's VIP state of a stored user (status 1 is VIP) and its badge.
package com.renvozo.library.account.bean;

import com.google.gson.annotations.SerializedName;

public class AccountVipBean extends AccountSdkBaseBean {
    @SerializedName("status")
    private int status;
    @SerializedName("vip_icon")
    private String vipIcon;

    public String getVipIcon() {
        return vipIcon;
    }

    public int getStatus() {
        return status;
    }
}

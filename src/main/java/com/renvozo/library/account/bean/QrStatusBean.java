package com.renvozo.library.account.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The account server's status of a QR-code login: the device that shows the code, and whether the
 * user's agreement is taken as given there.
 */
public class QrStatusBean {
    @SerializedName("device_name")
    private String deviceName;
    @SerializedName("agree_automatic")
    private Boolean agreeAutomatic;

    public String getDeviceName() {
        return deviceName;
    }

    public Boolean getAgreeAutomatic() {
        return agreeAutomatic;
    }
}

/*
 * Immutable, serializable response holder mapped by Gson. The constructor fixes three boxed values
 * once and each getter returns its value unchanged, so any of the three may be null.
 */
package com.renvozo.chic.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class FreeVipResponse implements Serializable {

    @SerializedName("is_free_vip")
    private final Boolean isFreeVip;

    @SerializedName("invalid_time")
    private final Integer invalidTime;

    @SerializedName("title")
    private final String title;

    public FreeVipResponse(Boolean isFreeVip, Integer invalidTime, String title) {
        this.isFreeVip = isFreeVip;
        this.invalidTime = invalidTime;
        this.title = title;
    }

    public final Integer getInvalidTime() {
        return invalidTime;
    }

    public final String getTitle() {
        return title;
    }

    public final Boolean isFreeVip() {
        return isFreeVip;
    }

}

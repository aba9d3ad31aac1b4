/*
 * Gson model holding the unread_num value from a response.
 */
package com.renvozo.chic.setting.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class UnreadLetterResp implements Serializable {
    /**
     * Boxed Integer, so it is null rather than zero when unread_num is absent.
     */
    @SerializedName("unread_num")
    private Integer unreadNum;

    public final Integer getUnreadNum() {
        return this.unreadNum;
    }

    public final void setUnreadNum(final Integer unreadNum) {
        this.unreadNum = unreadNum;
    }
}

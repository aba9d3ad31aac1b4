/*
 * Gson model for a page of messages. The JSON keys has_next_page and msg_list fill the two fields,
 * whatever the Java field names are.
 */
package com.renvozo.chic.setting.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public final class PrivateLetterResp implements Serializable {
    /**
     * Boxed, so it stays null when the key is missing from the response.
     */
    @SerializedName("has_next_page")
    private Boolean hasNextPage;

    @SerializedName("msg_list")
    private List<MessageBean> messageList;

    public final Boolean getHasNextPage() {
        return this.hasNextPage;
    }

    public final List<MessageBean> getMessageList() {
        return this.messageList;
    }

    public final void setHasNextPage(final Boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public final void setMessageList(final List<MessageBean> messageList) {
        this.messageList = messageList;
    }
}

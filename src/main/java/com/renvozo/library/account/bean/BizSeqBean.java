/*
 * Gson-mapped holder for the biz_seq string, initialized empty and exposed read-only.
 */
package com.renvozo.library.account.bean;

import com.google.gson.annotations.SerializedName;

public final class BizSeqBean {
    @SerializedName("biz_seq")
    private String bizSeq = "";

    public final String getBizSeq() {
        return this.bizSeq;
    }
}

/*
 * Gson-mapped response metadata with five nullable fields, each with a plain getter and setter.
 * The code is a boxed Integer, so an absent value stays null rather than 0.
 */
package com.renvozo.chic.data.resp;

import com.google.gson.annotations.SerializedName;

public final class MetaResp {

    private Integer code;
    private String error;
    private String msg;
    private String reqid;

    /**
     * The annotation fixes the JSON key request_uri, so renaming this field leaves parsing
     * unchanged. The other four fields bind by their Java names.
     */
    @SerializedName("request_uri")
    private String requestUrl;

    public final Integer getCode() {
        return code;
    }

    public final String getError() {
        return error;
    }

    public final String getMsg() {
        return msg;
    }

    public final String getReqid() {
        return reqid;
    }

    public final String getRequestUrl() {
        return requestUrl;
    }

    public final void setCode(Integer value) {
        code = value;
    }

    public final void setError(String value) {
        error = value;
    }

    public final void setMsg(String value) {
        msg = value;
    }

    public final void setReqid(String value) {
        reqid = value;
    }

    public final void setRequestUrl(String value) {
        requestUrl = value;
    }
}

package com.renvozo.library.account.bean;

import java.io.Serializable;

/**
 * The account server's answer: a meta block with the result code (0 is success) and message, and
 * the response body of type T.
 */
public class AccountApiResult<T> implements Serializable {
    private MetaBean meta;
    private T response;

    public AccountApiResult(MetaBean meta) {
        this(meta, null);
    }

    public AccountApiResult(MetaBean meta, T response) {
        this.meta = meta;
        this.response = response;
    }

    public MetaBean getMeta() {
        return meta;
    }

    public T getResponse() {
        return response;
    }

    public boolean isSuccess() {
        return meta != null && meta.getCode() == 0;
    }

    public static class MetaBean implements Serializable {
        private int code;
        private String msg;
        private String sid;

        public MetaBean(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public String getSid() {
            return sid;
        }
    }
}

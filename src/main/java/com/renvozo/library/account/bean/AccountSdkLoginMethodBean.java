package com.renvozo.library.account.bean;

import java.io.Serializable;

/**
 * The account server's answer to the look-up of a phone's login methods: a message and the
 * methods, each with its content (such as the account bound to it).
 */
public class AccountSdkLoginMethodBean implements Serializable {
    private ResponseBean response;

    /**
     * A result that only shows a message.
     */
    public static AccountSdkLoginMethodBean create(String msg) {
        AccountSdkLoginMethodBean bean = new AccountSdkLoginMethodBean();
        bean.response = new ResponseBean();
        bean.response.msg = msg;
        return bean;
    }

    public ResponseBean getResponse() {
        return response;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    public static class ResponseBean implements Serializable {
        private String msg;
        private MethodBean[] method_list;

        public String getMsg() {
            return msg;
        }

        public MethodBean[] getMethod_list() {
            return method_list;
        }
    }

    public static class MethodBean implements Serializable {
        private String method;
        private String content;

        public String getMethod() {
            return method;
        }

        public String getContent() {
            return content;
        }
    }
}

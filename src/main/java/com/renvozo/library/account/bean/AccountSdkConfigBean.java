package com.renvozo.library.account.bean;

/**
 * The account server's client configuration (login switches).
 */
public class AccountSdkConfigBean {
    public static class Response {
    }
}

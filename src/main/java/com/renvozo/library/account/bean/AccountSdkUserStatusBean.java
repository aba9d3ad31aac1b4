package com.renvozo.library.account.bean;

/**
 * The account server's status of an account.
 */
public class AccountSdkUserStatusBean {
    public static class ResponseBean {
    }
}

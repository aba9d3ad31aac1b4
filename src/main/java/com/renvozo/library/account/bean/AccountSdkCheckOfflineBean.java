package com.renvozo.library.account.bean;

/**
 * The account server's answer on whether the account was logged out on the server.
 */
public class AccountSdkCheckOfflineBean {
    public static class ResponseBean {
    }
}

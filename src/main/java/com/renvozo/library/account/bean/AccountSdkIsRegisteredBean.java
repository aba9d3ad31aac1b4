package com.renvozo.library.account.bean;

/**
 * The account server's answer on whether a phone is registered.
 */
public class AccountSdkIsRegisteredBean {
    public static class ResponseInfo {
    }
}

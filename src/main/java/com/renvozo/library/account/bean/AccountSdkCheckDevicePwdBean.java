package com.renvozo.library.account.bean;

/**
 * The account server's answer on whether this device keeps a login password.
 */
public class AccountSdkCheckDevicePwdBean {
    public static class ResponseBean {
    }
}

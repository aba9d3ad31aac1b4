package com.renvozo.library.account.bean;

/**
 * The account server's check of a sibling app's login (SSO): the checked login is sent back when
 * logging in with it.
 */
public class AccountSdkLoginSsoCheckBean {
    public static class ResponseBean {
    }

    public static class DataBean {
    }
}

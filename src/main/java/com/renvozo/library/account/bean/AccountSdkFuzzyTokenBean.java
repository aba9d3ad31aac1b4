package com.renvozo.library.account.bean;

/**
 * The account server's access token for an open (fuzzy) login.
 */
public class AccountSdkFuzzyTokenBean {
    public static class ResponseBean {
    }
}

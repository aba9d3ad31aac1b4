package com.renvozo.library.account.bean;

/**
 * The account server's list of web pages the account may open with its token.
 */
public class AccountAuthBean {
    public static class ResponseBean {
    }
}

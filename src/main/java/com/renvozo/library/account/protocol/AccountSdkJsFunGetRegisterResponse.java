package com.renvozo.library.account.protocol;

/**
 * The account web page's request for the login that opened the profile form: the login, as JSON,
 * waits here until the page asks for it.
 */
public class AccountSdkJsFunGetRegisterResponse {
    public static String loginSuccessJson;
}

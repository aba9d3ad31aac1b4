// A sibling app's shared login, as it publishes it: its client id and access token (both masked).
package com.renvozo.library.account.sso;

public class AccountSSOBean {
    public String client_id;
    public String access_token;
}

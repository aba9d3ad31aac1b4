// The account SDK's stored login: the tokens and user JSON a login hands over.
package com.renvozo.library.account.bean;

/**
 * Only uid, both access tokens and user_ex have setters. refresh_token, expires_at and
 * refresh_expires_at have only getters here, so they stay null or 0 unless they are filled in some
 * other way.
 */
public class AccountSdkLoginConnectBean extends AccountSdkBaseBean {
    private String uid;
    private String access_token;
    private String refresh_token;
    /**
     * Setting either access token leaves the other unchanged.
     */
    private String open_access_token;
    private long expires_at;
    private long refresh_expires_at;
    /**
     * Holds the user as a JSON string, which is stored and returned as given without being parsed.
     */
    private String user_ex;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getAccess_token() { return access_token; }
    public void setAccess_token(String access_token) { this.access_token = access_token; }
    public String getRefresh_token() { return refresh_token; }
    public String getOpen_access_token() { return open_access_token; }
    public void setOpen_access_token(String open_access_token) { this.open_access_token = open_access_token; }
    public long getExpires_at() { return expires_at; }
    public long getRefresh_expires_at() { return refresh_expires_at; }
    public String getUser_ex() { return user_ex; }
    public void setUser_ex(String user_ex) { this.user_ex = user_ex; }
}

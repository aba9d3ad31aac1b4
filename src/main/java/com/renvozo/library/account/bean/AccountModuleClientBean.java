/*
 * Holds one client's token set, written only through its setters. The class has no getters, so
 * from outside its private fields can be reached only by reflection.
 */
package com.renvozo.library.account.bean;

/**
 * A login's tokens and their expiry for one client (session) of the account.
 */
public class AccountModuleClientBean {
    private String client_id;
    private String access_token;
    private String refresh_token;
    /**
     * The three time fields are plain longs with no unit stated here, and a field that is never
     * set stays 0.
     */
    private long expires_at;
    private long refresh_time;
    private long refresh_expires_at;

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setExpires_at(long expires_at) {
        this.expires_at = expires_at;
    }

    public void setRefresh_time(long refresh_time) {
        this.refresh_time = refresh_time;
    }

    public void setRefresh_expires_at(long refresh_expires_at) {
        this.refresh_expires_at = refresh_expires_at;
    }
}

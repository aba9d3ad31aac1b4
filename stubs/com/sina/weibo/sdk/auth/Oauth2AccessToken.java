// Stand-in for the Weibo SDK's OAuth token: the token, its expiry, uid, refresh token and extra values.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private final String token;
    private long expiresTime;
    private String uid;
    private String refreshToken;
    private final Bundle bundle = new Bundle();

    /**
     * expiresIn is the lifetime in seconds, as text; an empty or bad value gives an expired token.
     */
    public Oauth2AccessToken(String token, String expiresIn) {
        this.token = token;
        try {
            long seconds = Long.parseLong(expiresIn);
            this.expiresTime = seconds == 0 ? 0 : System.currentTimeMillis() + seconds * 1000;
        } catch (NumberFormatException e) {
            this.expiresTime = 0;
        }
    }

    public String getToken() {
        return token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
    }
}

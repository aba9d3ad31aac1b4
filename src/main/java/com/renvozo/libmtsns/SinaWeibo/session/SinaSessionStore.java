/*
 * Saves and reads the Weibo OAuth session in its own private SharedPreferences file. saveToken
 * writes the token fields and uid in one edit, so hasSession sees them together. The user name is
 * written separately.
 */
package com.renvozo.libmtsns.SinaWeibo.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * The Weibo login kept on this device: token, refresh token, expiry, uid and user name.
 */
public final class SinaSessionStore {
    private static final String PREFS = "sns_sina_weibo_session";

    private SinaSessionStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Overwrites any earlier session; apply writes to disk in the background, while reads of these
     * preferences see the new values at once.
     */
    public static void saveToken(Context context, Oauth2AccessToken token, String uid) {
        prefs(context).edit()
                .putString("access_token", token.getToken())
                .putString("refresh_token", token.getRefreshToken())
                .putLong("expires_time", token.getExpiresTime())
                .putString("uid", uid)
                .apply();
    }

    public static void saveUserName(Context context, String userName) {
        prefs(context).edit().putString("user_name", userName).apply();
    }

    public static String getAccessToken(Context context) {
        return prefs(context).getString("access_token", null);
    }

    public static String getRefreshToken(Context context) {
        return prefs(context).getString("refresh_token", null);
    }

    /**
     * A stored token that has not expired.
     */
    public static boolean hasSession(Context context) {
        SharedPreferences prefs = prefs(context);
        // Both checks must pass. A session with no stored expiry reads 0 and is treated as
        // expired; the expiry is compared against now in milliseconds.
        return prefs.getString("access_token", null) != null
                && prefs.getLong("expires_time", 0) > System.currentTimeMillis();
    }
}

/*
 * Keeps the Facebook login in one private SharedPreferences file and turns the stored user JSON
 * back into a FacebookUser. saveUserJson stamps the save time that isExpired reads, so freshness
 * is measured from the same write that readUser parses. clear drops every key at once.
 */
package com.renvozo.libmtsns.Facebook.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renvozo.libmtsns.Facebook.model.FacebookUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Facebook login kept on this device: access token, user name and the user JSON with the time it was saved.
 */
public final class FacebookUserStore {
    private static final String PREFS = "sns_facebook_user";

    private FacebookUserStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveAccessToken(Context context, String token) {
        prefs(context).edit().putString("access_token", token).apply();
    }

    public static void saveUserName(Context context, String name) {
        prefs(context).edit().putString("user_name", name).apply();
    }

    public static boolean saveUserJson(Context context, String json) {
        // Unlike the other setters, this writes synchronously with commit and returns whether the
        // write succeeded; the JSON and its timestamp go in a single edit.
        return prefs(context).edit().putString("user_json", json).putLong("saved_at", System.currentTimeMillis()).commit();
    }

    /**
     * Null for empty or malformed JSON, or one without an id.
     */
    public static FacebookUser parseUser(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            FacebookUser user = new FacebookUser();
            // With a null fallback, a missing id gives null, so the check below rejects both
            // missing and empty ids.
            user.id = object.optString("id", null);
            if (TextUtils.isEmpty(user.id)) {
                return null;
            }
            user.name = object.optString("name");
            user.gender = object.optString("gender");
            user.link = object.optString("link");
            JSONObject location = object.optJSONObject("location");
            // location may be an object whose name is taken, or a plain string; e.g.
            // {"location":{"name":"Paris"}} gives Paris.
            user.location = location != null ? location.optString("name") : object.optString("location");
            return user;
        } catch (JSONException e) {
            return null;
        }
    }

    public static FacebookUser readUser(Context context) {
        return parseUser(prefs(context).getString("user_json", null));
    }

    /**
     * True when no user is stored or it was saved longer than interval milliseconds ago.
     */
    public static boolean isExpired(Context context, long interval) {
        long savedAt = prefs(context).getLong("saved_at", 0);
        // A missing timestamp reads as 0 and counts as expired. With interval 3600000, a save made
        // 3600001 ms ago is expired; one made exactly 3600000 ms ago is not.
        return savedAt == 0 || System.currentTimeMillis() - savedAt > interval;
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }
}

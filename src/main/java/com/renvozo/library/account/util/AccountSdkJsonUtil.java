// The account SDK's JSON helper: Gson.
package com.renvozo.library.account.util;

import com.google.gson.Gson;

/**
 * One shared Gson instance serves every call.
 */
public class AccountSdkJsonUtil {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    /**
     * The parameterized List type lets Gson build elements of the given class instead of generic
     * maps.
     */
    public static <T> java.util.List<T> fromJsonToList(String json, Class<T> type) {
        return gson.fromJson(json, com.google.gson.reflect.TypeToken.getParameterized(java.util.List.class, type).getType());
    }

    public static String toJson(Object value) {
        return gson.toJson(value);
    }
}

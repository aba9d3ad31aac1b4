// Stand-in for the A/B testing SDK: keeps the codes set on this device and reports them as its A/B info.
package com.renvozo.library.abtesting;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseBooleanArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AbTesting {
    private static final String PREFS = "ab_testing";

    private AbTesting() {
    }

    /**
     * Replaces the stored codes with those set to true.
     */
    public static void setAbCodes(Context context, SparseBooleanArray codes) {
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < codes.size(); i++) {
            if (codes.valueAt(i)) {
                if (joined.length() > 0) joined.append(',');
                joined.append(codes.keyAt(i));
            }
        }
        prefs(context).edit().putString("codes", joined.toString()).apply();
    }

    /**
     * {"version": ..., "ab_codes": [{"code": c, "count": 1}, ...]}, or null when no codes are stored.
     */
    public static String getAbInfo(Context context) {
        String codes = prefs(context).getString("codes", "");
        if (codes.isEmpty()) {
            return null;
        }
        try {
            JSONArray array = new JSONArray();
            for (String code : codes.split(",")) {
                array.put(new JSONObject().put("code", Integer.parseInt(code)).put("count", 1));
            }
            return new JSONObject().put("version", String.valueOf(codes.hashCode())).put("ab_codes", array).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

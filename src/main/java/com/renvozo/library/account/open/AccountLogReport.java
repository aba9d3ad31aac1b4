package com.renvozo.library.account.open;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the account library's error reports; the app installs one through AccountSdkFacade.setLogReport.
 */
public abstract class AccountLogReport {
    public static final String LOG_TAG = "account_sdk";

    public enum Level {
        E, W, I, D
    }

    public enum Sense {
        LOGIN, QUICK_LOGIN, REGISTER
    }

    public enum Field {
        ERROR_INFO
    }

    private static volatile AccountLogReport installed;

    static void install(AccountLogReport report) {
        installed = report;
    }

    public abstract void report(Level level, String tag, JSONObject json);

    /**
     * Hands one entry to the installed report as {"sense", "field", "label", "value"}; without one it is dropped.
     */
    public static void report(Level level, Sense sense, Field field, String label, String value) {
        AccountLogReport report = installed;
        if (report == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("sense", sense.name().toLowerCase());
            json.put("field", field.name().toLowerCase());
            json.put("label", label);
            json.put("value", value);
            report.report(level, LOG_TAG, json);
        } catch (JSONException ignored) {
        }
    }

    public static String getStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}

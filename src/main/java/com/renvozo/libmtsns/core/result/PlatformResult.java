/*
 * Carries a result code and a display message to platform listeners. create maps a code to one of
 * the library's share strings, so callers pass only a code; the constructors take any message.
 */
package com.renvozo.libmtsns.core.result;

import android.content.Context;

import com.renvozo.libmtsns.R;

/**
 * A platform result: 0 success, -1001 started, -1002 cancelled, -1004 bad parameters, -1006 failed or app
 * missing, -1011 share failed.
 */
public class PlatformResult {
    private int code;
    private String msg;

    public PlatformResult() {
    }

    public PlatformResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * A result whose message is the library's text for the code.
     */
    public static PlatformResult create(Context context, int code) {
        int text;
        // Only 0, -1002, -1004 and -1011 have their own text; every other code, including -1001
        // and -1006, falls to share_error.
        switch (code) {
            case 0:
                text = R.string.share_success;
                break;
            case -1002:
                text = R.string.share_cancel;
                break;
            case -1004:
                text = R.string.share_params_error;
                break;
            case -1011:
                text = R.string.share_fail;
                break;
            default:
                text = R.string.share_error;
                break;
        }
        // A null context gives an empty message instead of a lookup, so the code is still
        // reported.
        return new PlatformResult(code, context == null ? "" : context.getString(text));
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "PlatformResult{code=" + code + ", msg='" + msg + "'}";
    }
}

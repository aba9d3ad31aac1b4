package com.renvozo.libmtsns.core;

import android.content.Context;

/**
 * A platform's app key, redirect URL and scope, read from the string resources PREFIX_app_key,
 * PREFIX_redirect_url and PREFIX_scope; a missing one reads as empty.
 */
public class PlatformConfig {
    private final String appKey;
    private final String redirectUrl;
    private final String scope;

    protected PlatformConfig(Context context, String prefix) {
        this.appKey = read(context, prefix + "_app_key");
        this.redirectUrl = read(context, prefix + "_redirect_url");
        this.scope = read(context, prefix + "_scope");
    }

    private static String read(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    public String getAppKey() {
        return appKey;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getScope() {
        return scope;
    }
}

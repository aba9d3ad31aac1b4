package com.renvozo.libmtsns.Facebook;

import android.content.Context;

import com.renvozo.libmtsns.core.PlatformConfig;

/**
 * Facebook's app id and permission scope (sns_facebook_* strings), and how long a stored user stays usable
 * (sns_facebook_user_interval, in milliseconds; one hour when unset).
 */
public class PlatformFacebookConfig extends PlatformConfig {
    private final long userInterval;

    public PlatformFacebookConfig(Context context) {
        super(context, "sns_facebook");
        int id = context.getResources().getIdentifier("sns_facebook_user_interval", "string", context.getPackageName());
        long interval = 60 * 60 * 1000L;
        if (id != 0) {
            try {
                interval = Long.parseLong(context.getString(id));
            } catch (NumberFormatException ignored) {
            }
        }
        this.userInterval = interval;
    }

    public long getUserInterval() {
        return userInterval;
    }
}

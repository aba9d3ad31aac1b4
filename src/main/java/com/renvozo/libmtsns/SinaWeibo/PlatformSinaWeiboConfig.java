package com.renvozo.libmtsns.SinaWeibo;

import android.content.Context;

import com.renvozo.libmtsns.core.PlatformConfig;

/**
 * Weibo's app key, redirect URL and scope, from the sns_sina_weibo_* strings.
 */
public class PlatformSinaWeiboConfig extends PlatformConfig {
    public PlatformSinaWeiboConfig(Context context) {
        super(context, "sns_sina_weibo");
    }

    public String getRediretUrl() {
        return getRedirectUrl();
    }
}

/*
 * Starts third-party authorisation for an AccountSdkPlatform value, or shows a toast when that
 * platform's app is missing. For WECHAT a null result from PlatformManager.create counts as not
 * installed. For SINA and QQ the app's install state is checked first and must equal 1. On success
 * the listener is attached and authorize is called, and the method returns at once. Only the
 * not-installed paths break out of the switch to the toast, so msgRes is always assigned when the
 * toast runs.
 */
package com.renvozo.chic.utils.account;

import android.app.Activity;

import com.renvozo.chic.framework.R;
import com.renvozo.libmtsns.SinaWeibo.PlatformWeiboSSOShare;
import com.renvozo.libmtsns.Tencent.PlatformTencent;
import com.renvozo.libmtsns.Weixin.PlatformWeixin;
import com.renvozo.libmtsns.core.PlatformManager;
import com.renvozo.libmtsns.framwork.i.PlatformListener;
import com.renvozo.libmtsns.framwork.i.SnsPlatform;
import com.renvozo.libmtsns.framwork.util.SnsUtils;
import com.renvozo.library.account.bean.AccountSdkPlatform;

public class SnsLoginLauncher {

    public static void startLogin(Activity activity, AccountSdkPlatform platform,
            PlatformListener listener, boolean useAccessTokenLogin) {
        // A null activity or platform returns without a toast.
        if (activity == null || platform == null) {
            return;
        }
        // Left unassigned on purpose; every path that reaches the toast assigns it first, and
        // every other path returns.
        int msgRes;
        switch (platform) {
            case WECHAT:
                PlatformWeixin weixin = (PlatformWeixin) PlatformManager.create(activity, PlatformWeixin.class);
                if (weixin == null) {
                    msgRes = R.string.share_uninstalled_weixin;
                } else {
                    weixin.setListener(listener);
                    // useAccessTokenLogin only matters for WECHAT: true requests AccessTokenAuth,
                    // false requests CodeAuth.
                    weixin.authorize(useAccessTokenLogin ?
                            new PlatformWeixin.AccessTokenAuth() : new PlatformWeixin.CodeAuth(), null);
                    return;
                }
                break;
            case SINA:
                // Only a state of exactly 1 counts as installed; any other value takes the
                // not-installed toast path.
                boolean sinaInstalled =
                        SnsUtils.getAppInstallState(activity, "com.sina.weibo")
                                == 1;
                if (!sinaInstalled) {
                    msgRes = R.string.share_uninstalled_sina;
                    break;
                }
                PlatformWeiboSSOShare sinaWeibo =
                        (PlatformWeiboSSOShare) PlatformManager
                                .create(activity, PlatformWeiboSSOShare.class);
                // The listener must be set before authorize so the result callback has a receiver.
                sinaWeibo.setListener(listener);
                sinaWeibo.authorize(new PlatformWeiboSSOShare.AuthParams(), null);
                return;
            case QQ:
                boolean qqInstalled =
                        SnsUtils.getAppInstallState(activity, "com.tencent.mobileqq") == 1;
                if (!qqInstalled) {
                    msgRes = R.string.share_uninstalled_qq;
                    break;
                }
                PlatformTencent tencent = (PlatformTencent) PlatformManager
                        .create(activity, PlatformTencent.class);
                tencent.setListener(listener);
                tencent.authorize(new SnsPlatform.AuthRequest(), null);
                return;
            default:
                // Platforms other than these three return without any login attempt or toast.
                return;
        }
        // Reached only through a break, so the message is always one of the three not-installed
        // strings.
        com.renvozo.library.util.ui.toast.ToastUtils.showToast(msgRes);
    }
}

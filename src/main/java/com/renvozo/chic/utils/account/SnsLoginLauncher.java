package com.renvozo.chic.utils.account;

import android.app.Activity;

import com.renvozo.chic.framework.R;
import com.renvozo.libmtsns.SinaWeibo.PlatformSinaWeibo;
import com.renvozo.libmtsns.Tencent.PlatformTencent;
import com.renvozo.libmtsns.Weixin.PlatformWeixin;
import com.renvozo.libmtsns.framwork.i.b_2;
import com.renvozo.libmtsns.framwork.util.e;
import com.renvozo.library.account.bean.AccountSdkPlatform;

public class SnsLoginLauncher {

    /**
     * Starts an SNS login for WECHAT, SINA or QQ. A null activity or platform, or any other
     * platform, returns without showing any message.
     */
    public static void startLogin(Activity activity, AccountSdkPlatform platform,
            b_2 listener, boolean useAccessTokenLogin) {
        if (activity == null || platform == null) {
            return;
        }
        int msgRes;
        switch (platform) {
            case WECHAT:
                // WeChat has no package check here. A null result from the library is what counts
                // as not installed.
                PlatformWeixin weixin = (PlatformWeixin) com.renvozo.libmtsns.a.a.a(activity, PlatformWeixin.class);
                if (weixin == null) {
                    msgRes = R.string.share_uninstalled_weixin;
                } else {
                    weixin.x(listener);
                    // useAccessTokenLogin selects which request object is passed.
                    // AccountLoginListener always passes false.
                    weixin.j(useAccessTokenLogin ?
                            new PlatformWeixin.d() : new PlatformWeixin.c_2());
                    return;
                }
                break;
            case SINA:
                // Only a result of exactly 1 counts as installed. Any other value shows the
                // uninstalled message.
                boolean sinaInstalled =
                        e.h(activity, "com.sina.weibo")
                                == 1;
                if (!sinaInstalled) {
                    msgRes = R.string.share_uninstalled_sina;
                    break;
                }
                PlatformSinaWeibo sinaWeibo =
                        (PlatformSinaWeibo) com.renvozo.libmtsns.a.a
                                .a(activity, PlatformSinaWeibo.class);
                sinaWeibo.x(listener);
                sinaWeibo.b();
                return;
            case QQ:
                boolean qqInstalled =
                        e.h(activity, "com.tencent.mobileqq") == 1;
                if (!qqInstalled) {
                    msgRes = R.string.share_uninstalled_qq;
                    break;
                }
                PlatformTencent tencent = (PlatformTencent) com.renvozo.libmtsns.a.a
                        .a(activity, PlatformTencent.class);
                tencent.x(listener);
                tencent.b();
                return;
            default:
                return;
        }
        // Reached only through a break, which happens only when the platform app is unavailable.
        // msgRes is assigned on every such path.
        com.renvozo.library.util.ui.toast.ToastUtils.showToast(msgRes);
    }
}

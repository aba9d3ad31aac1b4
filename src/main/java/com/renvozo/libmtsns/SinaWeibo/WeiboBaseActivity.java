/*
 * Bridge activity that Weibo returns to after a share. It shows an empty layout, lets a
 * WbShareHandler parse the incoming intent and relays the outcome as an app-local broadcast, which
 * ShareResultReceiver in PlatformWeiboSSOShare turns into a result. Each callback sends one code
 * (0 success, 1 cancel, 2 failure) and then finishes the activity.
 */
package com.renvozo.libmtsns.SinaWeibo;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.renvozo.libmtsns.core.PlatformManager;
import com.renvozo.libmtsns.framwork.i.SnsBaseActivity;
import com.renvozo.libmtsns.framwork.util.SNSLog;
import com.renvozo.libmtsns.framwork.util.SNSUtil;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

public class WeiboBaseActivity extends SnsBaseActivity implements WbShareCallback {

    private WbShareHandler shareHandler = null;

    /**
     * setPackage limits delivery to this app, and the package extra is what the receiver compares
     * against its own package name.
     */
    private void sendResultBroadcast(int errCode) {
        Intent intent = new Intent("com.renvozo.libmtsns.Weibo.MessageFilter");
        intent.setPackage(getPackageName());
        intent.putExtra("errCode", errCode);
        intent.putExtra("package", SNSUtil.getPackageName(this));
        sendBroadcast(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SNSLog.info("WeiboBaseActivity onCreate");
        super.onCreate(savedInstanceState);
        setContentView(new RelativeLayout(this));
        PlatformSinaWeiboConfig config = (PlatformSinaWeiboConfig) PlatformManager.getConfig(this, PlatformWeiboSSOShare.class);

        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();
        // Parse errors are printed and swallowed; then no callback runs, so no broadcast is sent
        // and the activity stays open.
        try {
            shareHandler.doResultIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Results delivered to an already running instance go through the same handler and callbacks.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (shareHandler != null) {
            try {
                shareHandler.doResultIntent(intent, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onWbShareSuccess() {
        SNSLog.info("WeiboBaseActivity onWbShareSuccess");
        sendResultBroadcast(0);
        finish();
    }

    @Override public void onWbShareCancel() {
        SNSLog.info("WeiboBaseActivity onWbShareCancel");
        sendResultBroadcast(1);
        finish();
    }

    @Override public void onWbShareFail() {
        SNSLog.info("WeiboBaseActivity onWbShareFail");
        sendResultBroadcast(2);
        finish();
    }
}

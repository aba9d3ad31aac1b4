// Stand-in for the Weibo SDK's share handler: hands the message to the Weibo app, and reads its answer.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WeiboAppManager;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    public static final int REQUEST_CODE = 1;
    private final Activity activity;
    private boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = WeiboAppManager.getInstance(activity).getWbAppInfo() != null;
        return registered;
    }

    /**
     * Starts the Weibo app with the message; without the app nothing starts and the answer read later is a failure.
     */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (!registered) {
            return;
        }
        Intent intent = new Intent("com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY").setPackage(WeiboAppManager.WEIBO_PACKAGE);
        if (message.textObject != null) {
            intent.putExtra(Intent.EXTRA_TEXT, message.textObject.text);
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * The Weibo app answers with "_weibo_resp_errcode": 0 success, 1 cancel, anything else a failure.
     */
    public void doResultIntent(Intent data, WbShareCallback callback) {
        if (data == null || callback == null) {
            return;
        }
        int code = data.getIntExtra("_weibo_resp_errcode", -1);
        if (code == 0) {
            callback.onWbShareSuccess();
        } else if (code == 1) {
            callback.onWbShareCancel();
        } else if (data.hasExtra("_weibo_resp_errcode")) {
            callback.onWbShareFail();
        }
    }
}

// Stand-in for the Weibo SDK's single sign-on: it needs the Weibo app, and without it reports a failure.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WeiboAppManager;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {
    public static final int REQUEST_CODE = 32973;
    private final Activity activity;
    private WbAuthListener listener;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(WbAuthListener listener) {
        this.listener = listener;
        if (WeiboAppManager.getInstance(activity).getWbAppInfo() == null) {
            listener.onFailure(new WbConnectErrorMessage("not_installed", "Weibo is not installed"));
            return;
        }
        Intent intent = new Intent().setPackage(WeiboAppManager.WEIBO_PACKAGE).setAction("com.sina.weibo.action.sso");
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Hands the Weibo app's answer to the listener: a result without a token is a cancel.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("access_token") == null) {
            listener.cancel();
            return;
        }
        com.sina.weibo.sdk.auth.Oauth2AccessToken token = new com.sina.weibo.sdk.auth.Oauth2AccessToken(
                data.getStringExtra("access_token"), data.getStringExtra("expires_in"));
        token.setUid(data.getStringExtra("uid"));
        token.setRefreshToken(data.getStringExtra("refresh_token"));
        listener.onSuccess(token);
    }
}

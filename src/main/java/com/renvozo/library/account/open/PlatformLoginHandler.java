package com.renvozo.library.account.open;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.webview.core.CommonWebView;

/**
 * 第三方平台登录处理
 */
public abstract class PlatformLoginHandler {

    /**
     * 登录前的准备
     */
    public abstract void onPrepare(Activity activity);

    /**
     * 触发平台登录
     * @param activity  启端的Activity
     * @param webView   启端的webview
     * @param platform  触发登录授权的平台
     * @param requestId 请求码
     */
    public abstract void onLoginStart(FragmentActivity activity, CommonWebView webView, AccountSdkPlatform platform,
            int requestId);

    /**
     * Optional hook with an empty default body, unlike the abstract methods. Override it when a
     * platform result for requestId must go back to the web view.
     */
    public void onWebViewResult(FragmentActivity activity, CommonWebView webView, AccountSdkPlatform accountSdkPlatform,
            int requestId, Intent data) {
    }

    /**
     * 页面返回结果
     * @param requestCode 请求码
     * @param resultCode 页面对应的结果码
     * @param data  intent 回传
     */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

}

package com.renvozo.library.account.open;

import android.app.Activity;

import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.protocol.AccountSdkJsFunLoginAuth;
import com.renvozo.webview.core.CommonWebView;

import org.json.JSONObject;

class WebLoginAuthHelper {

    /**
     * 平台登录授权
     * @param webView 授权页面
     * @param token 平台返回的 token
     * @param platform 登录平台
     * @param requestId 授权的请求码
     * @param optionJSONObject 额外传递的附加信息
     */
    static void loginAuth(Activity activity, CommonWebView webView, PlatformToken token, AccountSdkPlatform platform, int requestId,
            JSONObject optionJSONObject) {
        // A null activity, web view or token returns silently, so the page gets no auth
        // notification. optionJSONObject may be null, and the facade always passes null.
        if (activity == null || webView == null || token == null) {
            return;
        }
        AccountSdkJsFunLoginAuth.notifyLoginAuth(webView, requestId, token, platform, optionJSONObject);

    }

}

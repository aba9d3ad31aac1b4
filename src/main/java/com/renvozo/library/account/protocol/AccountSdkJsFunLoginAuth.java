// The account web page's JS bridge: hands a platform login token to the page.
package com.renvozo.library.account.protocol;

import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.open.PlatformToken;
import com.renvozo.webview.core.CommonWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a platform login's tokens to the page's loginAuth function. The requestId the page gave is
 * echoed back so the page can match the answer to its request.
 */
public class AccountSdkJsFunLoginAuth {
    public static void notifyLoginAuth(CommonWebView webView, int requestId, PlatformToken token,
            AccountSdkPlatform platform, JSONObject option) {
        // org.json drops a key whose value is null, so a missing token is left out rather than
        // sent as null. expires_in is sent as the string the token holds.
        JSONObject data = new JSONObject();
        try {
            data.put("requestId", requestId);
            data.put("platform", platform.getValue());
            data.put("access_token", token.getAccessToken());
            data.put("refresh_token", token.getRefreshToken());
            data.put("expires_in", token.getExpiresIn());
            if (option != null) {
                data.put("option", option);
            }
        } catch (JSONException ignored) {
        }
        // The guard makes the call do nothing on a page that defines no loginAuth, and no result
        // is read back.
        webView.evaluateJavascript("javascript:window.loginAuth && window.loginAuth(" + data + ")", null);
    }
}

/*
 * Receives authorisation results from the SNS platforms and turns a successful one into an
 * account-SDK login. onResult reads the target activity from a weak reference, maps the result
 * code to a toast, a silent return, finishing the activity, or a login. On success tokenOf reads
 * the stored token for the platform type and loginWithToken passes it to AccountSdkFacade, with
 * the web view and sourceType when a web view is still alive. setActivity, setWebView and
 * setSourceType must be called before results arrive, since onResult and loginWithToken read the
 * references they set.
 */
package com.renvozo.chic.utils.account;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.chic.callbackimpl.CommonUIHelper;
import com.renvozo.chic.framework.R;
import com.renvozo.libmtsns.SinaWeibo.PlatformWeiboSSOShare;
import com.renvozo.libmtsns.SinaWeibo.session.SinaSessionStore;
import com.renvozo.libmtsns.Tencent.PlatformTencent;
import com.renvozo.libmtsns.Weixin.PlatformWeixin;
import com.renvozo.libmtsns.core.result.PlatformResult;
import com.renvozo.libmtsns.framwork.i.PlatformListener;
import com.renvozo.libmtsns.framwork.i.SnsPlatform;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.open.PlatformToken;
import com.renvozo.library.account.open.AccountSdkFacade;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.webview.core.CommonWebView;

import java.lang.ref.WeakReference;

public class WeakPlatformListener extends PlatformListener {

    /**
     * Passed through to handlePlatformToken unchanged; stays 0 until setSourceType is called.
     */
    private int sourceType;

    private WeakReference<FragmentActivity> activityRef;

    private WeakReference<CommonWebView> webViewRef;

    /**
     * Maps a platform instance to the account SDK enum by its class; an unrecognised class and
     * null both give null.
     */
    public static AccountSdkPlatform platformOf(SnsPlatform platform) {
        if (platform == null) {
            return null;
        }
        if (platform instanceof PlatformTencent) {
            return AccountSdkPlatform.QQ;
        } else if (platform instanceof PlatformWeiboSSOShare) {
            return AccountSdkPlatform.SINA;
        } else if (platform instanceof PlatformWeixin) {
            return AccountSdkPlatform.WECHAT;
        }
        return null;
    }

    /**
     * Builds the token from values the platform classes keep for the context, not from the result
     * object. QQ supplies an access token and expiry, Weibo an access and refresh token, WeChat
     * only an access token. An unrecognised platform yields a non-null token with no access token,
     * which onResult then rejects as empty.
     */
    public static PlatformToken tokenOf(Context context, SnsPlatform platform) {
        if (platform == null) {
            return null;
        }
        PlatformToken platformToken = new PlatformToken();
        if (platform instanceof PlatformTencent) {
            platformToken.setAccessToken(PlatformTencent.getAccessToken(context));
            platformToken.setExpiresIn(PlatformTencent.getExpiresIn(context));
        } else if (platform instanceof PlatformWeiboSSOShare) {
            platformToken.setAccessToken(SinaSessionStore.getAccessToken(context));
            platformToken.setRefreshToken(SinaSessionStore.getRefreshToken(context));
        } else if (platform instanceof PlatformWeixin) {
            platformToken.setAccessToken(PlatformWeixin.getAccessToken(context));
        }
        return platformToken;
    }

    /**
     * Precondition: setWebView has been called. With no live web view, loginWithThirdPartyToken is used.
     * Otherwise handlePlatformToken also receives the web view and sourceType.
     */
    public void loginWithToken(FragmentActivity activity, PlatformToken platformToken,
            SnsPlatform platform) {
        Debug.d("WeakPlatformListener", "onPlatformLogin from sdk activity " + activity + "   " + this);
        // When the web view has been collected the plain token login is used instead of the web
        // view handler.
        CommonWebView webView = webViewRef.get();
        if (webView == null) {
            AccountSdkFacade.loginWithThirdPartyToken(activity, platformToken,
                    WeakPlatformListener.platformOf(platform));
        } else {
            AccountSdkFacade.handlePlatformToken(activity, webView, platformToken,
                    WeakPlatformListener.platformOf(platform),
                    sourceType);
        }
    }

    @Override
    public void onCancel(SnsPlatform platform, int action) {
        Debug.d("WeakPlatformListener", "onCancel");
    }

    @Override
    public void onResult(SnsPlatform sdk, int requestCode, PlatformResult result,
            Object... obj) {
        // Results arriving after the activity is gone, or with no result object, are ignored.
        FragmentActivity currentActivity = activityRef.get();
        if (currentActivity == null || result == null) {
            return;
        }
        switch (result.getCode()) {
            case -1011:
                // Shows a failure toast; the break then reaches the end of the method, same as the
                // default case.
                com.renvozo.library.util.ui.toast.ToastUtils.showToast(R.string.login_fail);
                Debug.d("WeakPlatformListener",
                        "RESULT_UNKNOWN" + result.getMsg());
                break;
            case -1008:
                //用户取消,不需要给出提示
                Debug.d("WeakPlatformListener", "RESULT_USER_CANCEL");
                return;
            case -1005:
                // Shows a network error toast and no failure toast.
                CommonUIHelper.Companion.showNetworkErrorToast();
                return;
            case 0:
                PlatformToken token = tokenOf(currentActivity, sdk);
                // A missing or empty access token ends the flow silently, without a toast.
                if (token == null || TextUtils.isEmpty(token.getAccessToken())) {
                    return;
                }
                this.loginWithToken(currentActivity, token, sdk);
                Debug.d("WeakPlatformListener", "RESULT OK");
                return;
            case -1003:
            case -1002:
                Debug.d("WeakPlatformListener",
                        "RESULT_RELOGIN " + "RESULT_LOGIN_FIRST");
                // Both codes close the current activity rather than showing a message.
                currentActivity.finish();
                return;
            default:
                Debug.d("WeakPlatformListener",
                        "RESULT_UNKNOWN" + result.getMsg());
        }
    }

    public void setActivity(FragmentActivity fragmentActivity) {
        // Clearing the old reference only drops this holder's link; the previous activity itself
        // is not affected.
        if (this.activityRef != null) {
            this.activityRef.clear();
            this.activityRef = null;
        }
        this.activityRef = new WeakReference<>(fragmentActivity);
    }

    public void setWebView(CommonWebView webView) {
        if (webViewRef != null) {
            webViewRef.clear();
            webViewRef = null;
        }
        // Each call wraps the new web view, so a null argument makes loginWithToken use the
        // token-only login.
        webViewRef = new WeakReference<>(webView);
    }

    public void setSourceType(int type) {
        this.sourceType = type;
    }
}

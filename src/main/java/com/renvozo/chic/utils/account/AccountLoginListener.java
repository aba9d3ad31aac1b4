/*
 * Connects the account SDK's third-party login hooks to the SNS platform layer. onPrepare
 * initialises PlatformManager and attaches the activity, and onActivityResult forwards activity
 * results to it. onLoginStart stores the activity, web view and source in one reused
 * WeakPlatformListener and hands it to SnsLoginLauncher, which later reports the platform result
 * to it. Because the same listener is reused, a later login replaces the targets stored by an
 * earlier one.
 */
package com.renvozo.chic.utils.account;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.libmtsns.core.PlatformManager;
import com.renvozo.library.account.open.PlatformLoginHandler;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.webview.core.CommonWebView;

public class AccountLoginListener extends PlatformLoginHandler {

    /**
     * Created once per handler; each onLoginStart replaces its weak activity and web view
     * references instead of making a new listener.
     */
    private final WeakPlatformListener weakListener = new WeakPlatformListener();

    @Override
    public void onPrepare(Activity activity) {
        // 只有 com.renvozo 包下的页面才初始化 SNS 平台
        if (activity != null && !activity.getClass().getName().startsWith("com.renvozo")) {
            return;
        }
        // Initialisation must come before attachActivity so the manager exists when the activity
        // is bound.
        PlatformManager.init(false, true);
        PlatformManager.attachActivity(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Debug.d("AccountPlatformLoginListener", "onPlatformActivityResult");
        // Platform SDKs that authorise through a separate activity need this forwarding, or their
        // result never reaches the listener.
        PlatformManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLoginStart(FragmentActivity activity, final CommonWebView webView,
            AccountSdkPlatform platform, int fromSource) {
        Debug.d("AccountPlatformLoginListener", "onPlatformLogin activity" + activity.getClass().getSimpleName());
        // The activity is held weakly, so onResult drops the result if the page has been collected
        // by then.
        weakListener.setActivity(activity);
        weakListener.setWebView(webView);
        weakListener.setSourceType(fromSource);
        SnsLoginLauncher.startLogin(activity, platform, weakListener, false);
    }
}

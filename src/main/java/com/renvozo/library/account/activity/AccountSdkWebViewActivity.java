// The account SDK's web page screen: loads the account page URL in a CommonWebView, a local page once its
// module is unpacked from its assets archive.
package com.renvozo.library.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renvozo.webview.core.CommonWebView;

public class AccountSdkWebViewActivity extends Activity {
    static final String EXTRA = "account_sdk_extra";

    /** No account web host is set, so pages come from the local web module. */
    public static String getBaseUrl() {
        return null;
    }

    public static void startWebUi(Context context, String session) {
        startWithExtra(context, WebUrlHelper.buildWebViewUrl(new AccountSdkExtra(session, false), null, null));
    }

    public static void startWebPage(Activity activity, String session, String path, String params) {
        startWithExtra(activity, WebUrlHelper.buildWebViewUrl(new AccountSdkExtra(session, false), path, params));
    }

    /** An account page whose result comes back to the opener under requestCode. */
    public static void start(Activity activity, String session, String path, String params, int requestCode) {
        Intent intent = new Intent(activity, AccountSdkWebViewActivity.class);
        intent.putExtra(EXTRA, WebUrlHelper.buildWebViewUrl(new AccountSdkExtra(session, false), path, params));
        activity.startActivityForResult(intent, requestCode);
    }

    /** A page by its full URL, such as an agreement; userAgent and requestCode are kept by the SDK's own screen only. */
    public static void startWithUrl(Activity activity, String url, String userAgent, int requestCode) {
        AccountSdkExtra extra = new AccountSdkExtra(null, false);
        extra.url = url;
        startWithExtra(activity, extra);
    }

    /** A page by its full URL whose result (such as a captcha token) comes back to the opener under requestCode. */
    public static void startForResult(Activity activity, String url, String userAgent, int requestCode) {
        AccountSdkExtra extra = new AccountSdkExtra(null, false);
        extra.url = url;
        Intent intent = new Intent(activity, AccountSdkWebViewActivity.class);
        intent.putExtra(EXTRA, extra);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startWithExtra(Context context, AccountSdkExtra extra) {
        Intent intent = new Intent(context, AccountSdkWebViewActivity.class);
        intent.putExtra(EXTRA, extra);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonWebView webView = new CommonWebView(this);
        setContentView(webView);
        AccountSdkExtra extra = (AccountSdkExtra) getIntent().getSerializableExtra(EXTRA);
        if (extra != null) {
            webView.requestUrl(extra.url, extra.mLocalModular, extra.mLocalModularAssetsPath, null, null);
        }
    }
}

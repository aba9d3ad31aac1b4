package com.renvozo.webview.delegate;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

/**
 * Takes a page's command before the web view's own protocols; true when it handled it.
 */
public interface CommandScriptHandler {
    boolean handle(Activity activity, CommonWebView webView, Uri uri);
}

/*
 * Decides for each url whether the web view loads it or the app takes it, and passes page start,
 * finish and error on to the host's listener. Urls with a web scheme, or with no scheme, stay in
 * the web view. Any other url is offered in turn to the listener's interception, the script
 * handler, UriHandler.dispatch and then the listener's shouldOverrideUrl; if none claims it, an
 * ACTION_VIEW intent is started. Until setCommonWebView is called, urls load normally and events
 * are not passed on.
 */
package com.renvozo.webview.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvozo.webview.delegate.CommandScriptHandler;
import com.renvozo.webview.delegate.CommonWebViewListener;
import com.renvozo.webview.mtscript.UriHandler;
import com.renvozo.webview.utils.LogUtils;

/**
 * Loads web pages in place and routes every other url: a command goes to the host's listener,
 * the script handler, then the registered uri handlers (the web view's own protocols); any
 * other scheme opens in the app that takes it.
 */
public class CommonWebViewClient extends WebViewClient {

    private static final String TAG = "CommonWebViewClient";

    private CommonWebView commonWebView;
    private boolean clearHistoryOnFinish;

    public void setCommonWebView(CommonWebView webView) {
        commonWebView = webView;
    }

    public void setClearHistoryOnFinish(boolean clear) {
        clearHistoryOnFinish = clear;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Newer WebViews call this overload; it funnels into the string overload so both take the
        // same route.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // Schemes the web view renders or runs itself, and relative urls without a scheme, return
        // false so loading goes on as normal; a tel: url, for example, continues to the handlers
        // below.
        if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                || "file".equalsIgnoreCase(scheme) || "about".equalsIgnoreCase(scheme)
                || "javascript".equalsIgnoreCase(scheme) || "data".equalsIgnoreCase(scheme)) {
            return false;
        }
        CommonWebView webView = commonWebView;
        if (webView == null) {
            return false;
        }
        Activity activity = webView.getActivity();
        CommonWebViewListener listener = webView.getCommonWebViewListener();
        // onInterruptExecuteScript runs before any handler, while shouldOverrideUrl is asked only
        // after the script handler and UriHandler have both declined.
        if (listener != null && listener.onInterruptExecuteScript(webView, uri)) {
            return true;
        }
        CommandScriptHandler handler = webView.getCommandScriptHandler();
        if (handler != null && handler.handle(activity, webView, uri)) {
            return true;
        }
        if (UriHandler.dispatch(activity, webView, uri)) {
            return true;
        }
        if (listener != null && listener.shouldOverrideUrl(webView, uri)) {
            return true;
        }
        // Without an activity nothing is started, but true is still returned, so the url is
        // neither loaded nor opened.
        if (activity != null) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                // When no installed app handles the scheme, the url is logged and dropped, and the
                // web view stays on its page.
                LogUtils.warn(TAG, "no app for " + url);
            }
        }
        // Every url that reaches this point counts as handled, so the web view never loads it
        // itself.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        CommonWebViewListener listener = commonWebView == null ? null : commonWebView.getCommonWebViewListener();
        if (listener != null) {
            listener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // One-shot: the flag is reset first, so only the next page to finish after
        // setClearHistoryOnFinish(true) clears the back history.
        if (clearHistoryOnFinish) {
            clearHistoryOnFinish = false;
            view.clearHistory();
        }
        CommonWebViewListener listener = commonWebView == null ? null : commonWebView.getCommonWebViewListener();
        if (listener != null) {
            listener.onPageSuccess(view, url);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The older four-argument callback is the one passed on; the listener receives the raw
        // error code, description and failing url.
        super.onReceivedError(view, errorCode, description, failingUrl);
        CommonWebViewListener listener = commonWebView == null ? null : commonWebView.getCommonWebViewListener();
        if (listener != null) {
            listener.onPageError(view, errorCode, description, failingUrl);
        }
    }
}

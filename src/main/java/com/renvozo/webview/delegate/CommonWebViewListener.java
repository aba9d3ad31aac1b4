package com.renvozo.webview.delegate;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;

import com.renvozo.webview.core.CommonWebView;

/**
 * What the screen hosting a CommonWebView hears of its pages and may take over.
 */
public interface CommonWebViewListener {

    /**
     * True when the host handles the download itself.
     */
    boolean interceptDownload(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);

    void onPageError(WebView view, int errorCode, String description, String failingUrl);

    /**
     * True when the host handles a command uri itself, before the web view's own protocols.
     */
    boolean onInterruptExecuteScript(CommonWebView view, Uri uri);

    /**
     * True when the host handles a uri that is no command and no web page.
     */
    boolean shouldOverrideUrl(CommonWebView view, Uri uri);

    void onPageSuccess(WebView view, String url);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    /**
     * True when the host opens the album for the page's file input itself.
     */
    boolean onOpenAlbum(CommonWebView webView);
}

package com.renvozo.webview.delegate;

/**
 * Made the cookies of a url; no longer used (CommonWebView.setCookies does it).
 */
public interface CookiesGenerator {
}

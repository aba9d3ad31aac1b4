package com.renvozo.webview.core;

import android.text.TextUtils;
import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Moves the cookies a page is loaded with (its "Cookie" header) into the web view's cookie store
 * for that url, so later requests of the page carry them too.
 */
public final class CookieHelper {

    private static final CookieHelper INSTANCE = new CookieHelper();

    private CookieHelper() {
    }

    public static CookieHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The url the cookies belong to; null for an url without host (javascript:, about:).
     */
    public String parseCookies(String url) {
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return null;
        }
        return url;
    }

    public void syncCookies(Map<String, String> headerParams, String url) {
        if (url == null) {
            return;
        }
        String header = null;
        for (Map.Entry<String, String> entry : headerParams.entrySet()) {
            if ("Cookie".equalsIgnoreCase(entry.getKey())) {
                header = entry.getValue();
            }
        }
        if (TextUtils.isEmpty(header)) {
            return;
        }
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        for (String cookie : splitCookies(header)) {
            manager.setCookie(url, cookie);
        }
        manager.flush();
    }

    static List<String> splitCookies(String header) {
        List<String> cookies = new ArrayList<>();
        for (String part : header.split(";")) {
            String cookie = part.trim();
            if (cookie.contains("=")) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }
}

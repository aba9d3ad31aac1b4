package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the uris a page opens that are no web pages; handlers are asked in the order they were
 * registered, the first that takes the uri ends the search.
 */
public abstract class UriHandler {

    private static final List<UriHandler> HANDLERS = new ArrayList<>();

    public abstract boolean handle(CommonWebView webView, Uri uri);

    public static synchronized void register(UriHandler handler) {
        if (!HANDLERS.contains(handler)) {
            HANDLERS.add(handler);
        }
    }

    public static synchronized void unregister(UriHandler handler) {
        HANDLERS.remove(handler);
    }

    public static synchronized List<UriHandler> handlers() {
        return new ArrayList<>(HANDLERS);
    }

    public static boolean dispatch(Activity activity, CommonWebView webView, Uri uri) {
        for (UriHandler handler : handlers()) {
            if (handler.handle(webView, uri)) {
                return true;
            }
        }
        return false;
    }
}

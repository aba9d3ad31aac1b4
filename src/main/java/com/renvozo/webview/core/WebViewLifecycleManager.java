/*
 * Keeps one process-wide set of the web views now attached. The set holds them weakly, so a view
 * that is garbage-collected leaves it without an unregister call. register and unregister change
 * it under the instance lock.
 */
package com.renvozo.webview.core;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The web views now attached to a window.
 */
public final class WebViewLifecycleManager {

    private static final WebViewLifecycleManager INSTANCE = new WebViewLifecycleManager();

    private final Set<CommonWebView> attached = Collections.newSetFromMap(new WeakHashMap<>());

    public static WebViewLifecycleManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(CommonWebView webView) {
        attached.add(webView);
    }

    public synchronized void unregister(CommonWebView webView) {
        attached.remove(webView);
    }
}

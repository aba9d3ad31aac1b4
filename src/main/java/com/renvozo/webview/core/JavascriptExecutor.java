/*
 * Runs scripts through javascript: urls and routes each value back by a numeric id. execute stores
 * the callback under a fresh id and loads a url that calls the injected interface with that id and
 * the script's value as text. onResult takes the entry out and runs its callback on the main
 * thread, and release forgets every pending callback.
 */
package com.renvozo.webview.core;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.renvozo.webview.utils.GsonProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs a script as a javascript: url and hands its value back through a javascript interface,
 * for when evaluateJavascript is off.
 */
class JavascriptExecutor {

    static final String INTERFACE_NAME = "MTJsExecutor";

    private final Map<String, JavascriptCallback> callbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int nextId;

    synchronized void execute(CommonWebView webView, String script, JavascriptCallback callback) {
        String id = String.valueOf(++nextId);
        callbacks.put(id, callback);
        // Gson turns the id into a quoted JavaScript string, and the loose == null test sends both
        // null and undefined back as null.
        webView.loadUrl("javascript:" + INTERFACE_NAME + ".onResult(" + GsonProvider.getGson().toJson(id)
                + ", (function(){var v = " + script + "; return v == null ? null : String(v);})());");
    }

    @JavascriptInterface
    public void onResult(String id, String value) {
        JavascriptCallback callback;
        synchronized (this) {
            // Because the entry is removed rather than read, a second answer for the same id finds
            // nothing and is dropped.
            callback = callbacks.remove(id);
        }
        if (callback != null) {
            // Interface calls arrive off the main thread, so the callback is posted to the main
            // looper.
            mainHandler.post(() -> callback.onResult(value));
        }
    }

    synchronized void release() {
        callbacks.clear();
    }
}

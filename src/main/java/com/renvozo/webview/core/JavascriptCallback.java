package com.renvozo.webview.core;

/**
 * Receives the value a script gave back, as text.
 */
public interface JavascriptCallback {
    void onResult(String value);
}

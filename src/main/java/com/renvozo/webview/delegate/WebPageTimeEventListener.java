package com.renvozo.webview.delegate;

/**
 * Hears the timing events of a page.
 */
public interface WebPageTimeEventListener {
}

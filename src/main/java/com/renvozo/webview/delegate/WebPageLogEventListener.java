package com.renvozo.webview.delegate;

/**
 * Hears the log events of a page.
 */
public interface WebPageLogEventListener {
}

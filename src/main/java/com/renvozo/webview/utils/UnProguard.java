package com.renvozo.webview.utils;

/**
 * Marks a model that Gson fills from a page's JSON, so its field names must stay as written.
 */
public interface UnProguard {
}

package com.renvozo.webview.download;

/**
 * Told when the web view starts downloading a file the page offered.
 */
public interface DownloadApkListener {
    void onDownloadStart(String url, String mimeType);
}

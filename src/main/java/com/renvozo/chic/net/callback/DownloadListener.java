/*
 * Callbacks a download reports through: connection, percent progress, success, or an error with
 * its tag.
 */
package com.renvozo.chic.net.callback;

/**
 * 功能类. 下载回调
 */
public interface DownloadListener {
    void onSuccess();

    void onError(String errorTag, Exception e);

    void onProgress(int percent);

    void onConnected();
}

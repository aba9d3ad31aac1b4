/*
 * Download lifecycle callbacks. onProgress, onCompleted and onFailed must be implemented, while
 * onAdded, onPaused and onRemoved default to doing nothing.
 */
package com.renvozo.chic.downloader;

public interface DownloadListener {

    default void onAdded(Downloadable downloadable) {

    }

    void onProgress(Downloadable downloadable, int progress);

    default void onPaused(Downloadable downloadable) {
    }

    void onCompleted(Downloadable downloadable);

    void onFailed(Downloadable downloadable, DownloadException e);

    default void onRemoved(Downloadable downloadable) {
    }
}

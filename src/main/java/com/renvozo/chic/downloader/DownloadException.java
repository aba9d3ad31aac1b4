/*
 * Failure value handed to DownloadListener.onFailed; it is not a Throwable.
 */
package com.renvozo.chic.downloader;

public class DownloadException {

    public DownloadException(int code, String errorMsg) {
    }

}

/*
 * Queues a file a page offers with the system DownloadManager and saves it under its guessed file
 * name in the public Downloads folder. A notification shows while the download runs and after it
 * finishes. The listener hears of the start only once the request is queued.
 */
package com.renvozo.webview.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

import com.renvozo.library.util.context.holder.ContextHolder;
import com.renvozo.webview.utils.LogUtils;

/**
 * Hands a file a page offers to the system's download manager, into the public downloads.
 */
public final class ApkDownloader {

    private ApkDownloader() {
    }

    public static void download(String url, String contentDisposition, String mimetype, DownloadApkListener listener) {
        Context context = ContextHolder.getContext();
        // Only http and https urls go on. Without an application context, or with any other url,
        // the call just logs and returns, and the listener is never called.
        if (context == null || !URLUtil.isNetworkUrl(url)) {
            LogUtils.warn("ApkDownloader", "can't download " + url);
            return;
        }
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setMimeType(mimetype)
                .setTitle(fileName)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Without the download service nothing is queued and the listener is not told.
        if (manager == null) {
            return;
        }
        manager.enqueue(request);
        if (listener != null) {
            listener.onDownloadStart(url, mimetype);
        }
    }
}

/*
 * Callback that DownloadManager.notifyObserver calls with the current DownloadInfo for a key.
 */
package com.renvozo.chic.net.callback;

import com.renvozo.chic.net.download.DownloadInfo;

/**
 * 功能类 信息改变事件监听器
 */
public interface OnInfoChangedListener {
    void onInfoChanged(DownloadInfo info);
}

/*
 * Contract for an item the downloader fetches, keyed by getUniqueKey, with two separate state
 * values. getDownloadState drives isNewDownloaded, while getCommonDownloadState drives
 * isNeedToDownload and isDownloading.
 */
package com.renvozo.chic.downloader;

import com.renvozo.chic.downloader.group.GroupDownloader;

public interface Downloadable {

    String getUniqueKey();

    String getDownloadUrl();

    void setDownloadProgress(int progress);

    int getDownloadProgress();

    int getCommonDownloadState();

    int getDownloadState();

    void setDownloadState(int downloadState);

    String getAbsoluteSavePath();
    /**
     * 是不是新下载的数据
     */
    default boolean isNewDownloaded() {
        return getDownloadState() == 1;
    }

    default boolean isNeedToDownload() {
        return getCommonDownloadState() == 1;
    }

    default boolean isDownloading() {
        // When the GroupDownloader singleton reports this item as downloading, restoreState runs
        // before the common state is read. A common state of 2 or 5 counts as downloading.
        if (GroupDownloader.getInstance().isDownloading(this)) {
            GroupDownloader.getInstance().restoreState(this);
        }
        return getCommonDownloadState() == 2
                || getCommonDownloadState() == 5;
    }

    default boolean isDataValid() {
        // Validity depends only on the group downloader reporting the item completed. The item's
        // own state fields are never read here.
        if (GroupDownloader.getInstance().isCompleted(this)) {
            GroupDownloader.getInstance().restoreState(this);
            return true;
        }
        return false;
    }


    default void syncDownloadState(Downloadable downloadable) {
        setDownloadProgress(downloadable.getDownloadProgress());
        setDownloadState(downloadable.getDownloadState());
    }

    default boolean isSupportDownload() {
        return true;
    }

}

package com.renvozo.chic.downloader.group;

/**
 * GroupDownloader.startDownload calls this before a download and logs a false result.
 */
public interface Preprocessor {
    /**
     * 预处理逻辑<br>
     *
     * @return false 不继续执行下载，true 继续执行下载
     */
    boolean preprocess();
}

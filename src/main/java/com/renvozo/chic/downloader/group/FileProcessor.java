/*
 * Defines a post-download step; GroupDownloader calls process() after an entity finishes
 * downloading and treats a false return as failure.
 */
package com.renvozo.chic.downloader.group;

import com.renvozo.chic.utils.MaterialUnzipUtils;
import com.renvozo.library.util.io.FileUtils;

/**
 * 独立出来的后处理类<br>
 * <p>
 * 用于执行后处理
 * eg. 解压 等
 *
 */
public abstract class FileProcessor<T extends GroupEntity> {
    protected String mSrc;
    protected String mDst;
    protected T mBean;

    public FileProcessor() {
    }

    public FileProcessor(String src, String dst) {
        mSrc = src;
        mDst = dst;
    }

    public FileProcessor(T bean) {
        mBean = bean;
    }

    public abstract boolean process();

    /**
     * Returns false when the archive is missing, and creates the destination directory first when
     * it does not exist.
     */
    protected boolean unzip(String src, String dst) {
        if (!FileUtils.isFileExist(src)) {
            return false;
        }
        if (!FileUtils.isFileExist(dst)) {
            FileUtils.createDir(dst);
        }
        return MaterialUnzipUtils.INSTANCE.unzip(src, dst);
    }
}

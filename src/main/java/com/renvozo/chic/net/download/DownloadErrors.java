/*
 * String tags that HttpDownloader returns and passes to DownloadListener.onError to tell failure
 * kinds apart.
 */
package com.renvozo.chic.net.download;

/**
 * 功能类 下载错误码
 */
public class DownloadErrors {
    public static String ERROR = "error";//普通错误
    public static String ERROR_NET = "error_net";//网络问题
    public static String ERROR_UNWRITEABLE = "error_unwriteable";//文件不可写
    public static String ERROR_UNKNOWN = "error_unknow";
}

/*
 * Sorts the active network into integer codes and provides file-creation helpers. getNetworkType
 * asks ConnectivityManager for the active network. It returns -3 when there is none, -1 when it is
 * not connected, -5 when the extra info contains "wap", 1 for any other connected network and -4
 * when an exception is thrown. isNetworkAvailable accepts only 1 and -5 as usable. createFile uses
 * getParentPath to build missing parent directories before it creates the file, and it is
 * synchronized on the class, so only one call runs at a time.
 */
package com.renvozo.chic.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;

import java.io.File;
import java.io.IOException;

/**
 * 功能类 包含对网络检测工具方法
 */
public class NetworkUtil {

    /**
     * 检测手机可用的网络
     */
    public static boolean isNetworkAvailable(Context context) {
        int networkType = getNetworkType(context);
        // Codes -3, -1 and -4 all count as unavailable.
        return networkType == 1 || networkType == -5;
    }

    /**
     * 获取网络类型
     */
    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager cmanager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cmanager.getActiveNetworkInfo(); //是否有网络连接
            if (networkInfo == null) {
                return -3;
            } else {
                boolean isConnected = networkInfo.isConnected();
                if (!isConnected) {
                    //不可用
                    return -1;
                } else {
                    // A connected network with empty or null extra info returns 1 here, before the
                    // wap check, so toLowerCase never runs on a null value.
                    if (TextUtils.isEmpty(networkInfo.getExtraInfo())) {
                        return 1;
                    }
                    // extraInfo 中含有 wap 时视为 wap 接入
                    if (networkInfo.getExtraInfo().toLowerCase().indexOf("wap") >= 0) {
                        return -5;
                    } else {
                        return 1;
                    }
                }
            }

        } catch (Exception e) {
            Debug.l(e);
        }
        // Reached only when the try block threw, since every branch inside it returns.
        return -4;
    }

    /**
     * 创建文件，如果父目录不存在则先创建父目录
     */
    public synchronized static boolean createFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);

        if (file.exists()) {
            return true;
        } else {
            if (file.isDirectory()) {
                return file.mkdirs();
            } else {
                // The parent path keeps its trailing slash, so "/data/a/b.apk" gives "/data/a/" as
                // the directory to create.
                String parent = getParentPath(path);
                File parentFile = new File(parent);
                if (!parentFile.exists()) {
                    if (parentFile.mkdirs()) {
                        try {
                            return file.createNewFile();
                        } catch (IOException e) {
                            Debug.l(e);
                        }
                    } else {
                        return false;
                    }
                } else {
                    try {
                        return file.createNewFile();
                    } catch (IOException e) {
                        Debug.l(e);
                    }
                }
            }
        }
        // Reached when createNewFile threw an IOException.
        return false;
    }

    /**
     * 根据路径获取父目录
     */

    public static String getParentPath(String path) {
        String parent = null;
        if (!TextUtils.isEmpty(path)) {
            // Cuts just after the last slash: "/sdcard/x/y.apk" gives "/sdcard/x/", and a path
            // with no slash gives "" because lastIndexOf returns -1. A null or empty path returns
            // null.
            parent = path.substring(0, path.lastIndexOf("/") + 1);
        }
        return parent;
    }

}

/*
 * Runs an HTTP download into a file and turns the outcome into a result string.
 * downloadWithCallback registers the request under its URL so cancel can find it, and makes sure
 * the target file exists. It then hands the request and a file-writing callback to the shared
 * HttpClient and reads the flags that callback set once the call returns. The method returns
 * "success" or a DownloadErrors tag, and reports the same outcome to an optional DownloadListener.
 */
package com.renvozo.chic.net.download;

import com.renvozo.chic.net.NetworkUtil;
import com.renvozo.chic.net.callback.DownloadListener;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能类. Http下载器
 */
public class HttpDownloader {
    /**
     * Shared client, attached once inside getInstance.
     */
    private com.renvozo.grace.http.HttpClient httpClient;

    private static volatile HttpDownloader instance;
    //各个ID的下载任务
    private Map<String, com.renvozo.grace.http.HttpRequest> pendingTasks;

    private HttpDownloader() {
    }

    /**
     * Puts both timeout values and a true flag into a new b_2 config. createDefaultConfig passes
     * 20000 and 30000.
     */
    public static com.renvozo.grace.http.b_2 createRequestConfig(long timeOut, long readDataTimeOut) {
        com.renvozo.grace.http.b_2 config = new com.renvozo.grace.http.b_2();
        config.f(timeOut);
        config.g(readDataTimeOut);
        config.i(true);
        return config;
    }

    public static com.renvozo.grace.http.b_2 createDefaultConfig() {
        return createRequestConfig(20000l, 30000l);
    }

    /**
     * Creates the singleton and attaches HttpClient.getInstance() inside the lock.
     */
    public static HttpDownloader getInstance() {
        if (null == instance) {
            synchronized (HttpDownloader.class) {
                if (null == instance) {
                    instance = new HttpDownloader();
                    instance.httpClient = com.renvozo.grace.http.HttpClient.getInstance();
                }
            }
        }
        return instance;
    }


    //取出并移除任务
    private synchronized com.renvozo.grace.http.HttpRequest removeTask(String httpTaskID) {
        // pendingTasks is created lazily by putTask, so it can still be null here. Both methods
        // lock on the instance, so map access is serialized.
        if (null == pendingTasks) {
            return null;
        }
        if (pendingTasks.containsKey(httpTaskID)) {
            return pendingTasks.remove(httpTaskID);
        } else {
            return null;
        }
    }


    //加入任务队列
    private synchronized void putTask(String httpTaskID, com.renvozo.grace.http.HttpRequest task) {
        if (null == pendingTasks) {
            pendingTasks = new HashMap<String, com.renvozo.grace.http.HttpRequest>(16);
        }
        // A second download of the same URL replaces the earlier entry, so cancel then reaches
        // only the latest request.
        pendingTasks.put(httpTaskID, task);
    }

    //取消下载
    public void cancel(String taskID) {
        // Removes the entry first, then calls n on the request. An unknown or already removed ID
        // does nothing.
        com.renvozo.grace.http.HttpRequest task = removeTask(taskID);
        if (null != task) {
            task.n();
        }
    }


    /**
     * 下载
     *
     * @param httpURL  下载地址
     * @param filePath 保存地址
     */
    public String download(String httpURL, String filePath) {
        // No listener, so the outcome is seen only through the returned string; the default config
        // is used.
        return downloadWithCallback(httpURL, filePath, null, null);
    }

    public String downloadWithCallback(
            final String httpURL, final String filePath,
            final DownloadListener listener,
            com.renvozo.grace.http.b_2 config) {
        com.renvozo.grace.http.HttpRequest task = new com.renvozo.grace.http.HttpRequest();
        task.x(BaseApplication.getApplication());
        task.y(httpURL);
        // Tasks are keyed by URL alone, while stateKey combines the URL and the file path.
        putTask(httpURL, task);
        // Used only in the catch block, to record state 5 in DownloadManager.
        final String stateKey = httpURL + filePath;
        // One-element arrays let the anonymous callback store values that this method reads
        // afterwards, since captured locals must be effectively final.
        final String[] result = new String[1];
        final Exception[] error = new Exception[1];
        try {
            // createFile also returns true when the file already exists, so an existing file at
            // filePath is handed to the client as is.
            if (!NetworkUtil.createFile(filePath)) {
                if (null != listener) {
                    listener.onError(DownloadErrors.ERROR_UNWRITEABLE, null);
                }
                return DownloadErrors.ERROR_UNWRITEABLE;
            }
            httpClient.m(task, new com.renvozo.grace.http.e.a(filePath) {
                @Override
                public void m(com.renvozo.grace.http.HttpRequest clientHttpTask, int statusCode, Exception e) {
                    // Records the failure and its exception. Unless result[0] is later set to
                    // "success", the method ends with ERROR_NET and passes this exception on.
                    result[0] = DownloadErrors.ERROR;
                    error[0] = e;
                }

                @Override
                public void n(long total, long size, long currentSize) {
                    // Negative values are clamped to 0 before the percent calculation.
                    if (total < 0) {
                        total = 0;
                    }
                    if (size < 0) {
                        size = 0;
                    }
                    if (currentSize < 0) {
                        currentSize = 0;
                    }
                    // Example: total 1000, size 400, currentSize 100 gives finished 1000 - 400 +
                    // 100 = 700, so percent is 70.
                    long finished = total - size + currentSize;
                    int percent = (int) ((finished * 1.0f / total) * 100);
                    // When total is 0 the float division gives infinity or NaN, so progress is
                    // reported only while total is positive.
                    if (null != listener && total > 0) {
                        listener.onProgress(percent);
                    }
                }

                @Override
                public void o(long totalTime, long size, long currentSize) {
                    // A negative totalTime or size marks the result as an error; anything else
                    // marks success.
                    if (totalTime < 0 || size < 0) {
                        result[0] = DownloadErrors.ERROR;
                    } else {
                        result[0] = "success";
                    }
                }

                @Override
                public void p(long totalTime, long size) {
                    // The timing arguments are ignored; this only forwards to onConnected.
                    if (null != listener) {
                        listener.onConnected();
                    }
                }
            },
                    config == null ? createDefaultConfig() : config);

            // The task is removed whatever the outcome, so cancel no longer finds it.
            removeTask(httpURL);
            // Any other value, including null when no callback set it, is reported as ERROR_NET
            // together with the exception stored by m, if any.
            if ("success".equals(result[0])) {
                if (null != listener) {
                    listener.onSuccess();
                }
            } else {
                if (null != listener) {
                    listener.onError(DownloadErrors.ERROR_NET, error[0]);
                }
                return DownloadErrors.ERROR_NET;
            }
        } catch (Exception e) {
            // An exception from file creation or from the client call records state 5 under the
            // URL+path key, and DownloadManager notifies that key's observer if the state changed.
            DownloadManager.getInstance().setState(5, stateKey);

            Debug.d("httpclient", "exception: " + e.getClass().getName() + " " + e.getMessage());
            Debug.l(e);
            if (listener != null) {
                listener.onError(DownloadErrors.ERROR_UNKNOWN, e);
            }
            return DownloadErrors.ERROR_UNKNOWN;
        }
        // Reached only when result[0] is "success", so this returns "success".
        return result[0];
    }
}

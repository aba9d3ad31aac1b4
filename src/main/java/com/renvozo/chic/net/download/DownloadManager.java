/*
 * Keeps one DownloadInfo and one observer per key of any type, inside a lazily created singleton.
 * setState creates or updates the info for a key, then notifies that key's observer through
 * refreshObserver and notifyObserver. Setting an unchanged state returns early without notifying.
 * Both maps are plain HashMaps and are not locked.
 */
package com.renvozo.chic.net.download;

import com.renvozo.chic.net.callback.OnInfoChangedListener;
import com.renvozo.library.util.Debug.Debug;

import java.util.HashMap;

/**
 * 功能类. 下载状态管理类
 */
public class DownloadManager {
    private HashMap<Object, OnInfoChangedListener> observers = new HashMap<>(16);
    private HashMap<Object, DownloadInfo> states = new HashMap<>(16);

    private DownloadManager() {
    }

    /**
     * Volatile, so the double-checked lock in getInstance publishes a fully constructed instance.
     */
    private static volatile DownloadManager instance;

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    private void putInfo(DownloadInfo info, Object key) {
        states.put(key, info);
    }


    /**
     * 下载信息状态
     * 如果没有找到为null
     */
    public DownloadInfo getInfo(Object key) {
        return states.get(key);
    }


    /**
     * 通知观察者信息变化
     */
    public void notifyObserver(Object key) {
        OnInfoChangedListener observer = observers.get(key);
        if (null != observer) {
            observer.onInfoChanged(getInfo(key));
        }
    }

    /**
     * 刷新观察者信息
     */
    public void refreshObserver(Object key) {
        notifyObserver(key);
    }

    public void setState(int state, Object key) {
        Debug.d("DownloadManager", "[setState] observerId = " + key + " state=" + state);
        // Example: setState(3, "k") on a new key creates the info and notifies. A second
        // setState(3, "k") stops at the equality check without notifying, and setState(4, "k")
        // updates the info in place and notifies again.
        DownloadInfo info = states.get(key);
        if (null == info) {
            info = new DownloadInfo(state);
            putInfo(info, key);
        } else {
            if (info.state == state) {
                return;
            }
            info.state = state;
            putInfo(info, key);
        }
        refreshObserver(key);
    }


}

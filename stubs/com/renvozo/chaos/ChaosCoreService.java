// Stand-in for the maker's video dispatch SDK (chaos, not served): keeps the dispatch callbacks and statistics registered per URL.
package com.renvozo.chaos;

import com.renvozo.chaos.dispatcher.DispatchCallBack;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ChaosCoreService {
    private static final ChaosCoreService INSTANCE = new ChaosCoreService();
    private static boolean enableLog;
    private final Map<String, DispatchCallBack> callbacks = new HashMap<>();
    private final Set<String> statistics = new HashSet<>();

    public static ChaosCoreService getInstance() {
        return INSTANCE;
    }

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    public synchronized void registerDispatchCallBack(String url, DispatchCallBack callBack) {
        callbacks.put(url, callBack);
        statistics.add(url);
    }

    public synchronized void unRegisterDispatchCallBack(String url) {
        callbacks.remove(url);
    }

    public synchronized void unRegisterStatistics(String url) {
        statistics.remove(url);
    }
}

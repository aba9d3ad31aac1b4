// Stand-in for the maker's video dispatch SDK (chaos, not served): routes a data source through the cache proxy and keeps the play statistics in memory.
package com.renvozo.chaos.player;

import android.content.Context;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.renvozo.chaos.ChaosCoreService;
import com.renvozo.chaos.dispatcher.DispatchCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChaosPlayerProcessor implements CacheListener {
    private DispatchCallBack dispatchCallBack;
    private final List<CacheListener> cacheListeners = new ArrayList<>();
    private HttpProxyCacheServer server;
    private String url;
    private int decoder;
    private int bufferCount;
    private long bufferStartPercent;
    private long playedMs;
    private long seekPosition;
    private int restarts;
    private boolean preparing;
    private String lastError;

    public void setDispatchCallBack(DispatchCallBack callBack) {
        dispatchCallBack = callBack;
    }

    public void registerCacheListener(CacheListener listener) {
        cacheListeners.add(listener);
    }

    /** Registers this processor and its listeners for the source's URL and returns what the player opens. */
    public String getPlayUrl(Context context, HttpProxyCacheServer server, VideoDataSource source) {
        this.server = server;
        this.url = source.getUrl();
        if (dispatchCallBack != null) {
            ChaosCoreService.getInstance().registerDispatchCallBack(url, dispatchCallBack);
        }
        server.registerCacheListener(this, url);
        for (CacheListener listener : cacheListeners) {
            server.registerCacheListener(listener, url);
        }
        return server.getProxyUrl(url);
    }

    @Override
    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
    }

    public boolean isProxyError() {
        return server != null && server.getErrorCode(url) != 0;
    }

    public int getProxyErrorCode() {
        return server == null ? 0 : server.getErrorCode(url);
    }

    public void onPrepareAsync() {
        preparing = true;
    }

    public void onPrepared(int videoDecoder) {
        preparing = false;
        decoder = videoDecoder;
    }

    public void onBufferStart(long percent) {
        bufferCount++;
        bufferStartPercent = percent;
    }

    public void onBufferEnd() {
        bufferStartPercent = 0;
    }

    public void onSeekTo(long currentTime, long totalTime, boolean byUser) {
        seekPosition = currentTime;
    }

    public void onRestart(long duration) {
        restarts++;
        playedMs += duration;
    }

    public void onStopPlay(long currentPosition, long duration) {
        playedMs += currentPosition;
    }

    public void onError(long position, String error) {
        lastError = error;
    }
}

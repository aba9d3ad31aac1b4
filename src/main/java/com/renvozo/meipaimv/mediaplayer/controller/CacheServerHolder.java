/*
 * Carries the proxy cache server, plus a dispatch callback, that ProxyPlayer reads while setting
 * up playback. Instances are made through ProxyServerBuilder, which stores the server it is given
 * and returns that same object from build().
 */
package com.renvozo.meipaimv.mediaplayer.controller;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.renvozo.chaos.dispatcher.DispatchCallBack;

import video.proxy.ProxyCacheManager;

/**
 * 用于描述一个播放器配置选项到播放器初始化
 */
public final class CacheServerHolder {
    private HttpProxyCacheServer proxyCacheServer;
    private DispatchCallBack dispatchCallBack;

    private CacheServerHolder() {
    }

    public static class ProxyServerBuilder {
        private final CacheServerHolder config;

        public ProxyServerBuilder(HttpProxyCacheServer proxyCacheServer) {
            this.config = new CacheServerHolder();
            config.proxyCacheServer = proxyCacheServer;
        }

        public CacheServerHolder build() {
            return config;
        }
    }

    /**
     * A null server is filled from ProxyCacheManager on the first call and kept, so later calls
     * return that same instance, even when the builder was given null.
     */
    public HttpProxyCacheServer getProxyCacheServer(Context context) {
        if (proxyCacheServer == null) {
            proxyCacheServer = ProxyCacheManager.getProxy(context, -100);
        }
        return proxyCacheServer;
    }

    DispatchCallBack getDispatchCallBack() {
        return dispatchCallBack;
    }
}

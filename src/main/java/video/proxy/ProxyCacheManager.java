/*
 * Keeps one HttpProxyCacheServer per integer index, created lazily on first request and reused
 * afterwards. A builder stored for the index is used when present; otherwise a default builder
 * caching under the external cache directory is made. Creation happens under the class lock, so
 * concurrent callers asking for the same index share one server.
 */
package video.proxy;

import android.content.Context;

import androidx.collection.SparseArrayCompat;

import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;

public class ProxyCacheManager {
    /**
     * Maps each index to its server; this class only adds entries, so a cached server is returned
     * for every later call with that index.
     */
    private static final SparseArrayCompat<HttpProxyCacheServer> sServers = new SparseArrayCompat<>();
    private static final SparseArrayCompat<HttpProxyCacheServer.Builder> sBuilders = new SparseArrayCompat<>();

    public static HttpProxyCacheServer getProxy(Context context, int index) {
        HttpProxyCacheServer server;
        synchronized (ProxyCacheManager.class) {
            // The context matters only on the first call for an index; later calls return the
            // cached server whatever context is passed.
            server = sServers.get(index, null);
            if (server == null) {
                HttpProxyCacheServer.Builder builder = sBuilders.get(index, null);
                if (builder != null) {
                    server = builder.build();
                } else {
                    server = createBuilder(context).build();
                }
                sServers.put(index, server);
            }
        }
        return server;
    }

    private static HttpProxyCacheServer.Builder createBuilder(Context context) {
        // Caches into video_cache under the external cache dir, with at most 4 connections and 200
        // * 1024 * 1024 = 209715200 bytes of cache.
        return new HttpProxyCacheServer.Builder(context)
            .cacheDirectory(new File(context.getExternalCacheDir(), "video_cache"))
            .maxConnections(4)
            .maxCacheSize(200 * 1024 * 1024);
    }
}

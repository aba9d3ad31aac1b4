// Stand-in for com.danikula videocache (not served by the registries): told when a cached file grows.
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {
    default void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
    }
}

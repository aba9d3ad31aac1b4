// Stand-in for the maker's effects-utility bitmap cache: an LruCache sized by bitmap bytes.
package com.renvozo.library.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

public class ImageCache {
    private static final ImageCache INSTANCE = new ImageCache();

    private LruCache<String, Bitmap> cache;

    public static ImageCache getInstance() {
        return INSTANCE;
    }

    /** Sizes the cache at an eighth of the heap; later calls keep the first cache. */
    public synchronized void init() {
        if (cache == null) {
            cache = new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
        }
    }

    public Bitmap get(String key) {
        init();
        return key == null ? null : cache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        init();
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }
}

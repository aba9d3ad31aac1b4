/*
 * Caches MTARBubbleModel objects in an Android LruCache that holds at most 50 entries, evicting
 * the least recently used. Each get or put builds a new CacheKey from caller class, call target
 * and line, and lookups find a stored model because keys compare by value through equals and
 * hashCode.
 */
package com.renvozo.library.mtmediakit.bubble;

import android.util.LruCache;

import com.renvozo.library.mtmediakit.ar.model.MTARBubbleModel;
import com.renvozo.library.mtmediakit.utils.ObjectUtils;

public class BubbleCache {
    private static int maxSize = 50;
    private LruCache<CacheKey, MTARBubbleModel> cache;

    class CacheKey {
        public String key;
        public String group;
        public int index;

        public CacheKey(String callerClass, String callTarget, int line) {
            this.key = callerClass;
            this.group = callTarget;
            this.index = line;
        }

        @Override
        public boolean equals(Object another) {
            if (this == another) {
                return true;
            }
            // getClass rather than instanceof, so only exact CacheKey instances can be equal.
            if (null == another || CacheKey.class != another.getClass()) {
                return false;
            }

            CacheKey to = (CacheKey) another;
            return index == to.index
                    && ObjectUtils.equals(key, to.key)
                    && ObjectUtils.equals(group, to.group);
        }

        @Override
        public int hashCode() {
            // Hashes the same three fields equals compares, keeping equal keys in the same bucket.
            return ObjectUtils.hash(key, group, index);
        }
    }

    public BubbleCache() {
        cache = new LruCache<>(maxSize);
    }

    public void release() {
    }

    public MTARBubbleModel getBubbleModel(String callerClass, String callTarget, int line) {
        CacheKey key = new CacheKey(callerClass, callTarget, line);
        key.key = callerClass;
        key.group = callTarget;
        key.index = line;
        return cache.get(key);
    }

    /**
     * Replaces any model stored under an equal key and returns true after a successful put;
     * LruCache throws NullPointerException for a null model.
     */
    public boolean putBubbleModel(String callerClass, String callTarget, int line, MTARBubbleModel model) {
        CacheKey key = new CacheKey(callerClass, callTarget, line);
        key.key = callerClass;
        key.group = callTarget;
        key.index = line;
        cache.put(key, model);
        return true;
    }


}

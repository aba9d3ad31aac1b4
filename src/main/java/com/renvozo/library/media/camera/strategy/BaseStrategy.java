/*
 * Holds the primary and secondary lookup keys that every size strategy passes to its
 * configuration. It also provides the shared map search. That search returns the value of the
 * first entry whose key passes a caller-supplied matcher, otherwise the value stored under a
 * fallback key built from the map's first key.
 */
package com.renvozo.library.media.camera.strategy;

import com.renvozo.library.media.camera.strategy.config.AspectRatio;
import com.renvozo.library.media.camera.strategy.config.DefaultValues;
import com.renvozo.library.media.camera.strategy.config.ConfigKey;
import com.renvozo.library.media.camera.strategy.config.SizeConfig;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class BaseStrategy {
    private String primaryKey = DefaultValues.getTDefault();
    private String secondaryKey = DefaultValues.getSDefault();

    /**
     * Scans entries in the map's iteration order and returns the first value whose key the matcher
     * accepts. Only if no key matches does it try defaultKey. Returns null for a null or empty
     * map, or when neither step yields a non-null value.
     */
    protected <K, V> V findValue(Map<K, V> map, K defaultKey, Matcher2<K> matcher) {
        if (map != null && !map.isEmpty()) {
            for (Entry<K, V> entry : map.entrySet()) {
                if (matcher.matches(entry.getKey())) {
                    return entry.getValue();
                }
            }

            V value = map.get(defaultKey);
            if (value != null) {
                return value;
            }
        }

        return null;
    }

    /**
     * Convenience form of findValue whose fallback key is a default-size key built from the scene
     * and mode of whichever key the map's iterator yields first, so for a hash-based map that
     * choice follows the map's internal order.
     */
    protected SizeConfig findByDefaultKey(Map<AspectRatio, SizeConfig> defaultSizes, Matcher2<AspectRatio> matcher) {
        if (defaultSizes != null && !defaultSizes.isEmpty()) {
            Iterator<AspectRatio> it = defaultSizes.keySet().iterator();
            ConfigKey scene = it.next();
            return findValue(defaultSizes, AspectRatio.withDefaultSize(scene.getScene(), scene.getMode()), matcher);
        }
        return null;
    }

    public String getSecondaryKey() {
        return secondaryKey;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public interface Matcher2<T> {
        boolean matches(T object);
    }
}

// Stand-in for the effects core's plist container (not served): a plist dict (keys) or array (no keys).
package com.renvozo.core.parse;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class MteDict<T> {

    private final List<String> keys;
    private final List<T> values = new ArrayList<>();

    /** An array when keyed is false: its entries are reached by index only. */
    public MteDict(boolean keyed) {
        keys = keyed ? new ArrayList<>() : null;
    }

    void add(String key, T value) {
        if (keys != null) {
            keys.add(key);
        }
        values.add(value);
    }

    public int size() {
        return values.size();
    }

    public T objectForIndex(int index) {
        return index >= 0 && index < values.size() ? values.get(index) : null;
    }

    public T objectForKey(String key) {
        int index = keys == null ? -1 : keys.indexOf(key);
        return index < 0 ? null : values.get(index);
    }

    @SuppressWarnings("unchecked")
    public MteDict<T> dictForKey(String key) {
        Object value = objectForKey(key);
        return value instanceof MteDict ? (MteDict<T>) value : null;
    }

    public String stringValueForKey(String key) {
        Object value = objectForKey(key);
        return value == null ? null : value.toString();
    }

    public int intValueForKey(String key) {
        return (int) floatValueForKey(key);
    }

    public float floatValueForKey(String key) {
        Object value = objectForKey(key);
        if (value instanceof Boolean) {
            return (Boolean) value ? 1f : 0f;
        }
        return value == null ? 0f : Float.parseFloat(value.toString().trim());
    }

    public boolean booleanValueForKey(String key) {
        Object value = objectForKey(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && ("true".equalsIgnoreCase(value.toString().trim()) || "1".equals(value.toString().trim()));
    }

    /** A "#RRGGBB" or "#AARRGGBB" string. */
    public int colorValueForKey(String key) {
        String value = stringValueForKey(key);
        return value == null ? 0 : Color.parseColor(value.trim());
    }
}

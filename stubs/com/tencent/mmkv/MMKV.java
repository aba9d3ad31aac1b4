// Stand-in for Tencent MMKV (its native code loads only on Android): key-value files kept in memory and written under rootDir.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MMKV implements SharedPreferences, SharedPreferences.Editor {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    public interface LibLoader {
        void loadLibrary(String libName);
    }

    private static String rootDir;
    private static final Map<String, MMKV> instances = new HashMap<>();

    private final File file;
    private final HashMap<String, Object> values = new HashMap<>();

    private MMKV(File file) {
        this.file = file;
        if (file != null && file.isFile()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                values.putAll((Map<String, Object>) in.readObject());
            } catch (Exception ignored) {
                // An unreadable file starts empty, as a recovered MMKV file would.
            }
        }
    }

    /** No native library is needed here, so the loader is kept unused. */
    public static String initialize(Context context, String root, LibLoader loader) {
        rootDir = root;
        new File(root).mkdirs();
        return root;
    }

    /**
     * This and the two registrations below do nothing in this stub, whereas MMKV passes them to
     * its native logging and callback handling.
     */
    public static void setLogLevel(MMKVLogLevel level) {
    }

    public static void registerHandler(MMKVHandler handler) {
    }

    public static void registerContentChangeNotify(MMKVContentChangeNotification notification) {
    }

    public static MMKV mmkvWithID(String mmapID) {
        return mmkvWithID(mmapID, SINGLE_PROCESS_MODE);
    }

    /**
     * mode is ignored here, whereas MMKV opened with MULTI_PROCESS_MODE keeps the file in step
     * between processes.
     */
    public static synchronized MMKV mmkvWithID(String mmapID, int mode) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        MMKV mmkv = instances.get(rootDir + "/" + mmapID);
        if (mmkv == null) {
            mmkv = new MMKV(new File(rootDir, mmapID));
            instances.put(rootDir + "/" + mmapID, mmkv);
        }
        return mmkv;
    }

    public int importFromSharedPreferences(SharedPreferences preferences) {
        Map<String, ?> all = preferences.getAll();
        synchronized (this) {
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    values.put(entry.getKey(), entry.getValue());
                }
            }
            save();
        }
        return all.size();
    }

    private void save() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(values);
        } catch (Exception ignored) {
            // The values stay in memory for this process.
        }
    }

    private synchronized Object get(String key, Object defValue) {
        Object value = values.get(key);
        return value == null ? defValue : value;
    }

    private synchronized MMKV put(String key, Object value) {
        values.put(key, value);
        save();
        return this;
    }

    /**
     * Unlike MMKV, which throws UnsupportedOperationException from getAll and offers allKeys
     * instead, this stub returns a copy of every value.
     */
    @Override public synchronized Map<String, ?> getAll() { return new HashMap<>(values); }
    @Override public String getString(String key, String defValue) { return (String) get(key, defValue); }
    @Override public Set<String> getStringSet(String key, Set<String> defValues) { return (Set<String>) get(key, defValues); }
    /**
     * These getters cast the stored object, so a key stored as another type throws
     * ClassCastException here, whereas MMKV decodes the stored bytes as the type asked for.
     */
    @Override public int getInt(String key, int defValue) { return (Integer) get(key, defValue); }
    @Override public long getLong(String key, long defValue) { return (Long) get(key, defValue); }
    @Override public float getFloat(String key, float defValue) { return (Float) get(key, defValue); }
    @Override public boolean getBoolean(String key, boolean defValue) { return (Boolean) get(key, defValue); }
    @Override public synchronized boolean contains(String key) { return values.containsKey(key); }
    @Override public Editor edit() { return this; }
    @Override public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        throw new UnsupportedOperationException("Not implement in MMKV");
    }
    @Override public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        throw new UnsupportedOperationException("Not implement in MMKV");
    }

    @Override public Editor putString(String key, String value) {
        return value == null ? remove(key) : put(key, value);
    }
    @Override public Editor putStringSet(String key, Set<String> values) { return put(key, values); }
    @Override public Editor putInt(String key, int value) { return put(key, value); }
    @Override public Editor putLong(String key, long value) { return put(key, value); }
    @Override public Editor putFloat(String key, float value) { return put(key, value); }
    @Override public Editor putBoolean(String key, boolean value) { return put(key, value); }
    @Override public synchronized Editor remove(String key) { values.remove(key); save(); return this; }
    @Override public synchronized Editor clear() { values.clear(); save(); return this; }
    @Override public boolean commit() { return true; }
    @Override public void apply() { }
}

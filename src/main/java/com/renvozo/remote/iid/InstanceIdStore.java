/*
 * Returns a per-install ID, read from the default SharedPreferences on first use and kept in
 * cachedId afterwards. If nothing is stored under the key, a new ID is generated under the lock,
 * written back, and cached. Later calls then return that same value.
 */
package com.renvozo.remote.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * 远程配置服务的实例 ID 存储。
 * <p>
 * ID 由随机 UUID 经 BASE 64 编码生成，保存在默认 SharedPreferences 中。
 */
public final class InstanceIdStore {

    private final Object lock = new Object();
    private final Context context;

    private String cachedId = null;

    InstanceIdStore(Context context) {
        this.context = context;
    }

    private static String generateId() {
        return Base64.encodeToString(toBytes(UUID.randomUUID()), 11);
    }

    /**
     * Lays out the UUID as 16 bytes: the 8 most significant bytes first, then the 8 least
     * significant, each long in ByteBuffer's default big-endian order.
     */
    private static byte[] toBytes(UUID uuid) {
        final byte[] bytes = new byte[16];
        final ByteBuffer buffer = ByteBuffer.wrap(bytes);
        buffer.putLong(uuid.getMostSignificantBits());
        buffer.putLong(uuid.getLeastSignificantBits());
        return bytes;
    }

    /**
     * 获取 ID。
     */
    public String getId() {
        if (cachedId == null) {
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            final String storedId = preferences.getString("meituRemote", null);
            if (storedId != null) {
                cachedId = storedId;
            }
            if (cachedId == null) {
                synchronized (lock) {
                    // Checked again under the lock so that two threads that both found no stored
                    // ID do not each generate and save a different one.
                    if (cachedId == null) {
                        final String id = generateId();
                        // apply() writes to disk in the background and reports no failure, so
                        // cachedId is set without waiting for the write.
                        preferences.edit().putString("meituRemote", id).apply();
                        cachedId = id;
                    }
                }
            }
        }
        return cachedId;
    }

}

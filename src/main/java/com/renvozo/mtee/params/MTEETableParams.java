/*
 * Keeps a map from name to typed table parameter that mirrors a list of parameters held by native
 * code. load asks native code for three parallel arrays of names, type codes and native addresses,
 * then rebuilds the map. Entries whose name and type match are reused, new ones are created from
 * the type code, and each is loaded. setNativeInstance only rebinds or drops existing entries,
 * while sync pushes each entry's values to native code. Calls that need native code do nothing
 * when nativeInstance is 0.
 */
package com.renvozo.mtee.params;

import com.renvozo.mtee.params.table.MTEETableParamBase;
import com.renvozo.mtee.params.table.MTEETableParamUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MTEETableParams extends MTEEBaseParams {

    public final HashMap<String, MTEETableParamBase> tableParams;


    // for cache
    private final HashMap<String, MTEETableParamBase> tableParamsCache;
    private String[] paramKeyCache = new String[0];
    private int[] paramTypeCache = new int[0];
    private long[] paramInstanceCache = new long[0];
    /**
     * A single Object[3] reused on every fetch; slots 0 to 2 carry the key, type and instance
     * arrays to native code and back.
     */
    private final Object[] paramJniGetCache = new Object[3];

    public MTEETableParams() {
        tableParams = new HashMap<>();

        tableParamsCache = new HashMap<>();
    }

    /**
     * Each entry is cloned through its copy constructor, and the clones keep the source entries'
     * native addresses.
     */
    public MTEETableParams(MTEETableParams src) {
        super(src);

        tableParams = new HashMap<>();

        tableParamsCache = new HashMap<>();

        for (Map.Entry<String, MTEETableParamBase> entry : src.tableParams.entrySet()) {
            tableParams.put(entry.getKey(), entry.getValue().clone());
        }
    }

    private native void native_getParams(long nativeInstance, Object[] arrays);

    /**
     * The current arrays are handed over and then read back, because native code may store larger
     * or new arrays in the slots. The three results are parallel: index i of each describes the
     * same parameter.
     */
    private void getParamsFromNative() {
        paramJniGetCache[0] = paramKeyCache;
        paramJniGetCache[1] = paramTypeCache;
        paramJniGetCache[2] = paramInstanceCache;
        native_getParams(nativeInstance, paramJniGetCache);
        paramKeyCache = (String[]) paramJniGetCache[0];
        paramTypeCache = (int[]) paramJniGetCache[1];
        paramInstanceCache = (long[]) paramJniGetCache[2];
    }

    @Override
    protected void load() {
        super.load();

        if (nativeInstance == 0L) {
            return;
        }

        getParamsFromNative();

        final String[] keyArray = paramKeyCache;
        final int[] typeArray = paramTypeCache;
        final long[] instanceArray = paramInstanceCache;

        MTEETableParamBase param;
        // The new map is built off to the side and swapped in at the end, so names no longer
        // reported by native code disappear.
        tableParamsCache.clear();
        for (int i = 0; i < keyArray.length; ++i) {
            final String key = keyArray[i];
            final int type = typeArray[i];
            final long instance = instanceArray[i];

            param = tableParams.get(key);
            // If a name now reports a different type code, for example slider 1 becoming color 2,
            // a new object of the right class replaces the old one instead of being reused.
            if (param == null || param.type != type) {
                param = MTEETableParamUtil.createByTypeAndInstance(type, instance);
            }

            // createByTypeAndInstance returns null for an unknown type code, and such parameters
            // are left out of the map.
            if (param == null) {
                continue;
            }

            MTEETableParamUtil.setNativeInstance(param, instance);

            MTEETableParamUtil.load(param);
            tableParamsCache.put(key, param);
        }


        tableParams.clear();
        tableParams.putAll(tableParamsCache);
    }

    /**
     * Unlike load, this never adds entries or refreshes values. Existing names are matched against
     * the native key list by a linear search and rebound to the new address, and names not found
     * are removed.
     */
    @Override
    protected void setNativeInstance(long nativeInstance) {
        this.nativeInstance = nativeInstance;

        if (nativeInstance == 0L) {
            tableParams.clear();
            return;
        }

        getParamsFromNative();

        final String[] keyArray = paramKeyCache;
        final long[] instanceArray = paramInstanceCache;

        final Iterator<String> iterator = tableParams.keySet().iterator();
        String key;
        boolean exists;
        while (iterator.hasNext()) {
            key = iterator.next();

            exists = false;
            for (int i = 0; i < keyArray.length; ++i) {
                if (key.equals(keyArray[i])) {
                    exists = true;

                    final long instance = instanceArray[i];
                    MTEETableParamUtil.setNativeInstance(tableParams.get(key), instance);
                    break;
                }
            }

            if (!exists) {
                // Removing through the iterator avoids a ConcurrentModificationException while
                // walking the key set.
                iterator.remove();
            }
        }
    }

    /**
     * Values go out in map iteration order, which HashMap does not define.
     */
    @Override
    protected void sync() {
        super.sync();
        if (nativeInstance == 0L) {
            return;
        }

        for (MTEETableParamBase param : tableParams.values()) {
            MTEETableParamUtil.sync(param);
        }
    }

    /**
     * Old entries are discarded; new clones share the source's native addresses.
     */
    protected void copyFrom(MTEETableParams src) {
        super.copyFrom(src);

        tableParams.clear();
        for (Map.Entry<String, MTEETableParamBase> entry : src.tableParams.entrySet()) {
            tableParams.put(entry.getKey(), entry.getValue().clone());
        }
    }
}

package com.renvozo.remote.components;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the registrars named in meta-data: each key "com.renvozo.remote.components:CLASS" with the
 * value "com.renvozo.remote.components.ComponentRegistrar" names a registrar class.
 */
public final class ComponentDiscovery {
    private static final String TAG = "ComponentDiscovery";
    private static final String PREFIX = "com.renvozo.remote.components:";

    private final Bundle metaData;

    private ComponentDiscovery(Bundle metaData) {
        this.metaData = metaData;
    }

    /**
     * Reads the given meta-data; null throws, so the caller may fall back to the service.
     */
    public static ComponentDiscovery forMetaData(Context context, Bundle metaData) {
        Preconditions.checkNotNull(metaData, "No registrar meta-data.");
        return new ComponentDiscovery(metaData);
    }

    /**
     * Reads the meta-data of the given service's manifest entry; a missing entry finds nothing.
     */
    public static ComponentDiscovery forService(Context context, Class<? extends Service> service) {
        Bundle metaData = null;
        try {
            ServiceInfo info = context.getPackageManager().getServiceInfo(
                    new ComponentName(context, service), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, service + " has no service entry in the manifest.");
        }
        return new ComponentDiscovery(metaData == null ? new Bundle() : metaData);
    }

    /**
     * Instantiates each named registrar; one that can't be loaded is logged and skipped.
     */
    public List<ComponentRegistrar> discover() {
        List<ComponentRegistrar> registrars = new ArrayList<>();
        for (String key : metaData.keySet()) {
            if (!key.startsWith(PREFIX)
                    || !ComponentRegistrar.class.getName().equals(String.valueOf(metaData.get(key)))) {
                continue;
            }
            String name = key.substring(PREFIX.length());
            try {
                Class<?> type = Class.forName(name);
                if (ComponentRegistrar.class.isAssignableFrom(type)) {
                    registrars.add((ComponentRegistrar) type.getDeclaredConstructor().newInstance());
                } else {
                    Log.w(TAG, name + " is not a ComponentRegistrar.");
                }
            } catch (ReflectiveOperationException e) {
                Log.w(TAG, "Could not load registrar " + name, e);
            }
        }
        return registrars;
    }
}

package com.renvozo.remote.componets;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The application's own meta-data, the first place registrars are looked up.
 */
public final class RegistrarMetaData {
    private RegistrarMetaData() {
    }

    /**
     * Null when the application's meta-data names no registrar, so the discovery service is asked instead.
     */
    public static Bundle fromApplication(Context context) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        if (info.metaData != null) {
            for (String key : info.metaData.keySet()) {
                if (key.startsWith("com.renvozo.remote.components:")) {
                    return info.metaData;
                }
            }
        }
        return null;
    }
}

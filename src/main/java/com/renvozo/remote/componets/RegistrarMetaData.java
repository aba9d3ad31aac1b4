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
     * Null when the application entry has no meta-data.
     */
    public static Bundle fromApplication(Context context) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        return info.metaData;
    }
}

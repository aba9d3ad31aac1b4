// Stand-in for the maker's channel/config SDK (not served): the channel comes from the manifest's "channel" meta-data.
package com.renvozo.library.eva;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class EvaHelper {

    private EvaHelper() {
    }

    public static void init(Context context) {
    }

    /** The channel the build was packed for, or null when the manifest names none. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("channel");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

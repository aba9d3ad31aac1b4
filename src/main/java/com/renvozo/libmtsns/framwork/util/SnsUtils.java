package com.renvozo.libmtsns.framwork.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * App and file helpers of the platforms.
 */
public final class SnsUtils {
    private SnsUtils() {
    }

    /**
     * 1 when the app is installed and enabled, 0 when installed but disabled, -1 when missing.
     */
    public static int getAppInstallState(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0).enabled ? 1 : 0;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * A content URI through the given file provider authority, or a plain file URI without one.
     */
    public static Uri getFileUri(Context context, String authority, File file) {
        if (TextUtils.isEmpty(authority)) {
            return Uri.fromFile(file);
        }
        return FileProvider.getUriForFile(context, authority, file);
    }
}

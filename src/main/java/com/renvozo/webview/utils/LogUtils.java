/*
 * Sends the library's log calls to android.util.Log only while CommonWebView.isWriteLog() is true.
 * It also holds small static helpers for the web view, none sharing any state: a user-agent suffix
 * built from the package, version name, soft id and a language tag such as getLanguage returns; a
 * video thumbnail written to a temp image; a guess whether a download is an APK; a permission
 * check; and the app's label.
 */
package com.renvozo.webview.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.core.FileCacheManager;

import java.io.FileOutputStream;

import java.util.Locale;

/**
 * Logging of the web view library, written only when CommonWebView.setWriteLog is on, and the
 * small environment helpers the web view asks for (user agent, language, permissions, app name).
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void debug(String tag, String msg) {
        // String.valueOf writes a null message as the text "null".
        if (CommonWebView.isWriteLog()) Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        if (CommonWebView.isWriteLog()) Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        if (CommonWebView.isWriteLog()) Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        if (CommonWebView.isWriteLog()) Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable t) {
        if (CommonWebView.isWriteLog()) Log.e(tag, String.valueOf(msg), t);
    }

    /**
     * The part the app adds to the core's user agent: its package, version, soft id and language.
     */
    public static String getUserAgent(Context context, String language) {
        // Stays empty when the package lookup throws; a null versionName shows as "null" in the
        // result.
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception ignored) {
        }
        // Package com.example.app, version 2.1.0, soft id 12 and language en give
        // (com.example.app/2.1.0; softId/12; lang/en) after the fixed prefix.
        return "MTWebView/4.9.5 (" + context.getPackageName() + "/" + version + "; softId/"
                + CommonWebView.getSoftId() + "; lang/" + language + ")";
    }

    /**
     * Language tag of the default locale, e.g. zh-Hans, zh-Hant or en.
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // Chinese is split by script. Country CN or script Hans gives zh-Hans, and any other
        // Chinese locale, such as zh_TW, zh_HK or a bare zh, gives zh-Hant.
        if ("zh".equals(language)) {
            String country = locale.getCountry();
            return "CN".equalsIgnoreCase(country) || "Hans".equals(locale.getScript()) ? "zh-Hans" : "zh-Hant";
        }
        // Other languages return only the language code, so en_US gives en.
        return language;
    }

    /**
     * A frame of the video saved as a picture among the web view's temp files; null when the
     * video gives none.
     */
    public static String createVideoThumbnail(CommonWebView webView, String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // With no time given, the retriever picks the frame itself.
            Bitmap frame = retriever.getFrameAtTime();
            if (frame == null) {
                return null;
            }
            String path = FileCacheManager.INSTANCE.createImagePath(webView, "jpg");
            try (FileOutputStream out = new FileOutputStream(path)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            return path;
        } catch (Exception e) {
            error("LogUtils", "no thumbnail of " + videoPath, e);
            return null;
        } finally {
            try {
                // release() may throw, and that is swallowed so it cannot replace the path or null
                // being returned.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Checks the MIME type first, then any .apk in Content-Disposition, then whether the url's
     * path with the query cut off ends in .apk; a url ending /app.apk?v=2 counts.
     */
    public static boolean isApkFile(String url, String contentDisposition, String mimetype) {
        if ("application/vnd.android.package-archive".equalsIgnoreCase(mimetype)) return true;
        if (!TextUtils.isEmpty(contentDisposition) && contentDisposition.toLowerCase(Locale.ROOT).contains(".apk")) {
            return true;
        }
        if (TextUtils.isEmpty(url)) return false;
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) path = path.substring(0, q);
        return path.toLowerCase(Locale.ROOT).endsWith(".apk");
    }

    public static boolean hasPermission(Context context, String permission) {
        // A null context counts as not granted.
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }
}

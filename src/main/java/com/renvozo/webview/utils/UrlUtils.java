package com.renvozo.webview.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.util.context.holder.ContextHolder;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.core.FileCacheManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Local H5 packages: a module's zip in the app's assets is unpacked once into the H5 folder, and
 * its pages load from there.
 */
public final class UrlUtils {

    public static final int MODULAR_UNCOMPRESS_ZIPPING = 1003;
    public static final int MODULAR_UNCOMPRESS_SUCCESS = 1004;
    public static final int MODULAR_UNCOMPRESS_FAILED = 1005;

    private static final String DONE_MARK = ".unpacked";

    public interface StatusListener {
        void onWebViewModularUncompressStatusChange(int status, boolean firstTime);
    }

    private UrlUtils() {
    }

    /**
     * The folder local H5 modules unpack into.
     */
    public static File getH5Dir() {
        String path = CommonWebView.getWebH5Config().getH5Path();
        if (TextUtils.isEmpty(path)) {
            Context context = ContextHolder.getContext();
            path = new File(context.getFilesDir(), "webH5").getPath();
        }
        return new File(path);
    }

    /**
     * Where the page at path of the module lies once unpacked.
     */
    public static String getModularPath(String module, String path) {
        return new File(new File(getH5Dir(), module), path).getPath();
    }

    /**
     * Makes sure the module is unpacked from the asset zip at zipAssetPath, telling the listener
     * ZIPPING, then SUCCESS (firstTime when it was unpacked now) or FAILED.
     */
    public static void checkUrl(String module, String zipAssetPath, StatusListener listener) {
        File moduleDir = new File(getH5Dir(), module);
        if (new File(moduleDir, DONE_MARK).exists()) {
            listener.onWebViewModularUncompressStatusChange(MODULAR_UNCOMPRESS_SUCCESS, false);
            return;
        }
        listener.onWebViewModularUncompressStatusChange(MODULAR_UNCOMPRESS_ZIPPING, true);
        new Thread(() -> {
            boolean ok;
            synchronized (UrlUtils.class) {
                ok = new File(moduleDir, DONE_MARK).exists() || unzipAsset(zipAssetPath, moduleDir);
            }
            listener.onWebViewModularUncompressStatusChange(ok ? MODULAR_UNCOMPRESS_SUCCESS : MODULAR_UNCOMPRESS_FAILED, true);
        }, "h5-unzip").start();
    }

    /**
     * Opens the url in the app that views it (the browser); nothing for an empty url.
     */
    public static void openInBrowser(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            LogUtils.warn("UrlUtils", "no app opens " + url);
        }
    }

    /**
     * Copies what the uri holds into a temp file of the web view; its path, or null.
     */
    public static String getSavePath(Context context, Uri uri) {
        String name = FileNameGenerator.generate(uri.toString());
        String path = FileCacheManager.INSTANCE.getTempPath(false, name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(path)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return path;
        } catch (Exception e) {
            LogUtils.error("UrlUtils", "copy " + uri + " failed", e);
            return null;
        }
    }

    /**
     * The file a uri stands for: its path for a file uri, the media store's path for a content
     * uri that has one, else null.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equals(uri.getScheme())) {
            return null;
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            LogUtils.warn("UrlUtils", "no path for " + uri);
        }
        return null;
    }

    private static boolean unzipAsset(String zipAssetPath, File dir) {
        Context context = ContextHolder.getContext();
        try (InputStream in = context.getAssets().open(zipAssetPath); ZipInputStream zip = new ZipInputStream(in)) {
            String root = dir.getCanonicalPath() + File.separator;
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = zip.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
            new File(dir, DONE_MARK).createNewFile();
            return true;
        } catch (Exception e) {
            LogUtils.error("UrlUtils", "unzip " + zipAssetPath + " failed", e);
            return false;
        }
    }
}

/*
 * Measures how much storage the app uses and reports app, data and cache sizes plus per-directory
 * sizes to a callback. queryStorage can limit queries to one per interval using a timestamp kept
 * in preferences. It collects directory sizes first, then picks the StorageStatsManager route on
 * Android O and later, or on older versions a reflective getPackageSizeInfo call routed through a
 * redirect join point. Errors during setup and the synchronous query go to onFailure.
 */
package com.renvozo.library.appcia.diskspace.usage;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.RemoteException;
import android.os.storage.StorageManager;

import com.renvozo.chic.aspect.TelephonyAspect;
import com.renvozo.library.appcia.base.log.AppciaLog;
import com.renvozo.library.appcia.base.utils.AppciaPreferences;
import com.renvozo.library.appcia.base.utils.DirSizeUtils;
import com.renvozo.library.mtajx.runtime.MethodInfo;
import com.renvozo.library.mtajx.runtime.RedirectJoinPoint;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.UUID;

public final class StorageSizer {
    // 两次查询之间的最小间隔
    private static final long QUERY_TIME_INTERVAL = 43200L * 1000L;

    private static boolean shouldRefresh(Context context) {
        // The stored value is cast to Long, so a value of any other type throws; queryStorage
        // catches that and reports it.
        long lastRefreshTime = (Long) AppciaPreferences.getInstance(context).get("ssdlt", 0L);
        // Both times are milliseconds, so the interval is twelve hours. A missing "ssdlt" entry reads
        // as 0, so the first check passes.
        return System.currentTimeMillis() - lastRefreshTime >= QUERY_TIME_INTERVAL;
    }

    public interface SizeCallback {
        /**
         * The same directory map from DirSizeUtils goes to every success call.
         */
        void onSizeResult(long appSize, long dataSize, long cacheSize, HashMap<String, Long> dirSize);

        void onFailure(Exception e);
    }

    /**
     * 查询应用的存储空间，needSave 为 true 时仅在超过查询间隔后才查询
     */
    public static void queryStorage(Context context, SizeCallback callback, boolean needSave) {
        try {
            // With needSave false, the interval is ignored and the query always runs.
            if (needSave && !shouldRefresh(context)) {
                return;
            }
            if (needSave) {
                // The timestamp is saved before querying, so a failed query still starts a new
                // interval.
                AppciaPreferences.getInstance(context).put("ssdlt", System.currentTimeMillis());
            }
            HashMap<String, Long> dirs = DirSizeUtils.collectDirSizes(context);

            // Below Android O the legacy reflective path is used; otherwise StorageStatsManager is
            // used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                queryPackageSizeLegacy(context, callback, dirs);
            } else {
                queryStatsApi26(context, callback, dirs);
            }


        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(e);
            }
        }

    }

    private static void queryStatsApi26(Context context, SizeCallback callback, HashMap<String, Long> dirs) throws IOException, PackageManager.NameNotFoundException {
        String packageName = context.getPackageName();
        StorageStatsManager storageStatsManager = (StorageStatsManager) context
                .getSystemService(Context.STORAGE_STATS_SERVICE);
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

        File dataDir = context.getDataDir();
        // Builds the package directory beside the data directory; if it is missing, the method
        // returns without calling the callback.
        File file = new File(dataDir.getParent(), packageName);
        if (!file.exists()) {
            return;
        }
        // Stats are read for the volume holding that directory and for the app's uid.
        UUID volumeUuid = storageManager.getUuidForPath(file);
        int uid = context.getPackageManager().getApplicationInfo(packageName, 128).uid;
        StorageStats storageStats = storageStatsManager.queryStatsForUid(volumeUuid, uid);
        // A null result is reported as a NullPointerException through onFailure.
        if (storageStats != null) {
            if (callback != null) {
                callback.onSizeResult(storageStats.getAppBytes(), storageStats.getDataBytes(), storageStats.getCacheBytes(), dirs);
            }
        } else {
            if (callback != null) {
                callback.onFailure(new NullPointerException("storageStats is null!"));
            }
        }
    }

    /**
     * Looks up getPackageSizeInfo by reflection and calls it with an observer. Sizes arrive later
     * through onGetStatsCompleted, not before this method returns.
     */
    private static void queryPackageSizeLegacy(final Context context, final SizeCallback callback, final HashMap<String, Long> dirs)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        try {
            String packageName = context.getPackageName();
            Method getPackageSizeInfo = PackageManager.class.getMethod("getPackageSizeInfo", String.class,
                    IPackageStatsObserver.class);
            PackageManager packageManager = context.getPackageManager();
            Object[] invokeArgs = {packageName,
                    new IPackageStatsObserver.Stub() {
                        @Override
                        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                            AppciaLog.log("API", null, "success=%b", succeeded);
                            if (callback != null) {
                                // The succeeded flag is only logged; code, data and cache sizes
                                // are passed on as reported.
                                callback.onSizeResult(pStats.codeSize, pStats.dataSize, pStats.cacheSize, dirs);
                            }
                        }
                    }};
            // Method.invoke 经由 mtajx 的重定向切点执行
            MethodInfo methodInfo = new MethodInfo(new Object[]{packageManager, invokeArgs}, "invoke",
                    new Class[]{Object.class, Object[].class}, Object.class, false, true, false);
            // The Method object is the target of the redirected invoke, and the receiver and
            // argument array travel in the args.
            methodInfo.setThat(getPackageSizeInfo);
            methodInfo.setCallerClass(StorageSizer.class);
            methodInfo.setTag("com.renvozo.library.appcia.diskspace.packsize");
            methodInfo.setMethodName("invoke");
            methodInfo.setDescriptor("(Ljava/lang/Object;[Ljava/lang/Object;)Ljava/lang/Object;");
            methodInfo.setTargetClass(Method.class);
            // Starts the join point, which runs the reflective call through its redirect.
            new PackageSizeInvokeJoinPoint(methodInfo).invoke();
        } catch (Throwable throwable) {
            // Rethrows the original throwable unchanged; the RuntimeException return type only
            // lets the throw statement compile.
            throw sneakyThrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any Throwable, checked or not, escapes without
        // wrapping.
        throw (T) thrown;
    }

    public static class PackageSizeInvokeJoinPoint extends RedirectJoinPoint {
        public PackageSizeInvokeJoinPoint(MethodInfo methodInfo) {
            super(methodInfo);
        }

        @Override
        public Object proceed() throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
            Object[] args = getArgs();
            // args[0] is the PackageManager receiver and args[1] is the argument array built in
            // queryPackageSizeLegacy.
            Object receiver = args[0];
            Object[] methodArgs = (Object[]) args[1];
            return ((Method) getThat()).invoke(receiver, methodArgs);
        }

        @Override
        public Object redirect() throws Throwable {
            // Hands this join point to TelephonyAspect.aroundMethodInvoke and returns whatever it
            // returns.
            return TelephonyAspect.aroundMethodInvoke(this);
        }
    }
}

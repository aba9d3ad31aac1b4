/*
 * Exposes process-wide settings of a native effect engine as static methods, each of which first
 * makes sure the native libraries are loaded. Loading happens once under a lock. With a Context it
 * hands that Context to two JNI layers, loads "MTFilterKernel" and "mtee" through ReLinker, and
 * pushes the app's AssetManager to native code. Without one it falls back to System.loadLibrary.
 * The Context is found lazily by reflection on a base application class, with the Method.invoke
 * call routed through an InvokeStub join point. getDebugFilePath looks for a debug file first near
 * the external data directory and then in assets, and caches what it finds.
 */
package com.renvozo.mtee;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;

import com.getkeepsafe.relinker.ReLinker;
import com.renvozo.chic.aspect.TelephonyAspect;
import com.renvozo.core.MTRtEffectConfigJNI;
import com.renvozo.library.mtajx.runtime.MethodInfo;
import com.renvozo.library.mtajx.runtime.RedirectJoinPoint;
import com.renvozo.mtlab.arkernelinterface.ARKernelInterfaceNativeBasicClass;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelGlobalInterfaceJNI;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MTEEGlobalSetting {

    private static final String DEBUG_FILE_NAME = "mtlabee_dfh.bin";


    /**
     * Set only after every load step has succeeded inside the lock. If a load throws, it stays
     * false and the next call tries again.
     */
    private static boolean sIsLoadedLibrary;
    private static final Object sSyncLock = new Object();

    private static Context sContext;
    private static AssetManager sAssetManager;

    /**
     * Null means the assets have not been probed yet; after the first probe, true or false is kept
     * for the life of the process.
     */
    private static Boolean sAssetHasDebugFile;
    /**
     * Computed once, the first time a Context is available, and never recomputed afterwards.
     */
    private static File sExternalDebugSearchFile;


    private static void loadLibrary() {
        if (!sIsLoadedLibrary) {
            synchronized (sSyncLock) {
                // Checked again inside the lock so that threads which were waiting on sSyncLock do
                // not repeat the load.
                if (!sIsLoadedLibrary) {
                    Context context = MTEEGlobalSetting.getContext();
                    if (context != null) {
                        ARKernelGlobalInterfaceJNI.setContext(context);
                        MTRtEffectConfigJNI.ndkInit(context);
                    } else {
                        // Without a Context, the ARKernel class's own loader is used in place of
                        // the two JNI context setups.
                        ARKernelInterfaceNativeBasicClass.tryLoadLibrary();
                    }
                    loadLibrary(context, "MTFilterKernel");
                    loadLibrary(context, "mtee");
                    if (context != null) {
                        // Without a Context, sAssetManager stays null, which later makes
                        // getDebugFilePath skip the asset lookup.
                        updateAssetManager(context, true);
                    }
                    sIsLoadedLibrary = true;
                }
            }
        }
    }

    /**
     * ReLinker needs a Context; otherwise the plain System.loadLibrary path is used.
     */
    private static void loadLibrary(Context context, String libraryName) {
        if (context != null)
            ReLinker.loadLibrary(context, libraryName);
        else {
            System.loadLibrary(libraryName);
        }
    }

    /**
     * 尝试加载库（仅在首次调用时加载）
     *
     */
    public static void tryLoadLibrary() {
        loadLibrary();
    }

    /**
     * 设置 Context
     *
     * @param context Context
     */
    public static void setContext(final Context context) {
        // Calling getApplicationContext on a null context throws NullPointerException. Only the
        // application Context is kept.
        sContext = context.getApplicationContext();
        // Once the libraries are loaded, native code gets the new AssetManager with isLoad false.
        // Before that, loadLibrary passes it later with true.
        if (sIsLoadedLibrary) {
            updateAssetManager(sContext, false);
        }
    }

    private native static void native_setAssetManager(final AssetManager assetManager, final boolean isLoad);

    /**
     * 更新AssetManager对象
     *
     * @param context Context
     * @param isLoad  初次Load的时候调用
     */
    private static void updateAssetManager(final Context context, final boolean isLoad) {
        final AssetManager assetManager = context.getAssets();

        native_setAssetManager(assetManager, isLoad);

        sAssetManager = assetManager;
    }

    /**
     * 获取设置 AssetManager 对象
     *
     * @return AssetManager
     */
    public static AssetManager getAssetManager() {
        // Returns the context's current assets, not the cached sAssetManager. It may trigger the
        // reflective Context lookup.
        final Context context = getContext();
        return context != null ? context.getAssets() : null;
    }

    /**
     * 获取设置 Context 对象
     *
     * @return Context
     */
    private static Context getContext() {
        try {
            // The lookup runs only while no Context is stored. Any failure is swallowed, so the
            // method returns null and tries again on the next call.
            if (sContext == null) {
                try {
                    final Class<?> baseApplicationClass = Class.forName("com.renvozo.library.application.BaseApplication");
                    final Method method = baseApplicationClass.getMethod("getApplication");
                    // 反射调用经由 mtajx 运行时转发
                    MethodInfo methodInfo = new MethodInfo(new Object[]{null, new Object[0]}, "invoke", new Class[]{Object.class, Object[].class}, Object.class, false, true, false);
                    // Describes a call to Method.invoke(Object, Object[]) with a null receiver and
                    // no arguments, which fits a static no-argument getApplication. setThat makes
                    // the Method the target.
                    methodInfo.setThat(method);
                    methodInfo.setCallerClass(MTEEGlobalSetting.class);
                    methodInfo.setCallerPackage("com.renvozo.mtee");
                    methodInfo.setMethodName("invoke");
                    methodInfo.setMethodDescriptor("(Ljava/lang/Object;[Ljava/lang/Object;)Ljava/lang/Object;");
                    methodInfo.setThatClass(Method.class);
                    final Application application = (Application) new InvokeStub(methodInfo).invoke();
                    if (application != null) {
                        sContext = application.getApplicationContext();
                    }
                } catch (Exception ignored) {
                }
            }
            return sContext;
        } catch (Throwable throwable) {
            // sneakyThrow rethrows the original Throwable unchanged and unchecked. Writing it as a
            // throw satisfies the compiler, because the call never returns normally.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * 设置多个数据文件所在的路径
     *
     * @param directory           目录路径
     * @param arEffectKernelFlags 标志值
     */
    private native static void native_setDirectory(final String directory, final int arEffectKernelFlags);

    public static void setDirectory(final String directory, final int arEffectKernelFlags) {
        // Native methods are only bound once their library is loaded, so each public wrapper in
        // this class loads first and then calls into native code.
        tryLoadLibrary();
        native_setDirectory(directory, arEffectKernelFlags);
    }

    /**
     * 获取调试文件目录
     *
     * @return 没有可用或者不需要调试时返回null, 否则返回文件目录
     */
    public static String getDebugFilePath() {
        String debugFilePath = null;

        //优先使用非应用数据目录的调试文件
        if (sExternalDebugSearchFile == null) {
            final Context context = MTEEGlobalSetting.getContext();
            if (context != null) {
                File externalDataDirectory = context.getExternalFilesDir(null);
                final String packageName = context.getPackageName();
                // Walks up from the app's external files directory to the folder named after the
                // package. For example, .../Android/data/<pkg>/files becomes
                // .../Android/data/<pkg>. If no ancestor matches, or there is no external
                // directory, the result is null and the file resolves to the bare name relative to
                // the working directory.
                while (externalDataDirectory != null && !packageName.equals(externalDataDirectory.getName())) {
                    externalDataDirectory = externalDataDirectory.getParentFile();
                }
                sExternalDebugSearchFile = new File(externalDataDirectory, DEBUG_FILE_NAME);
            }
        }

        if (sExternalDebugSearchFile != null
                && sExternalDebugSearchFile.exists()) {
            debugFilePath = sExternalDebugSearchFile.getAbsolutePath();
        }

        // Assets are probed only when no external file exists and an AssetManager has been cached
        // by a load that had a Context.
        if (debugFilePath == null && sAssetManager != null) {
            //没找到外置调试文件，则需要判断Asset目录是否存在
            //如果Asset目录有调试文件，需要使用asset目录
            if (sAssetHasDebugFile == null) {
                try {
                    // Opening and closing the stream only tests whether the asset exists; any
                    // exception counts as absent.
                    InputStream is = sAssetManager.open(DEBUG_FILE_NAME);
                    is.close();
                } catch (Exception e) {
                    sAssetHasDebugFile = false;
                    // A missing asset returns null right away and is cached as false, so later
                    // calls skip the probe.
                    return debugFilePath;
                }
                sAssetHasDebugFile = true;
            }

            if (sAssetHasDebugFile) {
                // An asset hit returns the bare asset name, whereas an external hit returns an
                // absolute path.
                debugFilePath = DEBUG_FILE_NAME;
            }

        }

        return debugFilePath;
    }

    /**
     * 设置日志显示的级别
     *
     * @param logLevel log等级
     */
    private native static void native_setInternalLogLevel(final int logLevel);

    public static void setInternalLogLevel(final int logLevel) {
        tryLoadLibrary();
        native_setInternalLogLevel(logLevel);
    }


    /**
     * 启动声音服务
     *
     * @return true: 正常启动。false：启动失败
     */
    private native static boolean native_startSoundService();

    /**
     * Starting, stopping, pausing and querying the sound service all pass straight to native code
     * after the load check.
     */
    public static boolean startSoundService() {
        tryLoadLibrary();
        return native_startSoundService();
    }

    /**
     * 停止声音服务
     */

    private native static void native_stopSoundService();

    public static void stopSoundService() {
        tryLoadLibrary();
        native_stopSoundService();
    }

    /**
     * 设置是否暂停声音服务
     *
     * @param pause 是否暂停
     */
    private native static void native_pauseSoundService(final boolean pause);

    public static void pauseSoundService(final boolean pause) {
        tryLoadLibrary();
        native_pauseSoundService(pause);
    }

    /**
     * 声音服务是否已停止
     */

    private native static boolean native_isStoppedSoundService();

    public static boolean isStoppedSoundService() {
        tryLoadLibrary();
        return native_isStoppedSoundService();
    }

    /**
     * 设置设备平台
     *
     * @param platform :平台编号
     */
    private native static void nativeSetDevicePlatform(final int platform);

    /**
     * The platform number and the grade type that follows are passed to native code unchanged.
     */
    public static void setDevicePlatform(final int platform) {
        tryLoadLibrary();

        nativeSetDevicePlatform(platform);
    }

    /**
     * 设置设备等级分类
     *
     * @param type 设备分类等级
     */
    private native static void nativeSetDeviceGradeType(final int type);

    public static void setDeviceGradeType(final int type) {
        tryLoadLibrary();

        nativeSetDeviceGradeType(type);
    }


    /**
     * 获取库的版本号
     */
    private native static String native_getCurrentVersion();

    public static String getCurrentVersion() {
        tryLoadLibrary();
        return native_getCurrentVersion();
    }

    /**
     * 获取字体簇名称
     *
     * @param fontFamilyName 字体簇名称
     */
    private native static String native_getFontFamily(final String fontFamilyName);

    /**
     * Font family lookup and registration delegate to native code, which keeps the registered
     * fonts.
     */
    public static String getFontFamily(final String fontFamilyName) {
        tryLoadLibrary();
        return native_getFontFamily(fontFamilyName);
    }

    /**
     * 注册字体簇
     *
     * @param fontFamilyName 字体簇名称
     * @param fontName       需要注册的指定字体簇中字体的名称
     */
    private native static void native_registerFont(final String fontFamilyName, final String fontName);

    public static void registerFont(final String fontFamilyName, final String fontName) {
        tryLoadLibrary();
        native_registerFont(fontFamilyName, fontName);
    }

    /**
     * 取消注册字体簇内的字体
     *
     * @param fontFamilyName 字体簇名称
     */
    private native static void native_unregisterFont(final String fontFamilyName);

    public static void unregisterFont(final String fontFamilyName) {
        tryLoadLibrary();
        native_unregisterFont(fontFamilyName);
    }

    /**
     * 注册加粗字体簇
     *
     * @param oldFontFamilyName 原先的字体簇名称
     * @param newFontFamilyName 新的字体簇名称
     */
    private native static void native_registerBoldFontFamily(final String oldFontFamilyName, final String newFontFamilyName);

    public static void registerBoldFontFamily(final String oldFontFamilyName, final String newFontFamilyName) {
        tryLoadLibrary();
        native_registerBoldFontFamily(oldFontFamilyName, newFontFamilyName);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased at runtime, so the original exception propagates even
        // if it is a checked one.
        throw (T) thrown;
    }

    public static class InvokeStub extends RedirectJoinPoint {

        public InvokeStub(MethodInfo aMethodInfo) {
            super(aMethodInfo);
        }

        @Override
        public Object proceed() throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
            // Arguments follow the MethodInfo array built in getContext, [receiver, argument
            // array], so obj is null and args2 is empty there.
            Object[] args = getArgs();
            Object obj = args[0];
            Object[] args2 = (Object[]) (args[1]);
            return ((Method) getThat()).invoke(obj, args2);
        }

        @Override
        public Object redirect() throws Throwable {
            // The join point is handed to TelephonyAspect.aroundTelephony, and whatever that
            // returns becomes the result of the intercepted invoke.
            return TelephonyAspect.aroundTelephony(this);
        }
    }

}

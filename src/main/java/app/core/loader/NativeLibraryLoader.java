/*
 * Loads native libraries by name, through ReLinker once init has stored a Context and through
 * System.loadLibrary otherwise; setDebugLogging decides whether ReLinker's messages go to Logcat.
 */
package app.core.loader;

import android.content.Context;
import android.util.Log;

import com.getkeepsafe.relinker.ReLinker;

public class NativeLibraryLoader {
    private static final String TAG = "a";
    private static Context appContext;
    private static boolean debugLogging;

    public static void setDebugLogging(boolean debugLogging) {
        NativeLibraryLoader.debugLogging = debugLogging;
    }

    /**
     * Order matters: init must run first for ReLinker to be used, and a null Context passed to
     * init also falls back to System.loadLibrary.
     */
    public static void loadLibrary(String libraryName) {
        if (appContext != null) {
            if (NativeLibraryLoader.debugLogging) {
                ReLinker.log(new ReLinker.Logger() {
                    @Override
                    public void log(String s) {
                        Log.d(TAG, s);
                    }
                }).loadLibrary(appContext, libraryName);
            } else {
                ReLinker.loadLibrary(appContext, libraryName);
            }
        } else {
            System.loadLibrary(libraryName);
        }
    }

    public static void init(Context context) {
        appContext = context;
    }
}

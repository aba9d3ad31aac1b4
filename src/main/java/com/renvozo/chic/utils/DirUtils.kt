/*
 * Supplies app-specific external storage paths and whether the device uses scoped storage,
 * resolving each public value once on first access.
 */
package com.renvozo.chic.utils

import android.os.Build
import android.os.Environment
import com.renvozo.library.application.BaseApplication

class DirUtils {

    companion object {
        @JvmStatic
        val isScoped: Boolean by lazy {
            // True on Android 11 (API 30) and later.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
        }

        /**
         * These fallback paths are built eagerly when the companion is first touched, so the
         * application instance must already be available then.
         */
        private val externalStorageRoot = Environment.getExternalStorageDirectory().absolutePath

        private val cacheDataPath = externalStorageRoot +
                "/Android/data/" + BaseApplication.getApplication().packageName + "/cache"

        private val filesDataPath = externalStorageRoot +
                "/Android/data/" + BaseApplication.getApplication().packageName + "/files"

        private val packageDataPath = externalStorageRoot +
                "/Android/data/" + BaseApplication.getApplication().packageName

        @JvmStatic
        val externalCachePath: String by lazy {
            // Prefers the context's external cache dir and falls back to the built path when that
            // returns null.
            BaseApplication.getApplication().externalCacheDir?.absolutePath ?: cacheDataPath
        }

        @JvmStatic
        val externalPath: String by lazy {
            // Always the built package directory; no context lookup is made.
            packageDataPath
        }

        val externalFilesPath: String by lazy {
            BaseApplication.getApplication().getExternalFilesDir(null)?.absolutePath
                ?: filesDataPath
        }

        fun isScopedStorage(): Boolean = isScoped
    }
}

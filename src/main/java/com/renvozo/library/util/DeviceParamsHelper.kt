/*
 * Reports whether external storage is mounted read-write or read-only; the state is read once on
 * first access and cached afterwards.
 */
package com.renvozo.library.util

import android.os.Environment

object DeviceParamsHelper {

    private val storageReadable: Lazy<Boolean> = lazy {
        val state = Environment.getExternalStorageState()
        state == Environment.MEDIA_MOUNTED || state == Environment.MEDIA_MOUNTED_READ_ONLY
    }

    @JvmStatic
    val isStorageReadable: Boolean
        get() = storageReadable.value

}

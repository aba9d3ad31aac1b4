package com.renvozo.library.sign

import android.content.Context
import com.renvozo.library.httpsign.algorithm.NativeSign

/**
 * Hands the signer the application's package once per process; later calls do nothing.
 */
object SignInitializer {
    @Volatile
    private var initialized = false

    fun initialize(context: Context) {
        if (initialized) return
        synchronized(this) {
            if (!initialized) {
                NativeSign.send(0, 100, context.packageName)
                initialized = true
            }
        }
    }
}

// Stand-in for the native security SDK: there is no native library to load; it keeps the context.
// It decodes nothing: a key is handed back as given.
package com.renvozo.secret

import android.content.Context

object MtSecret {
    var context: Context? = null
        private set

    @JvmStatic
    fun setApplicationContext(context: Context) {
        this.context = context.applicationContext
    }

    @JvmStatic
    fun loadMtSecretLibrary(context: Context) {
        setApplicationContext(context)
    }

    @JvmStatic
    fun ToolMtEncode(key: String, flag: Boolean): String = key
}

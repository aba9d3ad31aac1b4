package com.renvozo.webview.protocol

import com.renvozo.library.util.context.holder.ContextHolder

/**
 * The app's version, as the answers to a page report it.
 */
object AppInfoHelper {

    @JvmStatic
    fun getAppVersion(): String {
        val context = ContextHolder.getContext() ?: return ""
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}

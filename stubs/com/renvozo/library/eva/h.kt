// Stand-in for the channel/build-info SDK: reads the channel and build number from the app's
// manifest meta-data ("channel", "build_number") and key=value config files.
package com.renvozo.library.eva

import android.content.Context
import android.content.pm.PackageManager
import java.io.File
import java.util.Properties

object h {

    class Values(private val properties: Properties) {
        fun a(key: String): String? = properties.getProperty(key)
    }

    class BuildInfo(private val number: String?) {
        fun a(): String? = number
    }

    private fun metaData(context: Context?, key: String): String? = try {
        context?.packageManager?.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            ?.metaData?.get(key)?.toString()
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun a(file: File, defaults: Properties?): Values =
        Values(Properties(defaults).apply { file.inputStream().use { load(it) } })

    @JvmStatic
    fun b(context: Context?): BuildInfo = BuildInfo(metaData(context, "build_number"))

    @JvmStatic
    fun d(context: Context?): String? = metaData(context, "channel")
}

// Stand-in for the channel/build-info SDK: reads the channel and build number from the app's
// manifest meta-data ("channel", "build_number") and the debug config file (<resources> of string and bool items).
package com.renvozo.library.eva

import android.content.Context
import android.content.pm.PackageManager
import java.io.File
import java.util.Properties
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element

object h {

    class Values(private val properties: Properties) {
        fun a(key: String): String? = properties.getProperty(key)

        fun getBoolean(key: String, defValue: Boolean): Boolean =
            properties.getProperty(key)?.toBoolean() ?: defValue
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

    /** Reads the items of a resources file: each <string> or <bool> element's name and text. */
    @JvmStatic
    fun a(file: File, defaults: Properties?): Values {
        val properties = Properties(defaults)
        val items = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
            .documentElement.childNodes
        for (i in 0 until items.length) {
            val item = items.item(i) as? Element ?: continue
            properties.setProperty(item.getAttribute("name"), item.textContent)
        }
        return Values(properties)
    }

    @JvmStatic
    fun b(context: Context?): BuildInfo = BuildInfo(metaData(context, "build_number"))

    @JvmStatic
    fun d(context: Context?): String? = metaData(context, "channel")
}

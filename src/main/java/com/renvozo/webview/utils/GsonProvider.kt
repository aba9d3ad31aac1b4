package com.renvozo.webview.utils

import com.google.gson.Gson

/**
 * The one Gson of the web view library.
 */
object GsonProvider {

    private val gson = Gson()

    @JvmStatic
    fun getGson(): Gson = gson

    /**
     * Throws on text that is no JSON of the class.
     */
    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T = gson.fromJson(json, clazz)
}

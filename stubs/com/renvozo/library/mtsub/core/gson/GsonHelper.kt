// Stand-in for the billing SDK's JSON reader.
package com.renvozo.library.mtsub.core.gson

import com.google.gson.Gson

object GsonHelper {
    private val gson = Gson()

    fun <T> fromJson(json: String?, cls: Class<T>): T? = gson.fromJson(json, cls)

    fun toJson(any: Any?): String = gson.toJson(any)
}

/*
 * Holds one stored key-value entry with scope, timing and author fields, mapped to JSON by Gson
 * through the @SerializedName keys.
 */
package com.renvozo.webview.core

import com.google.gson.annotations.SerializedName
import com.renvozo.webview.utils.UnProguard

class LocalStorage : UnProguard {

    @SerializedName("scope")
    var scope: String? = null

    @SerializedName("key")
    var key: String? = null

    @SerializedName("value")
    var value: String = ""

    /**
     * Defaults to 30*24*3600 = 2,592,000, the number of seconds in 30 days.
     */
    @SerializedName("age")
    var age: Int = 30 * 24 * 3600

    @SerializedName("expiredDate")
    var expiredDate: Long = 0

    @SerializedName("createdDate")
    var createdDate: Long = System.currentTimeMillis()

    @SerializedName("updatedDate")
    var updatedDate: Long = System.currentTimeMillis()

    @SerializedName("updateBy")
    var updateBy: String = ""

}

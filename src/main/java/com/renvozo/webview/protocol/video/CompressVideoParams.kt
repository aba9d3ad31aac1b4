/*
 * Holds the JSON parameters of a video-compression request, which Gson fills while keeping the
 * defaults below for any absent keys.
 */
package com.renvozo.webview.protocol.video

import com.google.gson.annotations.SerializedName
import com.renvozo.webview.utils.UnProguard

class CompressVideoParams : UnProguard {

    /**
     * These are the named quality levels, but quality itself is nullable and is not checked
     * against them here.
     */
    companion object {
        const val LOW = "low"
        const val MEDIUM = "medium"
        const val HIGH = "high"
    }

    @SerializedName("src")
    var src: String = ""
    @SerializedName("quality")
    var quality: String? = null
    @SerializedName("bitrate")
    var bitrate: Long = 0
    @SerializedName("fps")
    var fps: Float = 30f
    @SerializedName("resolution")
    var resolution: Float = 1f
}

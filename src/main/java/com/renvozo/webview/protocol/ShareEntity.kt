/*
 * Holds the data a web page sends to start a share, filled by Gson from the page's JSON and passed
 * between Android components as a Parcelable. Only the eight fields from type through extraBizData
 * go through the parcel. writeToParcel and the parcel constructor must keep them in the same
 * order. isShareH5 and isShareImage derive the kind of share from type.
 */
package com.renvozo.webview.protocol

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.constants.ShareChannel
import com.renvozo.webview.utils.UnProguard

/**
 * H5唤起客户端的分享协议数据模型
 */
class ShareEntity() : UnProguard, Parcelable {

    // 分享渠道配置 见ShareChannel
    @SerializedName("supportedChannels")
    var supportedChannels: List<ShareChannel>? = null

    /**
     * The match on type is exact and case-sensitive: "Link" and "Photo" set one of the two flags,
     * and any other value leaves both false.
     */
    @SerializedName("type")
    internal var type: String = "Link" // 分享类型,  Link/Photo

    @SerializedName("title")
    var title = ""

    @SerializedName("description")
    var description = ""

    @SerializedName("images")
    var images: ArrayList<String> = ArrayList()

    // H5的Link，即跳转的地址
    @SerializedName("link")
    var link: String = ""

    @SerializedName("forwardData")
    var forwardData: String = ""

    @SerializedName("previewEntry")
    var previewEntry: Boolean = false

    @SerializedName("extraBizData")
    var extraBizData: String = ""

    val isShareH5: Boolean
        get() = type == "Link"

    val isShareImage: Boolean
        get() = type == "Photo"

    /**
     * Reads must mirror the order in writeToParcel, and a null string read back becomes an empty
     * string.
     */
    constructor(parcel: Parcel) : this() {
        type = parcel.readString().orEmpty()
        title = parcel.readString().orEmpty()
        description = parcel.readString().orEmpty()
        // readStringList fills an existing list, so a fresh one is made before reading.
        images = ArrayList()
        parcel.readStringList(images)
        link = parcel.readString().orEmpty()
        forwardData = parcel.readString().orEmpty()
        // previewEntry is read back as true only for the value 1.
        previewEntry = parcel.readInt() == 1
        extraBizData = parcel.readString().orEmpty()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeStringList(images)
        parcel.writeString(link)
        parcel.writeString(forwardData)
        parcel.writeInt(if (previewEntry) 1 else 0)
        parcel.writeString(extraBizData)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks for
     * when it rebuilds the object from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<ShareEntity> {
        override fun createFromParcel(parcel: Parcel): ShareEntity {
            return ShareEntity(parcel)
        }

        override fun newArray(size: Int): Array<ShareEntity?> {
            return arrayOfNulls(size)
        }
    }
}

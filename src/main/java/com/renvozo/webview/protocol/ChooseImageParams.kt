/*
 * Holds the image-picker options parsed from the page's JSON, with defaults for any missing key,
 * and works out the selection limits from count and countRange.
 */
package com.renvozo.webview.protocol

import com.google.gson.annotations.SerializedName
import com.renvozo.webview.utils.UnProguard

/**
 * {"count":10}
 */
class ChooseImageParams : UnProguard {

    @SerializedName("count")
    private var count = 1

    @SerializedName("sizeType")
    internal var sizeType = "original" //是否压缩，原图还是压缩图

    @SerializedName("sourceType")
    internal var sourceType = arrayOf("album", "camera")

    @SerializedName("sameSelected")
    var sameSelected = false //是否允许选择相同图片

    @SerializedName("countRange")
    internal var countRange = arrayOf(1, 1)

    // 是否展示底部相机相册和取消的顶部提示
    @SerializedName("showUploadTips")
    var showUploadTips = false

    /**
     * 记录业务方的bizData数据，返回是会原样带回
     */
    @SerializedName("extraBizData")
    var extraBizData = ""

    /**
     * 最大数量
     */
    fun getMaxCount(): Int {
        // The larger of countRange's upper bound and count wins: {"count":10} with the default
        // countRange [1,1] gives 10, and countRange [1,5] with the default count 1 gives 5.
        return countRange[1].coerceAtLeast(count)
    }

    /**
     * 最小数量
     */
    fun getMinCount(): Int {
        // Only countRange sets the minimum; count is not considered, so the default gives 1.
        return countRange[0]
    }

}

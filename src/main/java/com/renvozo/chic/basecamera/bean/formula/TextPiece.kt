/*
 * Holds one styled text element, with Gson mapping each snake_case JSON key onto a property, and
 * links it to the shared bubble and download handling. Its bubble type is resolved by
 * BubbleTyped.BubbleTypeUtil, and a downloaded configuration path is written back into fontPath.
 */
package com.renvozo.chic.basecamera.bean.formula

import com.google.gson.annotations.SerializedName
import com.renvozo.chic.data.bean.BaseBean

data class TextPiece (
        @SerializedName("text")
        var text: String?,
        @SerializedName("text_color")
        var text_color: String?,
        @SerializedName("font_id")
        var font_id: String,
        @SerializedName("font_name")
        var font_name: String?,
        @SerializedName("text_alpha")
        var text_alpha: Float = 1f,
        @SerializedName("text_alignment")
        var text_alignment: Int,
        @SerializedName("is_vertical")
        var is_vertical: Boolean,
        @SerializedName("is_bold")
        var is_bold: Boolean,
        @SerializedName("show_shadow")
        var show_shadow: Boolean,
        @SerializedName("shadow_color")
        var shadow_color: String?,
        @SerializedName("stroke_width")
        var stroke_width: Float,
        @SerializedName("stroke_color")
        var stroke_color: String?,
        @SerializedName("show_pinyin")
        var show_pinyin: Boolean = false,
        @SerializedName("text_backgroundcolor")
        var text_background_color: String? = null,
        @SerializedName("show_text_color_background")
        var show_text_color_background: Boolean = false,
        var fontPath: String?
):BaseBean(), BubbleTyped {

    override fun getBubbleType(): Int {
        return BubbleTyped.BubbleTypeUtil.resolveBubbleType(this)
    }

    /**
     * Returns the fixed download type 4 for every text piece, whatever its field values.
     */
    override fun getDownloadType(): Int {
        return 4
    }

    /**
     * Overwrites any fontPath already present, including one read from JSON, with the given path.
     */
    override fun setDownloadConfigPath(configPath: String) {
        fontPath = configPath
    }
}

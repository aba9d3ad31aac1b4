/*
 * Holds a sticker's center, zoom and view scale, alpha, rotation, horizontal flip and text pieces,
 * named in JSON by the SerializedName keys.
 */
package com.renvozo.chic.basecamera.bean.formula

import com.google.gson.annotations.SerializedName
import com.renvozo.chic.data.bean.BaseBean

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor and Gson keeps these
 * defaults for absent keys.
 */
data class StickerViewInfo(@SerializedName("center_x") var centerX: Float = 0.5f,
                           @SerializedName("center_y") var centerY: Float = 0.5f,
                           @SerializedName("zoom_scale") var zoom_scale: Float = 1.0f,
                           @SerializedName("scale") var view_scale: Float = 1.0f,
                           @SerializedName("alpha") var alpha: Float = 1.0f,
                           @SerializedName("rotate") var rotate: Float = 0.0f,
                           @SerializedName("is_horizontalflip") var horizontalflip: Boolean = false,
                           @SerializedName("text_pieces") var text_pieces: ArrayList<TextPiece> = ArrayList()
                           ) : BaseBean()

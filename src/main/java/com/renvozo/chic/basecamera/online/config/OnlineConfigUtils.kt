/*
 * Derives camera UI sizes, crop and scale modes, aspect ratios and album import limits from a
 * BaseCameraConfig, turning coded integers into platform or library values. Most functions accept
 * a null config and return a fixed default; the rest read nested layout settings and need a
 * config. Dimensions held in the config are dp and are converted to pixels here; the top-item
 * helpers also branch on whether the display is full-screen.
 */
package com.renvozo.chic.basecamera.online.config

import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.glide.transformation.BottomCropTransformation
import com.renvozo.chic.utils.convertFloatToPx
import com.renvozo.chic.utils.convertIntToPx
import com.renvozo.chic.utils.DisplayUtils
import com.renvozo.library.media.camera.common.AspectRatio
import com.renvozo.library.util.Debug.Debug
import com.renvozo.library.util.display.DimenUtils
import com.renvozo.meipaimv.mediaplayer.scale.ScaleType

/**
 * Returns album item width and height in px: the configured size minus insets 0 and 2 for width
 * and insets 1 and 3 for height, e.g. sizes [60, 60] with insets [4, 2, 4, 2] give 52 x 56 dp
 * before conversion.
 */
fun getItemSize(config: BaseCameraConfig?): Pair<Int, Int> {
    if (config == null) {
        val itemSize = 46f.convertFloatToPx()
        return itemSize to itemSize
    }

    val albumConfig = config.camera.layoutConfig.bottomItem.album
    val sizes = albumConfig.getSizes()
    val insets = albumConfig.maskInsets

    // Any other sizes or insets length falls back to the same 46 dp square used for a null config.
    return if (sizes.size == 2 && insets.size == 4) {
        val w = sizes[0] - insets[0] - insets[2]
        val h = sizes[1] - insets[1] - insets[3]
        DimenUtils.dpToPx(w.toFloat()) to DimenUtils.dpToPx(h.toFloat())
    } else {
        DimenUtils.dpToPx(46f) to DimenUtils.dpToPx(46f)
    }
}

fun getItemSpacing(config: BaseCameraConfig): Int =
    config.camera.layoutConfig.bottomItem.minBottomHeight.convertIntToPx()

fun getGroupSpacing(config: BaseCameraConfig): Int =
    DimenUtils.dpToPx(config.camera.layoutConfig.camera.bottomExtra.toFloat())

/**
 * bgCropType 1 center-crops; 0 and any unknown value use the bottom-crop transformation.
 */
fun getImageTransformation(config: BaseCameraConfig): BitmapTransformation =
    when (config.bgCropType) {
        0 -> BottomCropTransformation()
        1 -> CenterCrop()
        else -> BottomCropTransformation()
    }

/**
 * Loop modes 1 and 2 pass through unchanged; a null config or any other mode yields 0.
 */
fun getTransformType(config: BaseCameraConfig?): Int {
    return when (config?.detailVideoLoopMode) {
        1 -> 1
        2 -> 2
        else -> 0
    }
}

/**
 * Starts from 5:4, which is kept when ratioType matches no branch below.
 */
fun getAspectRatio(config: BaseCameraConfig): AspectRatio {
    var r = AspectRatio("[AspectRatio 5:4]", 5.0f, 4.0f)

    // Video themes may take their ratio from the app switches; otherwise the config's ratio type applies
    if (AppSwitches.isNetEnvironmentEnabled() && isVideoTheme(config)) {
        // Only switch values 1 to 3 return here; any other value falls through to the ratioType
        // mapping.
        when (AppSwitches.videoThemeRatio) {
            1 -> {
                return AspectRatio("[AspectRatio 1:1]", 1.0f, 1.0f)
            }

            2 -> {
                return AspectRatio("[AspectRatio 8:7]", 8.0f, 7.0f)
            }

            3 -> {
                return AspectRatio("[AspectRatio 9:16]", 9.0f, 16.0f)
            }
        }
    }
    when (config.ratioType) {
        1 -> {
            r = AspectRatio("[AspectRatio 4:3]", 4.0f, 3.0f)
        }

        2 -> {
            r = AspectRatio("[AspectRatio 1:1]", 1.0f, 1.0f)
        }

        3 -> {
            r = AspectRatio("[AspectRatio 16:9]", 16.0f, 9.0f)
        }

        4 -> {
            r = AspectRatio("[AspectRatio 39:18]", 39.0f, 18.0f)
        }

        5 -> {
            r = AspectRatio("[AspectRatio 3:2]", 3.0f, 2.0f)
        }

        6 -> {
            r = AspectRatio("[AspectRatio 5:4]", 5.0f, 4.0f)
        }

        7 -> {
            r = AspectRatio("[AspectRatio 345:302]", 345.0f, 302.0f)
        }

        8 -> {
            r = AspectRatio("[AspectRatio 6:4]", 6.0f, 4.0f)
        }

        9 -> {
            r = AspectRatio("[AspectRatio 8:7]", 8.0f, 7.0f)
        }

        10 -> {
            r = AspectRatio("[AspectRatio 9:16]", 9.0f, 16.0f)
        }
    }

    return r
}

/**
 * Falls back to 6 when the config or its effect settings are null, the same default FilterConfig
 * uses.
 */
fun getFilterOrder(config: BaseCameraConfig?) = config?.effect?.filterOrder ?: 6

fun getColumnCount(config: BaseCameraConfig?) =
    config?.importCount ?: 9

fun getImportLimit(config: BaseCameraConfig?): Int =
    config?.importLimit ?: 0

/**
 * Maps importLimit to a media type code: 0 gives 2, 1 gives 1, 2 gives 0, and null or any other
 * value gives 2.
 */
fun getImportMediaType(config: BaseCameraConfig?): Int {
    return when (config?.importLimit) {
        0 -> 2
        1 -> 1
        2 -> 0
        else -> 2
    }
}

fun getImportMakeUpAlpha(config: BaseCameraConfig?) =
    config?.effect?.importMakeUpAlpha ?: -1

fun getImportVideoMaxDuration(config: BaseCameraConfig?) =
    config?.importVideoMaxDuration ?: 0

fun getMinImportCount(config: BaseCameraConfig?): Int {
    return config?.minImportCount ?: 1
}

/**
 * Detail and preview scale types share one mapping: 1 center-crops, while 0, null or unknown fit
 * centered; the ScaleType functions further down mirror these for the media player.
 */
fun getImageViewScaleType(config: BaseCameraConfig?) = when (config?.albumDetailScaleType) {
    0 -> ImageView.ScaleType.FIT_CENTER
    1 -> ImageView.ScaleType.CENTER_CROP
    else -> ImageView.ScaleType.FIT_CENTER
}

fun getImageViewPreviewScaleType(config: BaseCameraConfig?) =
    when (config?.albumContentScaleType) {
        0 -> ImageView.ScaleType.FIT_CENTER
        1 -> ImageView.ScaleType.CENTER_CROP
        else -> ImageView.ScaleType.FIT_CENTER
    }

/**
 * Uses the bottom margin for the current screen type when it is set, otherwise that screen type's
 * base margin, in px.
 */
fun getTopItemMargin(config: BaseCameraConfig): Int {
    return if (DisplayUtils.isFullDisplayScreen()) {
        config.camera.layoutConfig.topItem.bottomMarginFull?.let { it.convertIntToPx() }
            ?: config.camera.layoutConfig.topItem.marginFull.convertIntToPx()
    } else {
        config.camera.layoutConfig.topItem.bottomMarginNormal?.let { it.convertIntToPx() }
            ?: config.camera.layoutConfig.topItem.marginNormal.convertIntToPx()
    }
}

fun getTopItemBaseMargin(config: BaseCameraConfig): Int {
    return DimenUtils.dpToPx(
        if (DisplayUtils.isFullDisplayScreen()) {
            config.camera.layoutConfig.topItem.marginFull
        } else {
            config.camera.layoutConfig.topItem.marginNormal
        }.toFloat()
    )
}

/**
 * Sums base margin, top margin and size entry 1 of the top item in px, raised to at least
 * minTopHeight; e.g. base 10, margin 10 and size 24 give 44 dp, lifted to 50 if minTopHeight is
 * 50.
 */
fun getTopItemMinHeight(config: BaseCameraConfig): Int {
    if (AppSwitches.isNetEnvironmentFlag()) {
        Debug.d("OnlineConfig", "getTopItemTopMinHeight topMargin=${getTopItemBaseMargin(config)} iconHeight=${DimenUtils.dpToPx(config.camera.layoutConfig.topItem.getSize(1).toFloat())} minHeight=${getTopItemBaseMargin(config) * 2 + DimenUtils.dpToPx(config.camera.layoutConfig.topItem.getSize(1).toFloat())}")
    }

    return (getTopItemBaseMargin(config) + getTopItemMargin(config) + DimenUtils.dpToPx(config.camera.layoutConfig.topItem.getSize(1).toFloat())).coerceAtLeast(
        config.camera.layoutConfig.topItem.minTopHeight.convertIntToPx()
    )
}

fun getMediaScaleType(config: BaseCameraConfig?) = when (config?.albumDetailScaleType) {
    0 -> ScaleType.FIT_CENTER
    1 -> ScaleType.CENTER_CROP
    else -> ScaleType.FIT_CENTER
}

fun getMediaPreviewScaleType(config: BaseCameraConfig?) =
    when (config?.albumContentScaleType) {
        0 -> ScaleType.FIT_CENTER
        1 -> ScaleType.CENTER_CROP
        else -> ScaleType.FIT_CENTER
    }

/**
 * List videos autoplay unless a config turns it off.
 */
fun isAutoPlayListVideo(config: BaseCameraConfig?) = config?.isAutoPlayListVideo ?: true

fun isClickToRecord(config: BaseCameraConfig) = config.isClickToRecord

fun isNeedDefocus(config: BaseCameraConfig?) = config?.effect?.isNeedDefocus ?: false

fun isNeedRemoveSpots(config: BaseCameraConfig?) = config?.effect?.isNeedRemoveSpots ?: false

fun isVideoTheme(config: BaseCameraConfig?): Boolean {
    if (config == null) return false
    return config.isVideoTheme
}

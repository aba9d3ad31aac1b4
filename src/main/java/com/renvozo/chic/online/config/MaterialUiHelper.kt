/*
 * Answers per-material UI questions for the online camera by testing the material id against
 * LocalShopMaterialHelper's family predicates and otherwise deferring to the online config. The
 * functions are independent and keep no state. A matching family yields a hard-coded value or
 * resource, and any other id falls through to the corresponding extension or helper on
 * BaseCameraConfig. CameraConfigFactory's default generator calls several of them while building
 * its layout and button configs. Two of them take views and apply a colour or icon to them
 * directly.
 */
package com.renvozo.chic.online.config

import android.widget.ImageView
import android.widget.TextView
import com.renvozo.chic.basecamera.online.config.BaseCameraConfig
import com.renvozo.chic.basecamera.online.config.bindRecordTipLabel
import com.renvozo.chic.basecamera.online.config.getCameraBoxMargin
import com.renvozo.chic.basecamera.online.config.getModeTabSelectColor
import com.renvozo.chic.basecamera.online.config.getImageViewPreviewScaleType
import com.renvozo.chic.basecamera.online.config.getDefaultTabPos
import com.renvozo.chic.basecamera.online.config.getMediaPreviewScaleType
import com.renvozo.chic.data.LocalShopMaterialHelper
import com.renvozo.chic.online.R
import com.renvozo.chic.utils.convertFloatToPx
import com.renvozo.chic.utils.DisplayUtils
import com.renvozo.library.util.res.ResourceUtils
import com.renvozo.meipaimv.mediaplayer.scale.ScaleType

object MaterialUiHelper {
    /**
     * SmartSeries, MoonFilm and YamaMook materials always get false; every other material follows
     * isForceVertical.
     */
    fun select(id: String, onlineConfig: BaseCameraConfig): Boolean {
        return if (LocalShopMaterialHelper.isSmartSeries(id)
            || LocalShopMaterialHelper.isMoonFilm(id)
            || LocalShopMaterialHelper.isYamaMook(id)) {
            false
        } else {
            onlineConfig.isForceVertical
        }
    }

    /**
     * Returns nothing and instead binds the record tip label. MoonFilm materials pass color_424242
     * as an override, and all other materials pass null in its place.
     */
    fun getTextColor(id: String, onlineConfig: BaseCameraConfig, tv: TextView?) {
        onlineConfig.bindRecordTipLabel(
            tv,
            if (LocalShopMaterialHelper.isMoonFilm(id)) ResourceUtils.getColor(R.color.color_424242) else null
        )
    }

    fun getDefaultTabPos(id: String, onlineConfig: BaseCameraConfig): Int {
        return if (LocalShopMaterialHelper.isSmartF(id)) {
            1
        } else {
            onlineConfig.getDefaultTabPos()
        }
    }

    /**
     * Branches are tried top to bottom, so a material matching several predicates takes the first
     * icon. Unmatched ids return 0, which Android never assigns as a resource id.
     */
    fun getVideoIconRes(id: String): Int {
        val iconRes = when {
            LocalShopMaterialHelper.isGlam(id) -> R.drawable.glam_video_icon
            LocalShopMaterialHelper.isMoonFilm(id) -> R.drawable.moon_video_icon
            LocalShopMaterialHelper.isSmartG(id) -> R.drawable.smart_g_video_icon
            LocalShopMaterialHelper.isSmartB(id) || LocalShopMaterialHelper.isSmartF(id) -> R.drawable.smart_video_icon
            else -> 0
        }
        return iconRes
    }

    /**
     * The smart branch tests the whole SmartSeries here, rather than only SmartB and SmartF as
     * getVideoIconRes does, and SmartG has no separate case.
     */
    fun getVideoRecordingIconRes(id: String): Int {
        val iconRes = when {
            LocalShopMaterialHelper.isGlam(id) -> R.drawable.glam_video_recording_icon
            LocalShopMaterialHelper.isMoonFilm(id) -> R.drawable.moon_video_recording_icon
            LocalShopMaterialHelper.isSmartSeries(id) -> R.drawable.smart_video_recording_icon
            else -> 0
        }
        return iconRes
    }

    /**
     * LiveLog materials get -1 in place of the configured maxVideoDuration.
     */
    fun getMaxDuration(onlineConfig: BaseCameraConfig, id: String): Int {
        if (LocalShopMaterialHelper.isLiveLog(id)) {
            return -1
        }
        return onlineConfig.maxVideoDuration
    }

    /**
     * MoonFilm materials get the fixed color_424242. Every other material takes the config's mode
     * tab select colour, and that extension is called even when onlineConfig is null.
     */
    fun getBackgroundColor(id: String, onlineConfig: BaseCameraConfig?): Int {
        return if (LocalShopMaterialHelper.isMoonFilm(id)) {
            ResourceUtils.getColor(R.color.color_424242)
        } else {
            onlineConfig.getModeTabSelectColor()
        }
    }

    /**
     * A non-zero getCameraBoxMargin wins outright. Otherwise known families get a dp size chosen
     * by screen type: a Glam material gets 14dp on a full-display screen and 6dp elsewhere,
     * converted to pixels. Unmatched materials return the zero default early.
     */
    fun getItemSize(onlineConfig: BaseCameraConfig?, id: String): Int {
        val defaultSize = onlineConfig.getCameraBoxMargin()
        if (defaultSize != 0) {
            return defaultSize
        }
        val sizeDp = if (DisplayUtils.isFullDisplayScreen()) {
            when {
                LocalShopMaterialHelper.isSmartSeries(id) -> 16f
                LocalShopMaterialHelper.isGlam(id) -> 14f
                LocalShopMaterialHelper.isMoonFilm(id) -> 12f
                else -> return defaultSize
            }
        } else {
            when {
                LocalShopMaterialHelper.isSmartSeries(id) -> 7f
                LocalShopMaterialHelper.isGlam(id) -> 6f
                LocalShopMaterialHelper.isMoonFilm(id) -> 5f
                else -> return defaultSize
            }
        }
        return sizeDp.convertFloatToPx()
    }

    /**
     * SmartSeries, MoonFilm and YamaMook materials swap a FIT_CENTER preview for CENTER_CROP. Any
     * other scale type, or any other material, keeps the config's value.
     */
    fun getScaleType(id: String, onlineConfig: BaseCameraConfig?): ImageView.ScaleType {
        return if ((LocalShopMaterialHelper.isSmartSeries(id)
                || LocalShopMaterialHelper.isMoonFilm(id)
                || LocalShopMaterialHelper.isYamaMook(id))
            && getImageViewPreviewScaleType(onlineConfig) == ImageView.ScaleType.FIT_CENTER) {
            ImageView.ScaleType.CENTER_CROP
        } else {
            getImageViewPreviewScaleType(onlineConfig)
        }
    }

    /**
     * Mirrors getScaleType but returns the media player's ScaleType. The condition still reads the
     * ImageView scale type, so CENTER_CROP applies only when that one is FIT_CENTER; otherwise
     * getMediaPreviewScaleType decides.
     */
    fun getMediaScaleType(id: String, onlineConfig: BaseCameraConfig?): ScaleType {
        return if ((LocalShopMaterialHelper.isSmartSeries(id)
                || LocalShopMaterialHelper.isMoonFilm(id)
                || LocalShopMaterialHelper.isYamaMook(id))
            && getImageViewPreviewScaleType(onlineConfig) == ImageView.ScaleType.FIT_CENTER) {
            ScaleType.CENTER_CROP
        } else {
            getMediaPreviewScaleType(onlineConfig)
        }
    }

    /**
     * The drawable is chosen by the view's own id, so only the confirm menu's cancel, download and
     * delete buttons change. A null view or any other view is left untouched.
     */
    fun applyConfirmMenuIcon(iv: ImageView?, materialId: String) {
        if (iv == null) {
            return
        }
        var resId: Int? = null
        when (iv.id) {
            R.id.iv_cancel_multiple -> {
                resId = when {
                    LocalShopMaterialHelper.isSmartSeries(materialId) -> R.drawable.smart_confirm_menu_cancel
                    LocalShopMaterialHelper.isGlam(materialId) -> R.drawable.glam_confirm_menu_cancel
                    LocalShopMaterialHelper.isLofi(materialId) -> R.drawable.lofi_confirm_menu_cancel
                    else -> R.drawable.base_confirm_menu_cancel
                }
            }
            R.id.iv_download_multiple -> {
                resId = when {
                    LocalShopMaterialHelper.isSmartSeries(materialId) -> R.drawable.smart_confirm_menu_download
                    LocalShopMaterialHelper.isGlam(materialId) -> R.drawable.glam_confirm_menu_download
                    LocalShopMaterialHelper.isLofi(materialId) -> R.drawable.lofi_confirm_menu_download
                    else -> R.drawable.base_confirm_menu_download
                }
            }
            // Delete has a Lofi variant only. In the other branches the predicates are tried in
            // order, so a material in more than one family gets the first match.
            R.id.iv_delete_multiple -> {
                resId = when {
                    LocalShopMaterialHelper.isLofi(materialId) -> R.drawable.lofi_cofirm_menu_multiple_delete
                    else -> R.drawable.base_confirm_menu_delete_multiple
                }
            }
        }
        resId?.let {
            iv.setImageResource(it)
        }
    }
}

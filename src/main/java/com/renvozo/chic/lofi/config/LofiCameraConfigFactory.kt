/*
 * Supplies the lofi camera's configuration pieces to CameraConfigFactory: preview geometry,
 * fragment factory, resource config, effect config, and layouts with colors. Each create method
 * builds a fresh object, taking geometry, layout and color values from the online config. getMode
 * returns the string that identifies this generator.
 */
package com.renvozo.chic.lofi.config

import android.graphics.Color
import com.renvozo.chic.basecamera.config.CameraFragmentFinder
import com.renvozo.chic.basecamera.config.CameraLayoutConfig
import com.renvozo.chic.basecamera.config.EffectConfig
import com.renvozo.chic.basecamera.guide.RecordCallback
import com.renvozo.chic.basecamera.online.config.BaseCameraConfig
import com.renvozo.chic.basecamera.online.config.getAspectRatio
import com.renvozo.chic.basecamera.online.config.getVideoMaskTextColor
import com.renvozo.chic.basecamera.online.config.bottomTextColor
import com.renvozo.chic.basecamera.online.config.bottomTextColorFallback
import com.renvozo.chic.basecamera.online.config.getBoxInset
import com.renvozo.chic.basecamera.online.config.getGroupSpacing
import com.renvozo.chic.basecamera.online.config.style
import com.renvozo.chic.basecamera.online.config.getTopItemBaseMargin
import com.renvozo.chic.basecamera.online.config.getTopItemMinHeight
import com.renvozo.chic.online.R
import com.renvozo.chic.online.config.CameraConfigFactory
import com.renvozo.chic.utils.convertIntToPx
import com.renvozo.library.chic.camera.config.PreviewParamConfig
import kotlin.math.roundToInt

internal class LofiCameraConfigFactory : CameraConfigFactory.ConfigGenerator {

    override fun getMode(): String {
        return "lofi"
    }

    override fun createCameraConfig(onlineConfig: BaseCameraConfig): PreviewParamConfig {
        // Horizontal margins scale with screenScale, and roundToInt rounds halves up. At scale
        // 2.0, left is 54.5 rounded to 55 and right is 55.5 rounded to 56. The vertical values
        // come from the online config helpers.
        val screenScale = BaseCameraConfig.screenScale
        val leftMargin = (27.25 * screenScale).roundToInt()
        val rightMargin = (27.75 * screenScale).roundToInt()
        val aspectRatio = getAspectRatio(onlineConfig)
        val boxInset = onlineConfig.getBoxInset(BaseCameraConfig.screenScale)
        val menuMargin = getTopItemBaseMargin(onlineConfig)
        val menuHeight = getTopItemMinHeight(onlineConfig)
        val topMargin = getGroupSpacing(onlineConfig)
        return PreviewParamConfig(
            aspectRatio,
            leftMargin,
            rightMargin,
            menuMargin,
            menuHeight,
            previewBoxInset = boxInset,
            extraOffset = topMargin
        ).apply {
            // These lines overwrite the left and right insets that getBoxInset produced, setting
            // each to its margin minus one; margins of 55 and 56 give insets 54 and 55. Top and
            // bottom keep the getBoxInset values.
            previewBoxInset.left = leftMargin - 1
            previewBoxInset.right = rightMargin - 1

            // Each vertical inset is reduced by 10 passed through convertIntToPx. If that
            // conversion gives 30, a top inset of 120 becomes 90. Nothing clamps the result, so an
            // inset smaller than the converted amount yields a negative value.
            previewExtraVerticalArea = Pair(
                previewBoxInset.top - 10.convertIntToPx(),
                previewBoxInset.bottom - 10.convertIntToPx()
            )
        }
    }

    override fun createFragmentFactory(
        cameraName: String,
        id: String
    ): CameraFragmentFinder {
        // A new fragment factory is created on every call, keyed by the camera name and id.
        return LofiFragmentFactory(cameraName, id)
    }

    override fun createModeConfig(onlineConfig: BaseCameraConfig): RecordCallback {
        // The resource config does not depend on the online config, so every call returns a new
        // LofiResourceConfig.
        return LofiResourceConfig()
    }

    override fun createGestureConfig(onlineConfig: BaseCameraConfig): EffectConfig {
        // The effect config reports AR as present, and its cache limit is set to 6 after
        // construction.
        return LofiMediaConfig().apply {
            cacheLimit = 6
        }
    }

    override fun createLayoutConfig(
        id: String,
        onlineConfig: BaseCameraConfig
    ): CameraLayoutConfig {
        // Style 0 selects the landscape confirm menu, and any other style value selects the
        // default menu.
        val confirmMenuId = when (onlineConfig.style) {
            0 -> {
                R.layout.fragment_online_confirm_menu_landscape
            }
            else -> {
                R.layout.fragment_online_confirm_menu
            }
        }
        // Shared layouts come from the online module's R, while the bottom, preview and media
        // confirm layouts are lofi-specific and referenced by full package. Icons are fixed white,
        // and the label, hint and divider colors are read from the online config.
        return CameraLayoutConfig(
            chicCameraLayout = R.layout.fragment_online_chic_camera,
            topLayout = R.layout.fragment_base_top,
            bottomLayout = com.renvozo.chic.lofi.R.layout.fragment_lofi_bottom,
            previewLayout = com.renvozo.chic.lofi.R.layout.fragment_lofi_preview,
            videoLayout = R.layout.fragment_base_video,
            confirmMenuLayout = confirmMenuId,
            confirmDetailLayout = R.layout.fragment_online_confirm_detail,
            mediaConfirmLayout = com.renvozo.chic.lofi.R.layout.fragment_lofi_media_confirm
        ).apply {
            iconColor = Color.WHITE
            labelColor = onlineConfig.getVideoMaskTextColor()
            hintColor = onlineConfig.bottomTextColor
            dividerColor = onlineConfig.bottomTextColorFallback
        }
    }
}

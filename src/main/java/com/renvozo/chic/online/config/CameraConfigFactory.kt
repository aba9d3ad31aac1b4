/*
 * Builds the ChicCameraConfig for an online camera from a server-supplied BaseCameraConfig and a
 * material id. createConfig returns null when the online config has no dict. Otherwise it asks a
 * ConfigGenerator for each sub-config in turn and passes them, together with a few values read
 * straight off the online config, to the ChicCameraConfig constructor. The generator's default
 * methods pick layouts, guide video and record callback mainly by whether the config is a video
 * theme, and hand per-material tweaks to MaterialUiHelper. A caller supplies its own generator
 * only to replace individual pieces.
 */
package com.renvozo.chic.online.config

import com.renvozo.chic.basecamera.config.CameraButtonConfig
import com.renvozo.chic.basecamera.config.CameraFragmentFinder
import com.renvozo.chic.basecamera.config.CameraGuideConfig
import com.renvozo.chic.basecamera.config.CameraLayoutConfig
import com.renvozo.chic.basecamera.config.ChicCameraConfig
import com.renvozo.chic.basecamera.config.DefaultChicCameraListener
import com.renvozo.chic.basecamera.config.EffectConfig
import com.renvozo.chic.basecamera.config.IndexState
import com.renvozo.chic.basecamera.config.MediaKitFormulaSaveListener
import com.renvozo.chic.basecamera.guide.RecordCallback
import com.renvozo.chic.basecamera.online.config.BaseCameraConfig
import com.renvozo.chic.basecamera.online.config.getAspectRatio
import com.renvozo.chic.basecamera.online.config.getVideoMaskTextColor
import com.renvozo.chic.basecamera.online.config.getHorizontalMargin
import com.renvozo.chic.basecamera.online.config.bottomTextColor
import com.renvozo.chic.basecamera.online.config.bottomTextColorFallback
import com.renvozo.chic.basecamera.online.config.getBoxInset
import com.renvozo.chic.basecamera.online.config.getFilterOrder
import com.renvozo.chic.basecamera.online.config.getFlashMode
import com.renvozo.chic.basecamera.online.config.getRecordRadius
import com.renvozo.chic.basecamera.online.config.getRecordVerticalRadius
import com.renvozo.chic.basecamera.online.config.getGroupSpacing
import com.renvozo.chic.basecamera.online.config.getItemSpacing
import com.renvozo.chic.basecamera.online.config.getPreviewCornerRadius
import com.renvozo.chic.basecamera.online.config.getPreviewExtraVerticalArea
import com.renvozo.chic.basecamera.online.config.getRecordTrackColor
import com.renvozo.chic.basecamera.online.config.getRecordHorizontalRadius
import com.renvozo.chic.basecamera.online.config.style
import com.renvozo.chic.basecamera.online.config.styleIndexBinary
import com.renvozo.chic.basecamera.online.config.getTopItemBaseMargin
import com.renvozo.chic.basecamera.online.config.getTopItemMinHeight
import com.renvozo.chic.basecamera.online.config.isBottomFlowEnabled
import com.renvozo.chic.basecamera.online.config.isLayoutDisabled
import com.renvozo.chic.online.R
import com.renvozo.library.chic.camera.config.PreviewParamConfig
import com.renvozo.library.util.res.ResourceUtils
import com.renvozo.library.util.display.DimenUtils

object CameraConfigFactory {
    /**
     * Callers must handle a null result whenever the online config carries no dict. The default
     * generator is a fresh anonymous object with every member left at its default.
     * maxVideoDuration is only widened to Long for delay, so 15 becomes 15L with no unit
     * conversion.
     */
    fun createConfig(id: String, onlineConfig: BaseCameraConfig, generator: ConfigGenerator = object : ConfigGenerator {}): ChicCameraConfig? {
        if (onlineConfig.dict == null) {
            return null
        }
        // Each part comes from the generator, so an override replaces just that piece.
        // generator.getMode() is passed both as the config mode and as the camera name for the fragment
        // factory, so the two always match.
        return ChicCameraConfig(
            generator.getMode(),
            generator.createCameraConfig(onlineConfig),
            generator.createLayoutConfig(id, onlineConfig),
            generator.createPreviewConfig(id, onlineConfig),
            generator.createVideoConfig(onlineConfig),
            generator.createGestureConfig(onlineConfig),
            generator.createSettingsConfig(onlineConfig, id),
            generator.createFragmentFactory(generator.getMode(), id),
            onlineConfig.isBottomFlowEnabled(),
            onlineConfig.styleIndexBinary,
            generator.createModeConfig(onlineConfig),
            isSupportsOnlineEffects = true,
            delay = onlineConfig.maxVideoDuration.toLong(),
            // An online camera records while its shutter is held (the plist's recordButton enable,
            // on by default, turns the record part on or off).
            isLongPressRecord = true
        ).apply {
            // The flash mode (the camera config's state) is not a constructor argument, so it is
            // assigned after construction.
            state = onlineConfig.getFlashMode()
        }
    }

    // Every member has a default; implementers override only what differs.
    interface ConfigGenerator {
        /**
         * createConfig calls this twice, once for the mode and once for the fragment factory's
         * camera name, so an override has to return the same value on both calls or the two drift
         * apart.
         */
        fun getMode(): String = "online"

        /**
         * Every preview parameter comes from a top-level helper or an extension on the online
         * config, except isVideoTheme, which is passed through as a raw field.
         */
        fun createCameraConfig(onlineConfig: BaseCameraConfig): PreviewParamConfig {
            return PreviewParamConfig(
                getAspectRatio(onlineConfig),
                getTopItemMinHeight(onlineConfig),
                getTopItemMinHeight(onlineConfig),
                getGroupSpacing(onlineConfig),
                getTopItemBaseMargin(onlineConfig),
                getItemSpacing(onlineConfig),
                onlineConfig.isVideoTheme,
                onlineConfig.getBoxInset(),
                onlineConfig.getPreviewExtraVerticalArea(),
                onlineConfig.getHorizontalMargin()
            )
        }

        /**
         * The three layouts are chosen independently. The confirm menu uses the landscape variant
         * only when style is exactly 0. The bottom bar checks isVideoTheme before
         * isLayoutDisabled, so a video theme gets the video bottom even when its layout is
         * disabled. The top bar switches only on isVideoTheme. The root, preview, video and
         * confirm detail layouts are fixed.
         */
        fun createLayoutConfig(id: String, onlineConfig: BaseCameraConfig): CameraLayoutConfig {
            val menuLayout = if (onlineConfig.style == 0) {
                R.layout.fragment_online_confirm_menu_landscape
            } else {
                R.layout.fragment_online_confirm_menu
            }
            val bottomLayout = if (onlineConfig.isVideoTheme) {
                R.layout.fragment_online_video_bottom
            } else if (onlineConfig.isLayoutDisabled()) {
                R.layout.fragment_online_tab_bottom
            } else {
                R.layout.fragment_online_bottom
            }
            val topLayout = if (onlineConfig.isVideoTheme) {
                R.layout.fragment_online_video_top
            } else {
                R.layout.fragment_base_top
            }
            return CameraLayoutConfig(
                R.layout.fragment_online_chic_camera,
                topLayout, bottomLayout,
                R.layout.fragment_online_preview,
                R.layout.fragment_base_video,
                confirmMenuLayout = menuLayout,
                confirmDetailLayout = R.layout.fragment_online_confirm_detail
            ).apply {
                iconColor = MaterialUiHelper.getMaxDuration(onlineConfig, id)
                labelColor = onlineConfig.getVideoMaskTextColor()
                dividerColor = onlineConfig.bottomTextColorFallback
                hintColor = onlineConfig.bottomTextColor
                // Both icon resources depend only on the material id and come back as 0 for ids
                // outside the known material families.
                videoIcon = MaterialUiHelper.getVideoIconRes(id)
                videoRecordingIcon = MaterialUiHelper.getVideoRecordingIconRes(id)
            }
        }

        /**
         * The third argument is the preview corner radius minus 3dp converted by
         * DimenUtils.dpToPx. At a density of 2 that is 6px, so a 20px radius becomes 14px.
         */
        fun createPreviewConfig(id: String, onlineConfig: BaseCameraConfig): CameraButtonConfig {
            return CameraButtonConfig(
                onlineConfig.getPreviewCornerRadius(),
                onlineConfig.getRecordVerticalRadius(),
                onlineConfig.getPreviewCornerRadius() - DimenUtils.dpToPx(3f),
                onlineConfig.getRecordRadius(),
                onlineConfig.getRecordHorizontalRadius(),
                ResourceUtils.getColor(R.color.color_00000000),
                onlineConfig.getRecordTrackColor()
            ).apply {
                // SmartF materials are pinned to tab 1; every other material uses the config's own
                // default tab position.
                mode = MaterialUiHelper.getDefaultTabPos(id, onlineConfig)
            }
        }

        /**
         * Video themes play the guide video at the path the online config supplies, and every
         * other config uses a fixed bundled path. The second argument is false in both branches.
         */
        fun createVideoConfig(onlineConfig: BaseCameraConfig): CameraGuideConfig {
            return if (onlineConfig.isVideoTheme) {
                CameraGuideConfig(onlineConfig.guideVideoRelativePath, false)
            } else {
                CameraGuideConfig("UISources/open_material_iphoneX.mp4", false)
            }
        }

        fun createGestureConfig(onlineConfig: BaseCameraConfig): EffectConfig {
            return OnlineConfig(false).apply {
                cacheLimit = getFilterOrder(onlineConfig)
            }
        }

        /**
         * Ignores both arguments and returns a new IndexState on every call.
         */
        fun createSettingsConfig(onlineConfig: BaseCameraConfig, id: String): IndexState {
            return IndexState()
        }

        /**
         * cameraName is the value createConfig gets from getMode(). id becomes the suffix the
         * factory appends to every fragment tag, so each material looks up its own fragment
         * instances.
         */
        fun createFragmentFactory(cameraName: String, id: String): CameraFragmentFinder {
            return OnlineFragmentFactory(cameraName, id)
        }

        /**
         * Video themes get a MediaKitFormulaSaveListener as the record callback and every other
         * config gets a DefaultChicCameraListener. A new instance is created on each call.
         */
        fun createModeConfig(onlineConfig: BaseCameraConfig): RecordCallback {
            return if (onlineConfig.isVideoTheme) {
                MediaKitFormulaSaveListener()
            } else {
                DefaultChicCameraListener()
            }
        }
    }
}

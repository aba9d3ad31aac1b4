/*
 * Turns an online camera config into the HalfCCD camera config. parse returns null for a null
 * input and otherwise hands the config, the id 10016 and a HalfCCDCameraFactory to
 * CameraConfigFactory.createConfig, which calls back into the generator's create methods. The
 * generator reports mode halfCCD, builds the layout config, returns HalfCCDCamera as the fragment
 * finder and raises the settings primary index; its remaining overrides only forward to the
 * defaults.
 */
package com.renvozo.chic.halfccd.factory

import com.renvozo.chic.basecamera.config.CameraButtonConfig
import com.renvozo.chic.basecamera.config.CameraFragmentFinder
import com.renvozo.chic.basecamera.config.CameraGuideConfig
import com.renvozo.chic.basecamera.config.CameraLayoutConfig
import com.renvozo.chic.basecamera.config.ChicCameraConfig
import com.renvozo.chic.basecamera.config.ConfigParser
import com.renvozo.chic.basecamera.config.EffectConfig
import com.renvozo.chic.basecamera.config.IndexState
import com.renvozo.chic.basecamera.guide.RecordCallback
import com.renvozo.chic.basecamera.online.config.BaseCameraConfig
import com.renvozo.chic.basecamera.online.config.getVideoMaskTextColor
import com.renvozo.chic.basecamera.online.config.bottomTextColor
import com.renvozo.chic.basecamera.online.config.bottomTextColorFallback
import com.renvozo.chic.online.R
import com.renvozo.chic.online.config.CameraConfigFactory
import com.renvozo.chic.online.config.MaterialUiHelper
import com.renvozo.library.chic.camera.config.PreviewParamConfig

class HalfCCDConfigProvider : ConfigParser {
    /**
     * One generator is built per provider and reused on every parse call; it holds no state of its
     * own.
     */
    private val configFactory = HalfCCDCameraFactory()

    override fun parse(onlineConfig: BaseCameraConfig?): ChicCameraConfig? {
        return onlineConfig?.let {
            // The same 10016 string, prefixed with an underscore, keys the guide preference in
            // HalfCCDBottomFragment.
            CameraConfigFactory.createConfig("10016", it, configFactory)
        }
    }

    class HalfCCDCameraFactory : CameraConfigFactory.ConfigGenerator {

        override fun getMode(): String {
            return "halfCCD"
        }

        override fun createLayoutConfig(
            id: String,
            onlineConfig: BaseCameraConfig
        ): CameraLayoutConfig {
            // This module supplies the layouts in the 4th (preview) and 13th (confirm detail)
            // slots. Every slot this camera leaves unfilled keeps the base layout.
            return CameraLayoutConfig(
                R.layout.fragment_online_chic_camera,
                R.layout.fragment_base_top,
                R.layout.fragment_online_tab_bottom,
                com.renvozo.chic.halfccd.R.layout.fragment_half_ccd_preview,
                R.layout.fragment_base_video,
                confirmMenuLayout = R.layout.fragment_online_confirm_menu,
                confirmDetailLayout = com.renvozo.chic.halfccd.R.layout.fragment_half_ccd_confirm_detail
            ).apply {
                // The four colours are assigned through apply on the instance being returned,
                // after the constructor has run; iconColor takes the value of
                // MaterialUiHelper.getMaxDuration for this config and id.
                iconColor = MaterialUiHelper.getMaxDuration(onlineConfig, id)
                labelColor = onlineConfig.getVideoMaskTextColor()
                hintColor = onlineConfig.bottomTextColor
                dividerColor = onlineConfig.bottomTextColorFallback
            }
        }

        override fun createFragmentFactory(
            cameraName: String,
            id: String
        ): CameraFragmentFinder {
            // A new HalfCCDCamera is built on every call, carrying the camera name and id through
            // unchanged.
            return HalfCCDCamera(cameraName, id)
        }

        /**
         * This override and the other pass-through ones below behave exactly as if they were
         * absent.
         */
        override fun createCameraConfig(onlineConfig: BaseCameraConfig): PreviewParamConfig {
            return super.createCameraConfig(onlineConfig)
        }

        override fun createVideoConfig(onlineConfig: BaseCameraConfig): CameraGuideConfig {
            return super.createVideoConfig(onlineConfig)
        }

        override fun createSettingsConfig(
            onlineConfig: BaseCameraConfig,
            id: String
        ): IndexState {
            // Only primaryIndex is changed; every other field of the default IndexState is
            // returned as built by the base method.
            val indexState = super.createSettingsConfig(onlineConfig, id)
            indexState.primaryIndex = 90
            return indexState
        }

        override fun createModeConfig(onlineConfig: BaseCameraConfig): RecordCallback {
            return super.createModeConfig(onlineConfig)
        }

        override fun createGestureConfig(onlineConfig: BaseCameraConfig): EffectConfig {
            return super.createGestureConfig(onlineConfig)
        }

        override fun createPreviewConfig(
            id: String,
            onlineConfig: BaseCameraConfig
        ): CameraButtonConfig {
            return super.createPreviewConfig(id, onlineConfig)
        }
    }

}

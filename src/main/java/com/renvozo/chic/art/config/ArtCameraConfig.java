/*
 * Builds the complete camera configuration for the art camera from resources. It combines a 5:4
 * preview, the art layout and icon set, the shutter button geometry, a guide video, an AR effect
 * configuration, and the art fragment factory, confirm listener and info operator. The argument is
 * not read. Every call creates fresh objects, so nothing is shared between parsed configurations.
 */
package com.renvozo.chic.art.config;

import android.graphics.Rect;

import com.renvozo.chic.art.R;
import com.renvozo.chic.basecamera.config.CameraButtonConfig;
import com.renvozo.chic.basecamera.config.CameraGuideConfig;
import com.renvozo.chic.basecamera.config.CameraLayoutConfig;
import com.renvozo.chic.basecamera.config.ChicCameraConfig;
import com.renvozo.chic.basecamera.config.ConfigParser;
import com.renvozo.chic.basecamera.config.EffectConfig;
import com.renvozo.chic.basecamera.config.IndexState;
import com.renvozo.chic.basecamera.online.config.BaseCameraConfig;
import com.renvozo.library.chic.camera.config.PreviewParamConfig;
import com.renvozo.library.media.camera.common.AspectRatio;
import com.renvozo.library.util.display.DimenUtils;
import com.renvozo.library.util.res.ResourceUtils;

public final class ArtCameraConfig implements ConfigParser {
    @Override
    public ChicCameraConfig parse(BaseCameraConfig baseCameraConfig) {
        // The dimension is truncated to int; the same margin fills both margin positions of the
        // preview box.
        int boxMargin = (int) ResourceUtils.getDimension(R.dimen.art_camera_box_margin);
        // The preview uses a fixed 5:4 aspect ratio, an empty Rect, a zero Pair, and a final value
        // of 32dp converted to pixels for the current display density.
        PreviewParamConfig previewParamConfig = new PreviewParamConfig(
                new AspectRatio("[AspectRatio 5:4]", 5.0f, 4.0f),
                boxMargin, boxMargin, 0, 0, 0, false,
                new Rect(), new kotlin.Pair<>(0, 0), DimenUtils.dpToPx(32.0f));

        // Sixteen layout resources in the positional order CameraLayoutConfig expects.
        // Art-specific layouts replace only the main, bottom, preview, confirm menu and confirm
        // detail slots; the rest are the base layouts.
        CameraLayoutConfig cameraLayoutConfig = new CameraLayoutConfig(
                R.layout.fragment_art_chic_camera,
                R.layout.fragment_base_top,
                R.layout.fragment_art_bottom,
                R.layout.fragment_art_preview,
                R.layout.fragment_base_video,
                R.layout.fragment_base_more_camera,
                R.layout.activity_base_confirm,
                R.layout.fragment_base_confirm_no_fitssystemwindow,
                R.layout.fragment_art_confirm_menu,
                R.layout.fragment_base_confirm_menu,
                R.layout.fragment_base_confirm_content,
                R.layout.fragment_base_confirm_all_content,
                R.layout.fragment_art_confirm_detail,
                R.layout.fragment_base_media_confirm,
                R.layout.fragment_base_confirm_top,
                R.layout.fragment_base_confirm_bucket);

        // The reserved values hold the normal and record shutter icons, followed by the
        // art-specific icons for more camera, backgrounds, settings, switching and flash modes.
        cameraLayoutConfig.setReservedValue(R.drawable.art_camera_button_normal_icon);
        cameraLayoutConfig.setReservedExtraValue(R.drawable.art_camera_button_record_icon);
        cameraLayoutConfig.setMoreCameraIcon(R.drawable.art_camera_more_camera_icon);
        cameraLayoutConfig.setActivityBackground(R.drawable.art_camera_activity_bg);
        cameraLayoutConfig.setConfirmBackground(R.drawable.art_confirm_activity_bg);
        cameraLayoutConfig.setSettingIcon(R.drawable.art_camera_setting_icon);
        cameraLayoutConfig.setSwitchIcon(R.drawable.art_camera_switch_icon);
        cameraLayoutConfig.setFlashAutoIcon(R.drawable.art_camera_flash_auto_icon);
        cameraLayoutConfig.setFlashOnIcon(R.drawable.art_camera_flash_on_icon);
        cameraLayoutConfig.setFlashOffIcon(R.drawable.art_camera_flash_off_icon);

        // One color serves as label, hint and divider color. The later setters copy it through
        // getLabelColor, so this setter must run first.
        cameraLayoutConfig.setLabelColor(ResourceUtils.getColor(R.color.color_181818));
        cameraLayoutConfig.setHintColor(cameraLayoutConfig.getLabelColor());
        cameraLayoutConfig.setDividerColor(cameraLayoutConfig.getLabelColor());

        // The button's third size is the button width minus 3dp, and its second is half the record
        // radius dimension. For example, a 60px width gives 60 minus 3dp in pixels. The fill is
        // fully transparent and both stroke colors are the same dark color.
        CameraButtonConfig buttonConfig = new CameraButtonConfig(
                ResourceUtils.getDimension(R.dimen.art_camera_button_width),
                ResourceUtils.getDimension(R.dimen.art_camera_record_radius) / 2,
                ResourceUtils.getDimension(R.dimen.art_camera_button_width) - DimenUtils.dpToPx(3.0f),
                0.0f,
                0.0f,
                ResourceUtils.getColor(R.color.color_00000000),
                ResourceUtils.getColor(R.color.color_1B1B1B),
                ResourceUtils.getColor(R.color.color_1B1B1B),
                R.layout.normal_button_icon_layout
        );

        // The guide points at a bundled video asset path, with the flag false and the count 0.
        CameraGuideConfig guideConfig = new CameraGuideConfig(
                "UISources/open_material_iphoneX.mp4",
                false,
                0
        );
        // Built with newVersion false. Its cache limit is set to 6 before the config is handed to
        // ChicCameraConfig.
        EffectConfig effectConfig = new ArEffectBase(false);
        effectConfig.setCacheLimit(6);
        IndexState indexState = new IndexState();
        // The key "art" is passed both to the config and to ArtFragmentFactory. A new
        // ArtConfirmDataProvider is created here, so each parse gets its own frame counter and
        // LiveData.
        return new ChicCameraConfig(
                "art",
                previewParamConfig,
                cameraLayoutConfig,
                buttonConfig,
                guideConfig,
                effectConfig,
                indexState,
                new ArtFragmentFactory("art"),
                false,
                1,
                new ArtConfirmDataProvider(),
                new ArtChicInfoOperator(),
                false,
                true,
                30049L,
                false
        );
    }
}

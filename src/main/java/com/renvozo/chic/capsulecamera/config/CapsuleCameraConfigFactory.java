/*
 * Builds the whole capsule camera configuration from local resources and constants, and never
 * reads the BaseCameraConfig argument. parse assembles preview geometry, layouts and icons, button
 * styling, a guide video, the effect provider and a listener, then wraps them in one
 * ChicCameraConfig tagged "capsule". Each call creates fresh objects.
 */
package com.renvozo.chic.capsulecamera.config;

import android.graphics.Rect;

import com.renvozo.chic.basecamera.config.CameraButtonConfig;
import com.renvozo.chic.basecamera.config.CameraGuideConfig;
import com.renvozo.chic.basecamera.config.CameraLayoutConfig;
import com.renvozo.chic.basecamera.config.ChicCameraConfig;
import com.renvozo.chic.basecamera.config.ConfigParser;
import com.renvozo.chic.basecamera.config.DefaultChicCameraListener;
import com.renvozo.chic.basecamera.config.EffectConfig;
import com.renvozo.chic.basecamera.config.IndexState;
import com.renvozo.chic.basecamera.online.config.BaseCameraConfig;
import com.renvozo.chic.capsulecamera.R;
import com.renvozo.library.chic.camera.config.PreviewParamConfig;
import com.renvozo.library.media.camera.common.AspectRatio;
import com.renvozo.library.util.display.DimenUtils;
import com.renvozo.library.util.res.ResourceUtils;

public final class CapsuleCameraConfigFactory implements ConfigParser {

    @Override
    public ChicCameraConfig parse(BaseCameraConfig baseCameraConfig) {
        // The preview uses a 5:4 ratio. Each margin argument is the box margin dimension,
        // truncated to int before the subtraction, minus 1.8dp, which is the same inset the Rect
        // applies on every side. Example: a margin of 60.7px with 1.8dp converting to 5px gives 60
        // - 5 = 55px.
        PreviewParamConfig previewParamConfig = new PreviewParamConfig(
                new AspectRatio("[AspectRatio 5:4]", 5, 4),
                (int)ResourceUtils.getDimension(R.dimen.capsule_camera_box_margin) - DimenUtils.dpToPx(1.8f),
                (int)ResourceUtils.getDimension(R.dimen.capsule_camera_box_margin) - DimenUtils.dpToPx(1.8f),
                DimenUtils.dpToPx(20f),
                DimenUtils.dpToPx(64f),
                DimenUtils.dpToPx(180f),
                false,
                new Rect(
                        DimenUtils.dpToPx(1.8f),
                        DimenUtils.dpToPx(1.8f),
                        DimenUtils.dpToPx(1.8f),
                        DimenUtils.dpToPx(1.8f)
                ),
                new kotlin.Pair<>(0, 0),
                DimenUtils.dpToPx(48));

        // Sixteen layout ids in positional order: six capsule layouts and ten shared base layouts.
        // Swapping two arguments still compiles but puts the wrong layout in a slot.
        CameraLayoutConfig cameraLayoutConfig = new CameraLayoutConfig(
                R.layout.fragment_capsule_chic_camera,
                R.layout.fragment_capsule_top,
                R.layout.fragment_capsule_bottom,
                R.layout.fragment_capsule_preview,
                R.layout.fragment_base_video,
                R.layout.fragment_base_more_camera,
                R.layout.activity_base_confirm,
                R.layout.fragment_base_confirm_no_fitssystemwindow,
                R.layout.fragment_capsule_confirm_menu,
                R.layout.fragment_base_confirm_menu,
                R.layout.fragment_base_confirm_content,
                R.layout.fragment_base_confirm_all_content,
                R.layout.fragment_capsule_confirm_detail,
                R.layout.fragment_base_media_confirm,
                R.layout.fragment_base_confirm_top,
                R.layout.fragment_base_confirm_bucket);

        // The normal and record button drawables go into the reserved value fields. The setters
        // that follow supply capsule-specific drawables for the backgrounds and toolbar icons.
        cameraLayoutConfig.setReservedValue(R.drawable.capsule_camera_button_normal_icon);
        cameraLayoutConfig.setReservedExtraValue(R.drawable.capsule_camera_button_record_icon);
        cameraLayoutConfig.setMoreCameraIcon(R.drawable.capsule_camera_more_camera_icon);
        cameraLayoutConfig.setActivityBackground(R.drawable.capsule_camera_activity_bg);
        cameraLayoutConfig.setConfirmBackground(R.drawable.capsule_album_activity_bg);
        cameraLayoutConfig.setSettingIcon(R.drawable.capsule_camera_setting_icon);
        cameraLayoutConfig.setSwitchIcon(R.drawable.capsule_camera_switch_icon);
        cameraLayoutConfig.setFlashAutoIcon(R.drawable.capsule_camera_flash_auto_icon);
        cameraLayoutConfig.setFlashOnIcon(R.drawable.capsule_camera_flash_on_icon);
        cameraLayoutConfig.setFlashOffIcon(R.drawable.capsule_camera_flash_off_icon);

        // Set the theme colour first: the top and bottom colours copy it through getLabelColor().
        // Moving this line later would copy the earlier value.
        cameraLayoutConfig.setLabelColor(ResourceUtils.getColor(R.color.color_252423));
        cameraLayoutConfig.setHintColor(cameraLayoutConfig.getLabelColor());
        cameraLayoutConfig.setDividerColor(cameraLayoutConfig.getLabelColor());

        // Button geometry is the width dimension, then the width minus 3dp, then half the record
        // radius dimension in three argument positions. The first colour is color_00000000, and
        // the next two reuse color_252423, the label colour set above, so changing the theme
        // colour means editing both places.
        CameraButtonConfig cameraButtonConfig = new CameraButtonConfig(
                ResourceUtils.getDimension(R.dimen.capsule_camera_button_width),
                ResourceUtils.getDimension(R.dimen.capsule_camera_record_radius) / 2,
                ResourceUtils.getDimension(R.dimen.capsule_camera_button_width) - DimenUtils.dpToPx(3.0f),
                ResourceUtils.getDimension(R.dimen.capsule_camera_record_radius) / 2,
                ResourceUtils.getDimension(R.dimen.capsule_camera_record_radius) / 2,
                ResourceUtils.getColor(R.color.color_00000000),
                ResourceUtils.getColor(R.color.color_252423),
                ResourceUtils.getColor(R.color.color_252423),
                R.layout.normal_button_icon_layout);

        CameraGuideConfig cameraGuideConfig = new CameraGuideConfig(
                "guide/capsule_open_material.mp4",
                false,
                0);

        // The choice of plist per effect type is made in
        // CapsuleConfigProvider.getConfigFileName.
        EffectConfig effectConfig = new CapsuleConfigProvider(true);
        // Relative base path for effect assets. The file names returned by
        // CapsuleConfigProvider.getConfigFileName carry no directory of their own.
        effectConfig.setBasePath("effect/capsule/");
        effectConfig.setCacheLimit(6);

        IndexState indexState = new IndexState();

        // The same literal "capsule" is also passed to ChicCameraConfig below and returned by
        // CapsuleCameraFragment.getConfigType. Nothing links the three copies, so a rename has to
        // touch each one.
        CapsuleCameraConfig capsuleCameraConfig = new CapsuleCameraConfig("capsule");

        DefaultChicCameraListener chicCameraListener = new DefaultChicCameraListener();


        // The arguments are positional: the id, the component configs built above in order, then
        // literal flags and numbers passed through unchanged, plus one null slot.
        ChicCameraConfig configData = new ChicCameraConfig(
                "capsule",
                previewParamConfig,
                cameraLayoutConfig,
                cameraButtonConfig,
                cameraGuideConfig,
                effectConfig,
                indexState,
                capsuleCameraConfig,
                true,
                1,
                chicCameraListener,
                null,
                false,
                true,
                30049L,
                false
        );

        return configData;
    }
}

/*
 * Builds a fixed camera configuration for the "millennium" type and does not read the passed
 * config. Dimensions and colors are read from resources at call time and combined into preview,
 * layout, button, guide, effect and index parts. These parts are bundled with a fragment provider
 * and a type-specific camera config into one ChicCameraConfig. Each call creates new objects, so
 * nothing is shared between calls.
 */
package com.renvozo.chic.millennium.config;

import android.graphics.Rect;

import com.renvozo.chic.basecamera.config.CameraButtonConfig;
import com.renvozo.chic.basecamera.config.CameraGuideConfig;
import com.renvozo.chic.basecamera.config.CameraLayoutConfig;
import com.renvozo.chic.basecamera.config.ChicCameraConfig;
import com.renvozo.chic.basecamera.config.ConfigParser;
import com.renvozo.chic.basecamera.config.EffectConfig;
import com.renvozo.chic.basecamera.config.IndexState;
import com.renvozo.chic.basecamera.online.config.BaseCameraConfig;
import com.renvozo.chic.millennium.R;
import com.renvozo.library.chic.camera.config.PreviewParamConfig;
import com.renvozo.library.media.camera.common.AspectRatio;
import com.renvozo.library.util.display.DimenUtils;
import com.renvozo.library.util.res.ResourceUtils;

public final class MillenniumCameraConfigProvider implements ConfigParser {
    @Override
    public ChicCameraConfig parse(BaseCameraConfig config) {
        // The int cast truncates to whole pixels; for example, 12.7 px becomes 12.
        int previewMargin = (int) ResourceUtils.getDimension(R.dimen.millennium_camera_preview_margin);
        int boxWidth = (int) ResourceUtils.getDimension(R.dimen.millennium_camera_box_width);
        int boxTopWidth = (int) ResourceUtils.getDimension(R.dimen.millennium_camera_box_top_width);
        // The preview uses a 5:4 aspect ratio, and the same margin fills both leading margin
        // arguments. The Rect puts the box width on left and right and the top width on top and
        // bottom.
        PreviewParamConfig previewParamConfig = new PreviewParamConfig(new AspectRatio("[AspectRatio 5:4]", 5f, 4f), previewMargin, previewMargin, 0, DimenUtils.dpToPx(64f), DimenUtils.dpToPx(180f), false, new Rect(boxWidth, boxTopWidth, boxWidth, boxTopWidth), new kotlin.Pair<>(0, 0), 0);
        CameraLayoutConfig layout = new CameraLayoutConfig(R.layout.fragment_millennium_chic_camera, R.layout.fragment_millennium_top,
                R.layout.fragment_millennium_bottom, R.layout.fragment_millennium_preview,
                R.layout.fragment_base_video, R.layout.fragment_base_more_camera,
                R.layout.activity_base_confirm, R.layout.fragment_base_confirm_no_fitssystemwindow,
                R.layout.fragment_millennium_confirm_menu, R.layout.fragment_base_confirm_menu,
                R.layout.fragment_base_confirm_content, R.layout.fragment_base_confirm_all_content,
                R.layout.fragment_millennium_confirm_detail, R.layout.fragment_base_media_confirm,
                R.layout.fragment_base_confirm_top, R.layout.fragment_base_confirm_bucket);
        layout.setReservedValue(R.drawable.millennium_camera_button_normal_icon);
        layout.setReservedExtraValue(R.drawable.millennium_camera_button_record_icon);
        layout.setMoreCameraIcon(R.drawable.millennium_camera_more_camera_icon);
        layout.setActivityBackground(R.drawable.millennium_camera_activity_bg);
        layout.setConfirmBackground(R.drawable.millennium_album_activity_bg);
        layout.setSettingIcon(R.drawable.millennium_camera_setting_icon);
        layout.setSwitchIcon(R.drawable.millennium_camera_switch_icon);
        layout.setFlashAutoIcon(R.drawable.millennium_camera_flash_auto_icon);
        layout.setFlashOnIcon(R.drawable.millennium_camera_flash_on_icon);
        layout.setFlashOffIcon(R.drawable.millennium_camera_flash_off_icon);
        layout.setLabelColor(ResourceUtils.getColor(R.color.color_33292b));
        // Hint and divider colors copy the label color, so these lines must follow setLabelColor;
        // moved earlier, they would copy the label color the layout held before.
        layout.setHintColor(layout.getLabelColor());
        layout.setDividerColor(layout.getLabelColor());
        float buttonOuterRadius = ResourceUtils.getDimension(R.dimen.millennium_camera_button_width);
        float recordInnerRadius = ResourceUtils.getDimension(R.dimen.millennium_camera_record_radius);
        // Three inner sizes are half the record radius, so a 40 px radius gives 20 px for each,
        // while the first argument takes the button width dimension unchanged.
        CameraButtonConfig button = new CameraButtonConfig(buttonOuterRadius, recordInnerRadius / 2, recordInnerRadius, recordInnerRadius / 2, recordInnerRadius / 2, ResourceUtils.getColor(R.color.color_00000000), ResourceUtils.getColor(R.color.color_33292b), ResourceUtils.getColor(R.color.color_F1EBEA), R.layout.normal_button_icon_layout);
        CameraGuideConfig guideConfig = new CameraGuideConfig("UISources/open_material_iphoneX.mp4", false, 0);
        EffectConfig effectConfig = new EffectConfig(false);
        IndexState indexState = new IndexState();
        // The same "millennium" string is given to the fragment provider here and returned by
        // MillenniumCameraFragment.getConfigType().
        return new ChicCameraConfig("millennium", previewParamConfig, layout, button, guideConfig, effectConfig, indexState, new MillenniumFragmentProvider("millennium"), false, 1, new MillenniumCameraConfig(), null, false, true, 30049L, false);
    }
}

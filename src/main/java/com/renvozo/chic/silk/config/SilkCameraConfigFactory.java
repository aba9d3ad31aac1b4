/*
 * Builds the full camera configuration for the silk camera type each time parse is called. It
 * resolves margins, sizes and colors from resources and assembles the preview, layout, button,
 * guide and effect sub-configs. It then passes them, with index state, a fragment provider and a
 * listener, to one ChicCameraConfig.
 */
package com.renvozo.chic.silk.config;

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
import com.renvozo.chic.silk.R;
import com.renvozo.chic.utils.DisplayUtils;
import com.renvozo.library.chic.camera.config.PreviewParamConfig;
import com.renvozo.library.media.camera.common.AspectRatio;
import com.renvozo.library.util.display.DimenUtils;
import com.renvozo.library.util.res.ResourceUtils;

public final class SilkCameraConfigFactory implements ConfigParser {

  @Override
  public ChicCameraConfig parse(BaseCameraConfig config) {
    // preLeft serves only as the fallback for preRight; on full-display screens preRight comes
    // from the _full dimension instead.
    int preLeft = (int) ResourceUtils.getDimension(R.dimen.silk_camera_preview_left_margin);
    int preRight;
    if (DisplayUtils.isFullDisplayScreen()) {
      preRight = (int) ResourceUtils.getDimension(R.dimen.silk_camera_preview_left_margin_full);
    } else {
      preRight = preLeft;
    }

    int strokeWidth = DimenUtils.dpToPx(2f);
    // Both margin arguments after the 3:2 aspect ratio receive preRight, so they stay equal on
    // either kind of screen; the Rect insets every side by the same 2 dp stroke width.
    PreviewParamConfig previewParamConfig = new PreviewParamConfig(
        new AspectRatio("[AspectRatio 3:2]", 3, 2),
        preRight,
        preRight,
        DimenUtils.dpToPx(20f),
        DimenUtils.dpToPx(64f),
        DimenUtils.dpToPx(180f),
        false,
        new Rect(strokeWidth, strokeWidth, strokeWidth, strokeWidth),
        new kotlin.Pair<>(0, 0),
        0);

    // Layout resources are passed by position, so their order must follow the CameraLayoutConfig
    // constructor; four entries are silk layouts and the rest are base layouts.
    CameraLayoutConfig layoutConfig = new CameraLayoutConfig(R.layout.fragment_silk_chic_camera, R.layout.fragment_base_top,
        R.layout.fragment_silk_bottom, R.layout.fragment_silk_preview,
        R.layout.fragment_base_video, R.layout.fragment_base_more_camera,
        R.layout.activity_base_confirm, R.layout.fragment_base_confirm_no_fitssystemwindow,
        R.layout.fragment_silk_confirm_menu, R.layout.fragment_base_confirm_menu,
        R.layout.fragment_base_confirm_content, R.layout.fragment_base_confirm_all_content,
        R.layout.fragment_base_confirm_detail, R.layout.fragment_base_media_confirm,
        R.layout.fragment_base_confirm_top, R.layout.fragment_base_confirm_bucket);
    layoutConfig.setReservedValue(R.drawable.silk_camera_button_normal_icon);
    layoutConfig.setReservedExtraValue(R.drawable.silk_camera_button_record_icon);
    layoutConfig.setMoreCameraIcon(R.drawable.silk_camera_more_camera_icon);
    layoutConfig.setActivityBackground(R.drawable.silk_camera_activity_bg);
    layoutConfig.setSettingIcon(R.drawable.silk_camera_setting_icon);
    layoutConfig.setSwitchIcon(R.drawable.silk_camera_switch_icon);
    layoutConfig.setFlashAutoIcon(R.drawable.silk_camera_flash_auto_icon);
    layoutConfig.setFlashOnIcon(R.drawable.silk_camera_flash_on_icon);
    layoutConfig.setFlashOffIcon(R.drawable.silk_camera_flash_off_icon);
    // One color resource feeds the label color, and hint and divider copy the resolved label
    // color, so setLabelColor has to run before the two getLabelColor reads.
    int color = R.color.color_302F33;
    layoutConfig.setLabelColor(ResourceUtils.getColor(color));
    layoutConfig.setHintColor(layoutConfig.getLabelColor());
    layoutConfig.setDividerColor(layoutConfig.getLabelColor());

    // Arguments two, four and five each take half the record-width dimension, so a 60 px record
    // width gives 30; the shared label color resource fills two of the color slots.
    CameraButtonConfig buttonConfig = new CameraButtonConfig(
        ResourceUtils.getDimension(R.dimen.silk_camera_button_width),
        ResourceUtils.getDimension(R.dimen.silk_camera_record_width) / 2,
        ResourceUtils.getDimension(R.dimen.silk_camera_button_width),
        ResourceUtils.getDimension(R.dimen.silk_camera_record_width) / 2,
        ResourceUtils.getDimension(R.dimen.silk_camera_record_width) / 2,
        ResourceUtils.getColor(R.color.color_00000000),
        ResourceUtils.getColor(color),
        ResourceUtils.getColor(color),
        R.layout.normal_button_icon_layout);

    CameraGuideConfig guideConfig =
        new CameraGuideConfig(
            "UISources/open_material_iphoneX.mp4", false, 0);

    // The effect config picks its plist per scene through SilkCameraArConfig, with disableForHost
    // false and a cache limit of 6.
    EffectConfig effectConfig = new SilkCameraArConfig(false);
    effectConfig.setCacheLimit(6);
    IndexState indexState = new IndexState();
    SilkFragmentProvider fragmentProvider = new SilkFragmentProvider("silk");
    DefaultChicCameraListener listener = new DefaultChicCameraListener();

    // The name silk repeats the one used by SilkCameraFragment.getConfigType and
    // SilkFragmentProvider; the remaining literals are passed by position, so their order must
    // follow the ChicCameraConfig constructor.
    ChicCameraConfig cameraConfig = new ChicCameraConfig(
        "silk",
        previewParamConfig,
        layoutConfig,
        buttonConfig,
        guideConfig,
        effectConfig,
        indexState,
        fragmentProvider,
        false,
        1,
        listener,
        null,
        false,
        true,
        30049L,
        false
    );
    return cameraConfig;
  }
}

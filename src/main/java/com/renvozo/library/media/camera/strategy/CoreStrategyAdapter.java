/*
 * Chooses camera picture and preview sizes for the current scene and mode, and reports whether the
 * Camera2 path and this strategy are switched on. initialize pulls the Camera2 and common sections
 * out of the strategy config, builds one picture-size and one preview-size selector, gives them
 * their sub-configs and registers both. selectSize settles on a target aspect ratio, checks it
 * against the available preview sizes and picks a picture size. adjustSize then derives the
 * preview size from the chosen picture's width-to-height ratio.
 */
package com.renvozo.library.media.camera.strategy;

import com.renvozo.library.media.camera.common.AspectRatioGroup;
import com.renvozo.library.media.camera.common.CameraInfo;
import com.renvozo.library.media.camera.common.AspectRatio;
import com.renvozo.library.media.camera.common.PictureSize;
import com.renvozo.library.media.camera.common.PreviewSize;
import com.renvozo.library.media.camera.common.Size;
import com.renvozo.library.media.camera.strategy.config.PictureRatio;
import com.renvozo.library.media.camera.strategy.config.StrategyConfig;
import com.renvozo.library.media.camera.strategy.config.camera.Camera2Config;
import com.renvozo.library.media.camera.strategy.config.camera.CameraCommonConfig;
import com.renvozo.library.media.camera.util.CameraLog;
import com.renvozo.library.media.camera.util.CameraLog;

public class CoreStrategyAdapter extends CameraStrategy {
    private static final String TAG = "MTCameraCoreStrategyAdapter";

    /**
     * Set only by initialize; while it is null, checkEnabled returns null.
     */
    private Camera2Config cameraConfig;
    private CameraCommonConfig strategyConfig;

    //组装策略
    private PictureSizeStrategy sizeSelector;
    private PreviewSizeStrategy previewSelector;

    public CoreStrategyAdapter(Builder builder) {
        super(builder);
    }

    /**
     * Must run after both selectors are created, since it calls into them; when the common section
     * is missing, the selectors get no config from here.
     */
    private void applyConfig() {
        if (strategyConfig == null) {
            return;
        }
        previewSelector.setConfig(strategyConfig.getPreviewSizeConfig());
        sizeSelector.setConfig(strategyConfig.getPictureSizeConfig());
    }

    @Override
    protected boolean initialize(StrategyConfig strategyConfig) {
        //初始化数据
        if (!isActive()) {
            CameraLog.debug(TAG, "it's not active");
        }
        if (strategyConfig == null || strategyConfig.getCameraConfig() == null) {
            if (CameraLog.isEnabled()) {
                CameraLog.error(TAG, "init failed!");
            }
            return false;
        }

        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "init");
        }

        cameraConfig = strategyConfig.getCameraConfig().getCamera2Config();
        this.strategyConfig = strategyConfig.getCameraConfig().getCameraCommonConfig();

        //初始化所有的判断策略
        sizeSelector = new PictureSizeStrategy();
        previewSelector = new PreviewSizeStrategy();

        applyConfig();
        //添加到组合策略里面
        addStrategy(sizeSelector);
        addStrategy(previewSelector);

        return true;
    }

    @Override
    public Boolean checkEnabled() {
        // Result is tri-state: null when no Camera2 section exists, otherwise whatever isNeedOpen
        // gives for this scene and mode, which is passed through unchanged.
        if (cameraConfig == null) {
            return null;
        }

        String scene = getScene();
        String mode = getMode();

        Boolean isOpenCamera2 = cameraConfig.isNeedOpen(scene, mode);
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, " isOpenCamera2:" + isOpenCamera2);
        }
        return isOpenCamera2;
    }

    /**
     * 此策略是否被打开
     */
    @Override
    public boolean isActive2() {
        if (strategyConfig == null) {
            return false;
        }
        Boolean enable = strategyConfig.isConfigEnable(getScene(), getMode());
        return enable == null ? false : enable;
    }

    @Override
    public PictureSize selectSize(CameraInfo manager) {
        AspectRatio ratioGroup = manager.getAspectRatio();
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "pickPictureSize:" + ratioGroup);
        }

        // Compared by reference, so only the FULL_SCREEN instance itself counts. Full screen
        // targets 16:9 (1.7777778), and everything else starts at 4:3 (1.3333334).
        boolean isFullScreen = ratioGroup == AspectRatioGroup.FULL_SCREEN;
        float radio = isFullScreen ? 1.7777778f : 1.3333334f;
        if (!isFullScreen) {
            // A configured PictureRatio overrides the 4:3 default only when its ratio is positive;
            // a default-built one (0/0 gives NaN) fails that test. Its flag then decides whether
            // the preview check below runs, e.g. 3:2 with flag true checks previews at 1.5.
            PictureRatio pictureRatio = sizeSelector.findPreferredSize(ratioGroup);
            if (pictureRatio != null && pictureRatio.getRatio() > 0) {
                radio = pictureRatio.getRatio();
                isFullScreen = pictureRatio.getFlag();
            }
        }

        //预览的求最佳尺寸
        float pdBestRatio = radio;
        // The target is kept only if a preview of close ratio exists. For example, target
        // 1.7777778 with a 1440x1080 preview (1.3333334) differs by about 0.44, so the picture
        // falls back to 4:3, whereas 1920x1080 keeps 16:9. A null preview keeps the target.
        if (isFullScreen) {
            Size previewSize = previewSelector.pickPreviewSize(manager.getPreviewSizes(), radio);
            if (previewSize != null) {
                float previewRadio = previewSize.width * 1.0f / previewSize.height;
                // A difference of exactly 0.05 still counts as equal here, unlike
                // FloatUtils.approxEquals, which requires strictly less.
                boolean isApproxEqual = !(Math.abs(radio - previewRadio) > 0.05f);
                if (!isApproxEqual) {
                    // 预览比例对不上时退回 4:3
                    pdBestRatio = 1.3333334f;
                }
            }
        }

        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "pickPictureSize targetRadio:" + pdBestRatio);
        }

        PictureSize bestSize = sizeSelector.pickPictureSize(manager.getPictureSizes(), pdBestRatio);

        // DEFAULT_SIZE is declared as a plain Size, so a new PictureSize is built from its width
        // and height.
        if (bestSize == null) {
            //取默认值
            Size defaultSize = PictureSize.DEFAULT_SIZE;
            bestSize = new PictureSize(defaultSize.width, defaultSize.height);
        }
        return bestSize;
    }

    @Override
    public PreviewSize adjustSize(CameraInfo manager, PictureSize realSize) {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "pickPreviewSize");
        }
        if (realSize == null) {
            PreviewSize fallbackSize = previewSelector.getFallbackSize();
            if (CameraLog.isEnabled()) {
                CameraLog.debug(TAG, "pickPreviewSize not found:" + fallbackSize);
            }
            return fallbackSize;
        }

        // Float division keeps the fraction, e.g. a 4000x3000 picture gives 1.3333334, and preview
        // sizes are matched against that.
        float radio = realSize.width * 1.0f / realSize.height;
        PreviewSize previewSize = previewSelector.pickPreviewSize(manager.getPreviewSizes(), radio);
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, " pickPreviewSize picture:" + realSize + " preview:" + previewSize);
        }
        return previewSize;
    }
}

/*
 * Picks a camera preview size for a requested ratio from the device's list. A configured forced
 * size wins when the device offers it exactly. Otherwise sizes are filtered by ratio and by a
 * configured maximum plus a small pixel tolerance, then checked against a configured minimum.
 * Anything that fails falls back to a configured default or to 640x480. Every configured lookup
 * uses the inherited primary and secondary keys and the first-match-then-scene-default search from
 * the base class.
 */
package com.renvozo.library.media.camera.strategy;

import com.renvozo.library.media.camera.common.PreviewSize;
import com.renvozo.library.media.camera.strategy.config.AspectRatio;
import com.renvozo.library.media.camera.strategy.config.ConfigKey;
import com.renvozo.library.media.camera.strategy.config.SimpleKey;
import com.renvozo.library.media.camera.strategy.config.SizeConfig;
import com.renvozo.library.media.camera.strategy.config.camera.PreviewSizeConfig;
import com.renvozo.library.media.camera.util.CameraLog;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PreviewSizeStrategy extends BaseStrategy {

    /**
     * Last-resort preview size; callers always receive a new PreviewSize built from its values
     * rather than this shared instance.
     */
    private static PreviewSize defaultSize = new PreviewSize(640, 480);
    /**
     * Pixels by which a candidate may exceed the configured maximum: 10 for exact-ratio matches,
     * 30 for near-ratio ones.
     */
    private SizeConfig.SizeMatcher strictTolerance = new SizeTolerance(10);
    private SizeConfig.SizeMatcher looseTolerance = new SizeTolerance(30);

    private PreviewSizeConfig config;

    /**
     * Returns the forced target size for the ratio, or for the scene/mode default key, as a new
     * PreviewSize. Returns null when there is no config, no entry, or a non-positive dimension.
     */
    private PreviewSize findForcedSize(final float ratio) {
        Map<AspectRatio, SizeConfig> forceTargetSizes = config == null ? null
                : config.getForceTargetSizes(getPrimaryKey(), getSecondaryKey());
        if (forceTargetSizes != null && !forceTargetSizes.isEmpty()) {
            Iterator<AspectRatio> it = forceTargetSizes.keySet().iterator();
            ConfigKey scene = it.next();
            SizeConfig size = findValue(forceTargetSizes, AspectRatio
                            .withDefaultSize(scene.getScene(), scene.getMode()),
                    new Matcher2<AspectRatio>() {
                        @Override
                        public boolean matches(AspectRatio object) {
                            return FloatUtils.approxEquals(object.getRatio(), ratio);
                        }
                    });
            if (size != null && size.getWidth() > 0 && size.getHeight() > 0) {
                return new PreviewSize(size.getWidth(), size.getHeight());
            }
        }
        return null;
    }

    /**
     * A null size counts as acceptable, and so does any size when no minimum is configured for the
     * ratio. Otherwise the size must pass the minimum's GreaterOrEqualMatcher check.
     */
    private boolean isAcceptable(float ratio, PreviewSize size) {
        if (size == null) {
            return true;
        }
        SizeConfig configSize = findConfiguredSize(ratio);
        return configSize == null || configSize.matches(size.width, size.height, new SizeConfig.GreaterOrEqualMatcher());
    }

    /**
     * Never returns null. A missing config, map or usable entry yields an Integer.MAX_VALUE by
     * Integer.MAX_VALUE size, so pickPreviewSize can always call matches on the result.
     */
    private SizeConfig findMaxSize(final float ratio) {
        String primaryKey = getPrimaryKey();
        String secondaryKey = getSecondaryKey();
        Map<AspectRatio, SizeConfig> preferSizes = config == null ? null : config.getMaxSizes(
                primaryKey, secondaryKey);
        if (preferSizes != null && !preferSizes.isEmpty()) {
            Iterator<AspectRatio> it = preferSizes.keySet().iterator();
            ConfigKey scene = (ConfigKey) it.next();
            SizeConfig maxSize = findValue(preferSizes, AspectRatio.withDefaultSize(scene.getScene(), scene
                    .getMode()), new Matcher2<AspectRatio>() {
                @Override
                public boolean matches(AspectRatio object) {
                    return FloatUtils.approxEquals(object.getRatio(), ratio);
                }
            });
            return maxSize != null && maxSize.getWidth() > 0 && maxSize.getHeight() > 0 ?
                    maxSize : new SizeConfig(Integer.MAX_VALUE, Integer.MAX_VALUE);
        }
        return new SizeConfig(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * Returns the configured minimum size for the ratio; null means no minimum applies and every
     * size is acceptable.
     */
    private SizeConfig findConfiguredSize(final float ratio) {
        String primaryKey = getPrimaryKey();
        String secondaryKey = getSecondaryKey();
        Map<AspectRatio, SizeConfig> preferSizes = config == null ? null : config.getMinSizes(
                primaryKey, secondaryKey);
        if (preferSizes != null && !preferSizes.isEmpty()) {
            Iterator<AspectRatio> it = preferSizes.keySet().iterator();
            ConfigKey scene = it.next();
            SizeConfig size = findValue(preferSizes, AspectRatio.withDefaultSize(scene
                    .getScene(), scene.getMode()), new Matcher2<AspectRatio>() {
                @Override
                public boolean matches(AspectRatio object) {
                    return FloatUtils.approxEquals(object.getRatio(), ratio);
                }
            });
            return size != null && size.getWidth() > 0 && size.getHeight() > 0 ? size : null;
        }
        return null;
    }

    /**
     * Reads the scene and mode of the default map's first key and looks them up again through a
     * new SimpleKey. That get finds the entry only if SimpleKey equality compares scene and mode.
     * A missing or non-positive entry, like a missing map, yields a copy of 640x480.
     */
    protected PreviewSize getFallbackSize() {
        String primaryKey = getPrimaryKey();
        String secondaryKey = getSecondaryKey();
        Map<SimpleKey, SizeConfig> defaultSizes =
                config == null ? null : config.getDefaultSizes(primaryKey, secondaryKey);
        if (defaultSizes != null && !defaultSizes.isEmpty()) {
            String defaultScene = defaultSizes.keySet().iterator().next().getScene();
            String defaultMode = defaultSizes.keySet().iterator().next().getMode();
            SizeConfig defaultCameraSize = defaultSizes.get(new SimpleKey(defaultScene, defaultMode));
            if (defaultCameraSize == null
                    || defaultCameraSize.getWidth() <= 0 || defaultCameraSize.getHeight() <= 0) {
                return new PreviewSize(defaultSize.width, defaultSize.height);
            } else {
                return new PreviewSize(defaultCameraSize.getWidth(), defaultCameraSize.getHeight());
            }
        } else {
            return new PreviewSize(defaultSize.width, defaultSize.height);
        }
    }

    /**
     * An empty or null list goes straight to the fallback, which may be a size the device does not
     * offer.
     */
    public PreviewSize pickPreviewSize(List<PreviewSize> list, float ratio) {
        if (list == null || list.isEmpty()) {
            return getFallbackSize();
        }

        PreviewSize optPreviewSize = null;
        PreviewSize optPreviewSizeDiff = null;
        PreviewSize forceTargetSize = findForcedSize(ratio);

        if (forceTargetSize != null) {
            if (com.renvozo.library.media.camera.util.CameraLog.isEnabled()) {
                com.renvozo.library.media.camera.util.CameraLog.debug("CameraPreviewSizeStrategy",
                        "forceTargetSize=" + forceTargetSize);
            }
            // Only an exact width and height match counts; if the device lacks the forced size,
            // the normal ratio search runs instead.
            for (PreviewSize size : list) {
                if (size.width == forceTargetSize.width
                        && size.height == forceTargetSize.height) {
                    return size;
                }
            }
        }

        SizeConfig definedMaxCameraSize = findMaxSize(ratio);
        if (com.renvozo.library.media.camera.util.CameraLog.isEnabled()) {
            com.renvozo.library.media.camera.util.CameraLog.debug("CameraPreviewSizeStrategy",
                    "pickPreviewSize definedMaxCameraSize=" + definedMaxCameraSize);
        }
        // There is no early exit, so in each category the last qualifying size in list order wins.
        for (int i = 0; i < list.size(); i++) {
            PreviewSize size = list.get(i);
            // For example, 1280x720 against 1.7777778 gives a diff of about 0, passing the exact
            // check, while 1280x768 gives 1.6667 and fails both checks.
            float diff = (float) size.width / size.height - ratio;
            if (Math.abs(diff) <= 0.00002f
                    && definedMaxCameraSize.matches(size.width, size.height, strictTolerance)) {
                optPreviewSize = size;
            }
            if (Math.abs(diff) <= 0.05f
                    && definedMaxCameraSize.matches(size.width, size.height, looseTolerance)) {
                optPreviewSizeDiff = size;
            }
        }
        if (CameraLog.isEnabled()) {
            CameraLog.debug("CameraPreviewSizeStrategy", " pickPreviewSize optPreviewSize=" + optPreviewSize
                    + " optPreviewSizeDiff=" + optPreviewSizeDiff);
        }
        // An exact-ratio match is always preferred over a near one, whatever their sizes.
        if (optPreviewSize == null) {
            optPreviewSize = optPreviewSizeDiff;
        }
        // Even the chosen size must meet the configured minimum. If it does not, the fallback is
        // returned, even though that fallback may be absent from the list.
        if (optPreviewSize != null && isAcceptable(ratio, optPreviewSize)) {
            return optPreviewSize;
        }
        return getFallbackSize();
    }

    public void setConfig(PreviewSizeConfig config) {
        this.config = config;
    }

    /**
     * Passes a sampled dimension that is not larger than base, or exceeds it by at most maxSize
     * pixels. For example, with 10, a base of 1920 accepts 1930 but rejects 1931.
     */
    private static class SizeTolerance implements SizeConfig.SizeMatcher {

        private int maxSize;

        public SizeTolerance(int maxSize) {
            this.maxSize = maxSize;
        }

        @Override
        public boolean matchWidth(int base, int sampled) {
            return sampled <= base || Math.abs(sampled - base) <= this.maxSize;
        }

        @Override
        public boolean matchHeight(int base, int sampled) {
            return sampled <= base || Math.abs(sampled - base) <= this.maxSize;
        }
    }
}

/*
 * Picks a camera picture size for a requested width/height ratio from the sizes a device reports.
 * A configured expected size, looked up under the inherited keys, decides whether an exact-ratio
 * size ends the search at once. Otherwise the scan keeps the last exact and last near match and
 * prefers the near one when it is larger in both dimensions. Until setConfig supplies a config,
 * both lookups return null and pickPictureSize relies on ratio matching alone.
 */
package com.renvozo.library.media.camera.strategy;

import com.renvozo.library.media.camera.common.PictureSize;

import com.renvozo.library.media.camera.strategy.config.AspectRatio;
import com.renvozo.library.media.camera.strategy.config.PictureRatio;
import com.renvozo.library.media.camera.strategy.config.ConfigKey;
import com.renvozo.library.media.camera.strategy.config.SizeConfig;
import com.renvozo.library.media.camera.strategy.config.camera.PictureSizeConfig;
import com.renvozo.library.media.camera.util.CameraLog;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PictureSizeStrategy extends BaseStrategy {

    private PictureSizeConfig config;

    /**
     * Returns the expected size configured for an approximately equal ratio, or for the scene/mode
     * default key, but only when both its dimensions are positive; null otherwise.
     */
    private SizeConfig findPictureCandidate(final float ratio) {
        if (config == null) {
            return null;
        }
        Map<AspectRatio, SizeConfig> preferSizes = config.getExpectSizes(getPrimaryKey(), getSecondaryKey());
        SizeConfig picSizes = findByDefaultKey(preferSizes, new Matcher2<AspectRatio>() {
            @Override
            public boolean matches(AspectRatio object) {
                return FloatUtils.approxEquals(object.getRatio(), ratio);
            }
        });
        return picSizes != null && picSizes.getWidth() > 0 && picSizes.getHeight() > 0 ? picSizes : null;
    }

    public PictureSize pickPictureSize(List<PictureSize> list, float ratio) {
        if (list == null) {
            return null;
        }

        PictureSize optPictureSize = null;
        PictureSize optPictureSizeDiff = null;
        // May be null, in which case no exact-ratio size can end the scan early.
        SizeConfig picSizes = findPictureCandidate(ratio);
        for (int i = 0; i < list.size(); i++) {
            PictureSize size = list.get(i);
            // Width over height minus the requested ratio, with the cast avoiding integer
            // division. For example, 1920x1088 against 16/9 gives 1.7647 - 1.7778 ≈ -0.013, which
            // passes only the 0.05 check. A zero height gives Infinity or NaN, which fails both
            // checks.
            float diff = (float) size.width / size.height - ratio;
            if (Math.abs(diff) < 0.00002f) {
                // An exact-ratio size that passes the candidate's GreaterOrEqualMatcher check
                // stops the scan. Other exact matches are only remembered, so a later one
                // overwrites an earlier one.
                if (picSizes != null && picSizes.matches(size.width, size.height, new SizeConfig.GreaterOrEqualMatcher
                        ())) {
                    optPictureSize = size;
                    break;
                }
                optPictureSize = size;
            }
            // Exact matches pass this looser check too, so optPictureSizeDiff ends as the last
            // size within 0.05 reached before any break.
            if (Math.abs(diff) < 0.05f) {
                optPictureSizeDiff = size;
            }
        }
        if (CameraLog.isEnabled()) {
            CameraLog.debug("CameraPictureSizeStrategy", " pickPictureSize optPictureSize = " + optPictureSize
                    + " optPictureSizeDiff=" + optPictureSizeDiff);
        }
        // The near match wins only when it is strictly larger in both width and height. For
        // example, with an exact 1600x1200 and a near 4000x2992 (ratio 1.3369 against 1.3333), the
        // result is 4000x2992.
        if (optPictureSize != null) {
            return optPictureSizeDiff != null
                    &&
                    optPictureSizeDiff.width > optPictureSize.width
                    &&
                    optPictureSizeDiff.height > optPictureSize.height
                    ? optPictureSizeDiff : optPictureSize;
        }
        // Null when no reported size came within 0.05 of the ratio.
        return optPictureSizeDiff;
    }

    /**
     * Runs the same first-match-then-scene-default search over the preferential-ratio map for
     * info's ratio. It returns the PictureRatio only if its width and height are positive. Inside,
     * the local result named config shadows the field of the same name.
     */
    public PictureRatio findPreferredSize(com.renvozo.library.media.camera.common.AspectRatio info) {
        final float ratio = info.getRatio();
        String primaryKey = getPrimaryKey();
        String secondaryKey = getSecondaryKey();
        if (config == null) {
            return null;
        }
        Map<AspectRatio, PictureRatio> preferSizes = config.getPreferentialRatios(primaryKey,
                secondaryKey);
        if (preferSizes != null && !preferSizes.isEmpty()) {
            Iterator<AspectRatio> it = preferSizes.keySet().iterator();
            ConfigKey scene = it.next();
            Matcher2<AspectRatio> matcher = new Matcher2<AspectRatio>() {

                @Override
                public boolean matches(AspectRatio object) {
                    return isApproxRatio(object);
                }

                public boolean isApproxRatio(AspectRatio ratioObject) {
                    return FloatUtils.approxEquals(ratioObject.getRatio(), ratio);
                }
            };
            PictureRatio config = findValue(preferSizes, AspectRatio.withDefaultSize(scene.getScene(), scene
                    .getMode()), matcher);
            return config != null && config.getWidth() > 0 && config.getHeight() > 0 ? config : null;
        }
        return null;
    }

    /**
     * Replaces the configuration used by all later lookups; passing null makes them return null.
     */
    public void setConfig(PictureSizeConfig config) {
        this.config = config;
    }
}

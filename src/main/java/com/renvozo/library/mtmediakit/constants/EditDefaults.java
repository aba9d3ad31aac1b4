/*
 * Holds shared sentinel values: -1 for an invalid index or id, Integer.MAX_VALUE for "no limit",
 * and the canvas action range, which is resolved when the class loads.
 */
package com.renvozo.library.mtmediakit.constants;

import com.renvozo.media.mtmvcore.MTMVConfig;

public class EditDefaults {
    public static int invalidIndex = -1;
    public static int invalidId = -1;
    public static int noLimit = Integer.MAX_VALUE;
    public static final MTAREffectActionRange canvasRange;

    static {
        MTMediaClipRatioType ratioType = MTMediaClipRatioType.RATIO_ORIGINAL;
        new MTMVConfig.MTLayerAdsorbDatumLine(0, 0);
        new MTMVConfig.MTLayerAdsorbDatumLine(1, 0);
        canvasRange = MTAREffectActionRange.RANGE_CANVAS;
    }
}

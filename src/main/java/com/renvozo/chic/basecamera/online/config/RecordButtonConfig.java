/*
 * Record button layout: an enable flag and three float radii, one overall radius plus separate
 * horizontal and vertical ones.
 */
package com.renvozo.chic.basecamera.online.config;

import com.renvozo.chic.basecamera.helper.DictValueHelper;
import com.renvozo.core.parse.MteDict;

public final class RecordButtonConfig extends OnlineViewLayoutConfig {
    private final MteDict<Object> dict;
    private final boolean enable;
    private final float recordHorizontalRadius;
    private final float recordRadius;
    private final float recordVerticalRadius;

    public RecordButtonConfig(MteDict<Object> dict) {
        super(dict);
        this.dict = dict;
        DictValueHelper dictValueHelper = DictValueHelper.INSTANCE;
        // The button counts as enabled unless the dict sets enable to false.
        this.enable = dictValueHelper.getBoolean(dict, "enable", true);
        // recordRadius falls back to 0.0, but the horizontal and vertical radii fall back to -1.0,
        // so a missing axis radius can be told apart from an explicit zero.
        this.recordRadius = dictValueHelper.getFloat(dict, "recordRadius", 0.0f);
        this.recordHorizontalRadius = dictValueHelper.getFloat(dict, "recordHorizontalRadius", -1.0f);
        this.recordVerticalRadius = dictValueHelper.getFloat(dict, "recordVerticalRadius", -1.0f);
    }

    public final boolean isEnable() {
        return this.enable;
    }

    public final float getRecordHorizontalRadius() {
        return this.recordHorizontalRadius;
    }

    public final float getRecordRadius() {
        return this.recordRadius;
    }

    public final float getRecordVerticalRadius() {
        return this.recordVerticalRadius;
    }
}

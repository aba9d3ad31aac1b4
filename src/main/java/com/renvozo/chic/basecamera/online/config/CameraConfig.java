/*
 * Camera preview area layout read from an online dict: a side margin, a border width and color,
 * extra bottom space, and two integer lists. primaryArea comes from the inherited getMaskInsets
 * and extraVerticalArea from getSizes on its key. All values are computed once in the constructor.
 */
package com.renvozo.chic.basecamera.online.config;

import com.renvozo.chic.basecamera.helper.DictValueHelper;
import com.renvozo.core.parse.MteDict;

import java.util.List;

public final class CameraConfig extends OnlineViewLayoutConfig {
    private final int borderColor;
    private final int borderWidth;
    private final int bottomExtra;
    private final MteDict<Object> dict;
    private final List<Integer> extraVerticalArea;
    private final int horizontalMargin;
    private final List<Integer> primaryArea;

    public CameraConfig(MteDict<Object> dict) {
        super(dict);
        this.dict = dict;
        DictValueHelper dictValueHelper = DictValueHelper.INSTANCE;
        // Fallbacks when keys are absent: margin 8, border width 2, bottom extra 0 and border
        // color 0.
        this.horizontalMargin = dictValueHelper.getInt(dict, "horizontalMargin", 8);
        this.borderWidth = dictValueHelper.getInt(dict, "borderWidth", 2);
        this.bottomExtra = dictValueHelper.getInt(dict, "bottomExtra", 0);
        this.borderColor = dictValueHelper.getColor(dict, "borderColor", 0);
        // These inherited lookups run after super(dict), so the base class has already been built
        // from the same dict.
        this.primaryArea = getMaskInsets();
        this.extraVerticalArea = getSizes("extraVerticalArea");
    }

    public final int getHorizontalMargin() {
        return this.horizontalMargin;
    }

    public final int getBorderWidth() {
        return this.borderWidth;
    }

    public final int getBottomExtra() {
        return this.bottomExtra;
    }

    public final int getBorderColor() {
        return this.borderColor;
    }

    public final List<Integer> getPrimaryArea() {
        return this.primaryArea;
    }

    public final List<Integer> getExtraVerticalArea() {
        return this.extraVerticalArea;
    }
}

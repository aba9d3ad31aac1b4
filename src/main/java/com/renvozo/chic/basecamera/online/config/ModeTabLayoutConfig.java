/*
 * Mode tab strip layout: whether a video tab is shown, the tab selected at first, two bottom
 * percentages for the full and normal layouts, and the selected-tab color. Each value is read once
 * into a final field, with a fallback for each key, so a null or partial dict still yields a
 * complete config.
 */
package com.renvozo.chic.basecamera.online.config;

import com.renvozo.chic.basecamera.helper.DictValueHelper;
import com.renvozo.core.parse.MteDict;

public final class ModeTabLayoutConfig extends OnlineViewLayoutConfig {
    private final int bottomPercentFull;
    private final int bottomPercentNormal;
    private final int defaultTabPos;
    private final MteDict<Object> dict;
    private final boolean needVideoTab;
    private final int selectColor;

    public ModeTabLayoutConfig(MteDict<Object> dict) {
        super(dict);
        this.dict = dict;
        DictValueHelper dictValueHelper = DictValueHelper.INSTANCE;
        // Fallbacks: video tab on, tab position 0, bottom percent 80 for full and 90 for normal,
        // and select color 0.
        this.needVideoTab = dictValueHelper.getBoolean(dict, "needVideoTab", true);
        this.defaultTabPos = dictValueHelper.getInt(dict, "defaultTabPos", 0);
        this.bottomPercentFull = dictValueHelper.getInt(dict, "bottom_percent_full", 80);
        this.bottomPercentNormal = dictValueHelper.getInt(dict, "bottom_percent_normal", 90);
        this.selectColor = dictValueHelper.getColor(dict, "select_color", 0);
    }

    public final boolean isNeedVideoTab() {
        return this.needVideoTab;
    }

    public final int getDefaultTabPos() {
        return this.defaultTabPos;
    }

    public final int getBottomPercentFull() {
        return this.bottomPercentFull;
    }

    public final int getBottomPercentNormal() {
        return this.bottomPercentNormal;
    }

    public final int getSelectColor() {
        return this.selectColor;
    }
}

/*
 * Capture button layout: an enable flag plus two margins, one read from margin_full and one from
 * margin_normal, for the full and normal layouts.
 */
package com.renvozo.chic.basecamera.online.config;

import com.renvozo.chic.basecamera.helper.DictValueHelper;
import com.renvozo.core.parse.MteDict;

public final class CaptureButtonConfig extends OnlineViewLayoutConfig {
    private final MteDict<Object> dict;
    private final boolean enable;
    private final int marginFull;
    private final int marginNormal;

    public CaptureButtonConfig(MteDict<Object> dict) {
        super(dict);
        this.dict = dict;
        DictValueHelper dictValueHelper = DictValueHelper.INSTANCE;
        // The button counts as enabled unless the dict sets enable to false; both margins fall
        // back to 0 when absent.
        this.enable = dictValueHelper.getBoolean(dict, "enable", true);
        this.marginFull = dictValueHelper.getInt(dict, "margin_full", 0);
        this.marginNormal = dictValueHelper.getInt(dict, "margin_normal", 0);
    }

    public final boolean isEnable() {
        return this.enable;
    }

    public final int getMarginFull() {
        return this.marginFull;
    }

    public final int getMarginNormal() {
        return this.marginNormal;
    }
}

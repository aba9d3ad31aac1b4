/*
 * Record tips label layout with two optional margins, one for the full layout and one for the
 * normal layout.
 */
package com.renvozo.chic.basecamera.online.config;

import com.renvozo.chic.basecamera.helper.DictValueHelper;
import com.renvozo.core.parse.MteDict;

public final class RecordTipsLabelConfig extends OnlineViewLayoutConfig {
    private final MteDict<Object> dict;
    private final Integer marginFull;
    private final Integer marginNormal;

    public RecordTipsLabelConfig(MteDict<Object> dict) {
        super(dict);
        this.dict = dict;
        DictValueHelper dictValueHelper = DictValueHelper.INSTANCE;
        // getInteger takes no fallback and the fields are boxed Integer, unlike getInt elsewhere,
        // so a getter may return null and callers should check before unboxing.
        this.marginFull = dictValueHelper.getInteger(dict, "margin_full");
        this.marginNormal = dictValueHelper.getInteger(dict, "margin_normal");
    }

    public final Integer getMarginFull() {
        return this.marginFull;
    }

    public final Integer getMarginNormal() {
        return this.marginNormal;
    }
}

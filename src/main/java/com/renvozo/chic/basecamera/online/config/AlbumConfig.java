/*
 * Album entry layout read from an online dict, adding an isMaskFront flag to the base layout
 * fields.
 */
package com.renvozo.chic.basecamera.online.config;

import com.renvozo.chic.basecamera.helper.DictValueHelper;
import com.renvozo.core.parse.MteDict;

public final class AlbumConfig extends OnlineViewLayoutConfig {
    private final MteDict<Object> dict;
    private final boolean maskFront;

    public AlbumConfig(MteDict<Object> dict) {
        super(dict);
        this.dict = dict;
        // true is the fallback handed to the helper when isMaskFront is absent.
        this.maskFront = DictValueHelper.INSTANCE.getBoolean(dict, "isMaskFront", true);
    }

    public final boolean isMaskFront() {
        return this.maskFront;
    }
}

/*
 * Root of the online layout tree: splits one dict into top item, camera and bottom item sections,
 * each built from the sub-dict of the same name. Every section is created even from a null dict,
 * so the getters do not return null.
 */
package com.renvozo.chic.basecamera.online.config;

import com.renvozo.core.parse.MteDict;

public final class LayoutConfig {
    private final MteDict<Object> dict;
    private BottomItemConfig bottomItem;
    private CameraConfig camera;
    private TopItemConfig topItem;

    public LayoutConfig(MteDict<Object> dict) {
        // Starts as null so that BottomItemConfig receives null when the root dict is missing.
        MteDict mteDict = null;
        this.dict = dict;
        this.topItem = new TopItemConfig(dict == null ? null : dict.dictForKey("topItem"));
        this.camera = new CameraConfig(dict == null ? null : dict.dictForKey("camera"));
        if (dict != null) {
            mteDict = dict.dictForKey("bottomItem");
        }
        this.bottomItem = new BottomItemConfig(mteDict);
    }

    public final TopItemConfig getTopItem() {
        return this.topItem;
    }

    public final CameraConfig getCamera() {
        return this.camera;
    }

    public final BottomItemConfig getBottomItem() {
        return this.bottomItem;
    }
}

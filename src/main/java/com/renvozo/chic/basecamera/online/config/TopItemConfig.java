/*
 * Top bar layout read once from an online dict: minimum height, top and bottom margins for the
 * normal and full layouts, a video divider height, flash and rotate toggles, and the default flash
 * mode and position. The plain int and boolean fields each get an explicit fallback, while the two
 * bottom margins are boxed Integer fields read without one.
 */
package com.renvozo.chic.basecamera.online.config;

import com.renvozo.chic.basecamera.helper.DictValueHelper;
import com.renvozo.core.parse.MteDict;

public final class TopItemConfig extends OnlineViewLayoutConfig {
    private final Integer bottomMarginFull;
    private final Integer bottomMarginNormal;
    private final int defaultFlashMode;
    private final int defaultPosition;
    private final MteDict<Object> dict;
    private final boolean enableFlash;
    private final boolean enableRotate;
    private final int marginFull;
    private final int marginNormal;
    private final int minTopHeight;
    private final int videoDividerHeight;

    public TopItemConfig(MteDict<Object> dict) {
        super(dict);
        this.dict = dict;
        DictValueHelper dictValueHelper = DictValueHelper.INSTANCE;
        // Fallbacks: minimum height 64, both top margins 0 and divider height 4.
        this.minTopHeight = dictValueHelper.getInt(dict, "minTopHeight", 64);
        this.marginNormal = dictValueHelper.getInt(dict, "margin_normal", 0);
        this.marginFull = dictValueHelper.getInt(dict, "margin_full", 0);
        // Read through getInteger with no fallback, so these two getters may return null; check
        // them before unboxing, unlike the primitive marginNormal and marginFull.
        this.bottomMarginNormal = dictValueHelper.getInteger(dict, "bottom_margin_normal");
        this.bottomMarginFull = dictValueHelper.getInteger(dict, "bottom_margin_full");
        this.videoDividerHeight = dictValueHelper.getInt(dict, "videoDividerHeight", 4);
        // Flash and rotate controls stay on unless the dict sets them to false; the default flash
        // mode and the default position both fall back to 0.
        this.enableFlash = dictValueHelper.getBoolean(dict, "enableFlash", true);
        this.enableRotate = dictValueHelper.getBoolean(dict, "enableRotate", true);
        this.defaultFlashMode = dictValueHelper.getInt(dict, "defaultFlashMode", 0);
        this.defaultPosition = dictValueHelper.getInt(dict, "defaultPosition", 0);
    }

    public final int getMinTopHeight() {
        return this.minTopHeight;
    }

    public final int getMarginNormal() {
        return this.marginNormal;
    }

    public final int getMarginFull() {
        return this.marginFull;
    }

    public final Integer getBottomMarginNormal() {
        return this.bottomMarginNormal;
    }

    public final Integer getBottomMarginFull() {
        return this.bottomMarginFull;
    }

    public final int getVideoDividerHeight() {
        return this.videoDividerHeight;
    }

    public final boolean isEnableFlash() {
        return this.enableFlash;
    }

    public final boolean isEnableRotate() {
        return this.enableRotate;
    }

    public final int getDefaultFlashMode() {
        return this.defaultFlashMode;
    }

    public final int getDefaultPosition() {
        return this.defaultPosition;
    }
}

/*
 * Bottom bar layout: reads a minimum bar height and builds six child configs (tips label, capture
 * button, record button, mode tabs, album and material) from sub-dicts of the same names. Each
 * child is constructed even when the dict or its sub-dict is missing, so every getter returns a
 * non-null object. Everything is read once in the constructor into final fields, so later changes
 * to the dict are not seen.
 */
package com.renvozo.chic.basecamera.online.config;

import com.renvozo.chic.basecamera.helper.DictValueHelper;
import com.renvozo.core.parse.MteDict;

public final class BottomItemConfig {
    private final AlbumConfig album;
    private final CaptureButtonConfig captureButton;
    private final MteDict<Object> dict;
    private final OnlineViewLayoutConfig material;
    private final int minBottomHeight;
    private final ModeTabLayoutConfig modeTabLayout;
    private final RecordButtonConfig recordButton;
    private final RecordTipsLabelConfig recordTipsLabel;

    public BottomItemConfig(MteDict<Object> dict) {
        this.dict = dict;
        // 180 is the fallback handed to the helper when minBottomHeight is absent.
        this.minBottomHeight = DictValueHelper.INSTANCE.getInt(dict, "minBottomHeight", 180);
        // The null check guards only the dictForKey call; with a null dict, each child constructor
        // receives null and builds from its own fallbacks.
        this.recordTipsLabel = new RecordTipsLabelConfig(dict == null ? null : dict.dictForKey("recordTipsLabel"));
        this.captureButton = new CaptureButtonConfig(dict == null ? null : dict.dictForKey("captureButton"));
        this.recordButton = new RecordButtonConfig(dict == null ? null : dict.dictForKey("recordButton"));
        this.modeTabLayout = new ModeTabLayoutConfig(dict == null ? null : dict.dictForKey("modeTabLayout"));
        this.album = new AlbumConfig(dict == null ? null : dict.dictForKey("album"));
        // Material uses the plain base layout class, with no extra keys of its own.
        this.material = new OnlineViewLayoutConfig(dict != null ? dict.dictForKey("material") : null);
    }

    public final int getMinBottomHeight() {
        return this.minBottomHeight;
    }

    public final RecordTipsLabelConfig getRecordTipsLabel() {
        return this.recordTipsLabel;
    }

    public final CaptureButtonConfig getCaptureButton() {
        return this.captureButton;
    }

    public final RecordButtonConfig getRecordButton() {
        return this.recordButton;
    }

    public final ModeTabLayoutConfig getModeTabLayout() {
        return this.modeTabLayout;
    }

    public final AlbumConfig getAlbum() {
        return this.album;
    }

    public final OnlineViewLayoutConfig getMaterial() {
        return this.material;
    }
}

/*
 * Text effect model built on the bubble model: it owns a list of text layers and the id of the
 * layer being edited. fillTextModels seeds the list once with layer 0. Every OnEnableId getter and
 * setter finds its layer by a linear search on the id, then reads or writes that layer; the
 * getters return an empty string for an unknown id. The layer list is returned live, so callers
 * share it, and the public parameter config comes from the base model's public config.
 */
package com.renvozo.library.mtmediakit.ar.model;

import com.renvozo.library.mtmediakit.bubble.BubbleCache;
import com.renvozo.mvar.MTARLabelTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * The text effect's model: its text layers and which one is being edited. Each OnEnableId setter
 * writes the layer with that id; an id no layer has changes nothing.
 */
public class MTARTextModel extends MTARBubbleModel<MTARLabelTrack.MTARLabelTrackKeyframeInfo> {
    /**
     * Final and created empty, never null. fillTextModels seeds only an empty list, so adding a
     * layer before it runs stops the default layer 0 from being added.
     */
    private final List<MTARTextLayerModel> mTextLayerModels = new ArrayList<>();
    /**
     * -1 means no layer has been chosen. fillTextModels replaces only that value with 0, so an id
     * set earlier through setLastEnableLayerId survives the fill.
     */
    private int mLastEnableLayerId = -1;
    /**
     * A stored flag only; nothing in this class reads it.
     */
    private boolean mEnableArrangeChangeBorder;

    /**
     * Builds the layers of the text config once: the config's single layer, id 0, which becomes the
     * edited layer. Models already filled (a copy, or one read from the cache) keep their layers.
     */
    public void fillTextModels(BubbleCache owner, String configPath) {
        // An empty list is the only trigger. The owner and config path are not read here, so
        // calling again with another config keeps the old layers.
        if (!mTextLayerModels.isEmpty()) {
            return;
        }
        // Layer 0 gets the layer defaults, such as empty text and arrange type 1.
        mTextLayerModels.add(new MTARTextLayerModel(0));
        if (mLastEnableLayerId == -1) {
            mLastEnableLayerId = 0;
        }
    }

    /**
     * Returns the live list, not a copy, so adding or removing layers through it changes what
     * findLayer searches.
     */
    public List<MTARTextLayerModel> getTextLayerModes() {
        return mTextLayerModels;
    }

    /**
     * Searches in list order and returns the first layer with the id, or null when none matches.
     * For example, with layers 0 and 2, id 1 gives null.
     */
    private MTARTextLayerModel findLayer(int layerId) {
        for (MTARTextLayerModel layer : mTextLayerModels) {
            if (layer.getLayerId() == layerId) {
                return layer;
            }
        }
        return null;
    }

    public int getLastEnableLayerId() {
        return mLastEnableLayerId;
    }

    /**
     * Not checked against the layers, so an id that no layer has can be stored.
     */
    public void setLastEnableLayerId(int layerId) {
        mLastEnableLayerId = layerId;
    }

    public boolean isEnableArrangeChangeBorder() {
        return mEnableArrangeChangeBorder;
    }

    public void setEnableArrangeChangeBorder(boolean enable) {
        mEnableArrangeChangeBorder = enable;
    }

    /**
     * The public parameter config that applyModel loads onto the track.
     */
    public String getPublicParamConfigPath() {
        // Same value as getPublicConfig; null until a public config is set.
        return getPublicConfig();
    }

    public String getTextOnEnableId(int layerId) {
        MTARTextLayerModel layer = findLayer(layerId);
        // An unknown id gives an empty string, and so does layer 0 before setText. A null text
        // that was stored is returned as null.
        return layer == null ? "" : layer.getText();
    }

    public String getInputFlagOnEnableId(int layerId) {
        MTARTextLayerModel layer = findLayer(layerId);
        return layer == null ? "" : layer.getInputFlag();
    }

    /**
     * Writes all six background values in one call; alpha and visibility are not touched and have
     * their own setters.
     */
    public void setBackgroundOnEnableId(int layerId, int color, float marginX, float marginY, float marginZ,
                                        float marginW, float roundWeight) {
        MTARTextLayerModel layer = findLayer(layerId);
        if (layer == null) {
            return;
        }
        layer.setBackgroundColor(color);
        layer.setBackgroundMarginX(marginX);
        layer.setBackgroundMarginY(marginY);
        layer.setBackgroundMarginZ(marginZ);
        layer.setBackgroundMarginW(marginW);
        layer.setBackgroundRoundWeight(roundWeight);
    }

    /**
     * Writes colour, offsets and blur only; shadow alpha and visibility stay as they were.
     */
    public void setShadowOnEnableId(int layerId, int color, float offsetX, float offsetY, float blurRadius) {
        MTARTextLayerModel layer = findLayer(layerId);
        if (layer == null) {
            return;
        }
        layer.setShadowColor(color);
        layer.setShadowOffsetX(offsetX);
        layer.setShadowOffsetY(offsetY);
        layer.setShadowBlurRadius(blurRadius);
    }

    /**
     * Like the shadow setter, this leaves glow alpha and visibility unchanged.
     */
    public void setOuterGlowOnEnableId(int layerId, int color, float blur, float width) {
        MTARTextLayerModel layer = findLayer(layerId);
        if (layer == null) {
            return;
        }
        layer.setOuterGlowColor(color);
        layer.setOuterGlowBlur(blur);
        layer.setOuterGlowWidth(width);
    }

    public void setArTextLayoutOnEnableId(int layerId, int value) {
        MTARTextLayerModel layer = findLayer(layerId);
        if (layer != null) {
            layer.setArTextLayout(value);
        }
    }

    /**
     * Writes the layer's arrange type, whose default is 1; it neither reads nor changes
     * isEnableArrangeChangeBorder.
     */
    public void setArrangeOnEnableId(int layerId, int value) {
        MTARTextLayerModel layer = findLayer(layerId);
        if (layer != null) {
            layer.setArrangeType(value);
        }
    }

    public void setBackgroundAlphaOnEnableId(int layerId, float value) {
        MTARTextLayerModel layer = findLayer(layerId);
        if (layer != null) {
            layer.setBackgroundAlpha(value);
        }
    }

    /**
     * Writes the same field as the round weight in setBackgroundOnEnableId, so whichever of the
     * two is called later wins.
     */
    public void setBackgroundCornerRadiusOnEnableId(int layerId, float value) {
        MTARTextLayerModel layer = findLayer(layerId);
        if (layer != null) {
            layer.setBackgroundRoundWeight(value);
        }
    }

    public void setBackgroundVisibleOnEnableId(int layerId, boolean value) {
        MTARTextLayerModel layer = findLayer(layerId);
        if (layer != null) {
            layer.setBackgroundVisible(value);
        }
    }

    public void setBoldOnEnableId(int layerId, boolean value) {
        MTARTextLayerModel layer = findLayer(layerId);
        if (layer != null) {
            layer.setBold(value);
        }
    }

    /**
     * The array is stored as given, so later changes to it show in the layer.
     */
    public void setFallbackFontLibrariesOnEnableId(int layerId, String[] value) {
        MTARTextLayerModel layer = findLayer(layerId);
        if (layer != null) {
            layer.setFallbackFontLibraries(value);
        }
    }

    public void setFontAlphaOnEnableId(int layerId, float value) {
        MTARTextLayerModel layer = findLayer(layerId);
        if (layer != null) {
            layer.setFontAlpha(value);
        }
    }

    public void setFontColorOnEnableId(int layerId, int value) {
        MTARTextLayerModel layer = findLayer(layerId);
        if (layer != null) {
            layer.setFontColor(value);
        }
    }

    public void setFontFamilyPathOnEnableId(int layerId, String value) {
        MTARTextLayerModel layer = findLayer(layerId);
        if (layer != null) {
            layer.setFontFamilyPath(value);
        }
    }

    /**
     * No range check; a size of 0 or below is stored as given.
     */
    public void setFontSizeOnEnableId(int layerId, float value) {
        MTARTextLayerModel layer = findLayer(layerId);
        if (layer != null) {
            layer.setFontSize(value);
        }
    }

    public void setHAlignmentOnEnableId(int layerId, int value) {
        MTARTextLayerModel layer = findLayer(layerId);
        if (layer != null) {
            layer.setHAlignment(value);
        }
    }

    public void setItalicOnEnableId(int layerId, boolean value) {
        MTARTextLayerModel layer = findLayer(layerId);
        if (layer != null) {
            layer.setItalic(value);
        }
    }

    public void setLineSpaceOnEnableId(int layerId, float value) {
        MTARTextLayerModel layer = findLayer(layerId);
        if (layer != null) {
            layer.setLineSpace(value);
        }
    }

    public void setOuterGlowAlphaOnEnableId(int layerId, float value) {
        MTARTextLayerModel layer = findLayer(layerId);
        if (layer != null) {
            layer.setOuterGlowAlpha(value);
        }
    }

    public void setOuterGlowVisibleOnEnableId(int layerId, boolean value) {
        MTARTextLayerModel layer = findLayer(layerId);
        if (layer != null) {
            layer.setOuterGlowVisible(value);
        }
    }

    public void setOverflowOnEnableId(int layerId, int value) {
        MTARTextLayerModel layer = findLayer(layerId);
        if (layer != null) {
            layer.setOverflow(value);
        }
    }

    public void setShadowAlphaOnEnableId(int layerId, float value) {
        MTARTextLayerModel layer = findLayer(layerId);
        if (layer != null) {
            layer.setShadowAlpha(value);
        }
    }

    public void setShadowVisibleOnEnableId(int layerId, boolean value) {
        MTARTextLayerModel layer = findLayer(layerId);
        if (layer != null) {
            layer.setShadowVisible(value);
        }
    }

    public void setStrikeThroughOnEnableId(int layerId, boolean value) {
        MTARTextLayerModel layer = findLayer(layerId);
        if (layer != null) {
            layer.setStrikeThrough(value);
        }
    }

    public void setStrokeAlphaOnEnableId(int layerId, float value) {
        MTARTextLayerModel layer = findLayer(layerId);
        if (layer != null) {
            layer.setStrokeAlpha(value);
        }
    }

    public void setStrokeColorOnEnableId(int layerId, int value) {
        MTARTextLayerModel layer = findLayer(layerId);
        if (layer != null) {
            layer.setStrokeColor(value);
        }
    }

    public void setStrokeSizeOnEnableId(int layerId, float value) {
        MTARTextLayerModel layer = findLayer(layerId);
        if (layer != null) {
            layer.setStrokeSize(value);
        }
    }

    public void setStrokeVisibleOnEnableId(int layerId, boolean value) {
        MTARTextLayerModel layer = findLayer(layerId);
        if (layer != null) {
            layer.setStrokeVisible(value);
        }
    }

    /**
     * Only the layer's text changes; the input flag keeps its value, and getTextOnEnableId reads
     * the new text back.
     */
    public void setTextOnEnableId(int layerId, String value) {
        MTARTextLayerModel layer = findLayer(layerId);
        if (layer != null) {
            layer.setText(value);
        }
    }

    public void setUnderLineOnEnableId(int layerId, boolean value) {
        MTARTextLayerModel layer = findLayer(layerId);
        if (layer != null) {
            layer.setUnderLine(value);
        }
    }

    public void setVAlignmentOnEnableId(int layerId, int value) {
        MTARTextLayerModel layer = findLayer(layerId);
        if (layer != null) {
            layer.setVAlignment(value);
        }
    }

    /**
     * Last of the single-value setters. Like the rest, it returns silently when no layer has the
     * id, so callers cannot tell that a write was missed.
     */
    public void setWordSpaceOnEnableId(int layerId, float value) {
        MTARTextLayerModel layer = findLayer(layerId);
        if (layer != null) {
            layer.setWordSpace(value);
        }
    }
}

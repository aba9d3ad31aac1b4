/*
 * Serializable settings of one text layer: its fixed id plus its text, font, background, shadow,
 * stroke, outer glow, alignment, spacing and style flags. It holds plain values only, and its
 * getters and setters store and return them unchanged. The text model finds a layer by its id and
 * writes it through these setters. Alphas start at 1 and every visibility flag starts at false, so
 * a new layer has full opacity values with background, shadow, stroke and glow all flagged off.
 */
package com.renvozo.library.mtmediakit.ar.model;

import java.io.Serializable;

/**
 * One text layer of a text effect: its text and how it is drawn.
 */
public class MTARTextLayerModel implements Serializable {
    /**
     * Fixed, so serialized layers stay readable while the field set stays compatible; it must
     * change when the fields change incompatibly.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Set only by the constructor, with no setter, because the text model looks layers up by this
     * id. If two layers share an id, the lookup returns the first in list order.
     */
    private int mLayerId;
    /**
     * Empty, not null, so a new layer reads back as empty text; setText can still store null.
     */
    private String mText = "";
    private String mInputFlag = "";
    /**
     * Starts at 1, while the other int settings start at 0.
     */
    private int mArrangeType = 1;
    private int mArTextLayout;
    private int mFontColor;
    private float mFontAlpha = 1f;
    /**
     * Null until set; no font path is chosen here.
     */
    private String mFontFamilyPath;
    /**
     * Stored as the given array, so later changes to that array show through the getter.
     */
    private String[] mFallbackFontLibraries;
    /**
     * Zero until set; this class checks no range for the size or any other value.
     */
    private float mFontSize;
    private int mBackgroundColor;
    /**
     * Four background margins named X, Y, Z and W. All are zero by default, and the text model's
     * setBackgroundOnEnableId sets them together.
     */
    private float mBackgroundMarginX;
    private float mBackgroundMarginY;
    private float mBackgroundMarginZ;
    private float mBackgroundMarginW;
    /**
     * setBackgroundCornerRadiusOnEnableId also writes this field, so the corner radius and the
     * round weight are the same stored value.
     */
    private float mBackgroundRoundWeight;
    /**
     * Background, shadow, stroke and outer glow each pair an alpha that defaults to 1 with a
     * visibility flag that defaults to false. The alpha is kept even while the flag is off.
     */
    private float mBackgroundAlpha = 1f;
    private boolean mBackgroundVisible;
    /**
     * The text model's setShadowOnEnableId sets shadow colour, offsets and blur radius together;
     * alpha and visibility have their own setters there.
     */
    private int mShadowColor;
    private float mShadowOffsetX;
    private float mShadowOffsetY;
    private float mShadowBlurRadius;
    private float mShadowAlpha = 1f;
    private boolean mShadowVisible;
    /**
     * The text model has no grouped setter for the stroke; colour, size, alpha and visibility are
     * each set on their own.
     */
    private int mStrokeColor;
    private float mStrokeSize;
    private float mStrokeAlpha = 1f;
    private boolean mStrokeVisible;
    /**
     * setOuterGlowOnEnableId sets outer glow colour, blur and width together.
     */
    private int mOuterGlowColor;
    private float mOuterGlowBlur;
    private float mOuterGlowWidth;
    private float mOuterGlowAlpha = 1f;
    private boolean mOuterGlowVisible;
    /**
     * Alignment and overflow are plain ints that start at 0; no value range is checked here.
     */
    private int mHAlignment;
    private int mVAlignment;
    private int mOverflow;
    /**
     * Spacing values start at 0 and may be set negative, since nothing here clamps them.
     */
    private float mLineSpace;
    private float mWordSpace;
    private boolean mBold;
    private boolean mItalic;
    private boolean mUnderLine;
    private boolean mStrikeThrough;

    /**
     * The id cannot change afterwards; every other setting starts at its field default.
     */
    public MTARTextLayerModel(int layerId) {
        mLayerId = layerId;
    }

    public int getLayerId() {
        return mLayerId;
    }

    public String getText() {
        return mText;
    }

    public void setText(String value) {
        mText = value;
    }

    public String getInputFlag() {
        return mInputFlag;
    }

    public void setInputFlag(String value) {
        mInputFlag = value;
    }

    public int getArrangeType() {
        return mArrangeType;
    }

    public void setArrangeType(int value) {
        mArrangeType = value;
    }

    public int getArTextLayout() {
        return mArTextLayout;
    }

    public void setArTextLayout(int value) {
        mArTextLayout = value;
    }

    public int getFontColor() {
        return mFontColor;
    }

    public void setFontColor(int value) {
        mFontColor = value;
    }

    public float getFontAlpha() {
        return mFontAlpha;
    }

    public void setFontAlpha(float value) {
        mFontAlpha = value;
    }

    public String getFontFamilyPath() {
        return mFontFamilyPath;
    }

    public void setFontFamilyPath(String value) {
        mFontFamilyPath = value;
    }

    public String[] getFallbackFontLibraries() {
        return mFallbackFontLibraries;
    }

    public void setFallbackFontLibraries(String[] value) {
        mFallbackFontLibraries = value;
    }

    public float getFontSize() {
        return mFontSize;
    }

    public void setFontSize(float value) {
        mFontSize = value;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setBackgroundColor(int value) {
        mBackgroundColor = value;
    }

    public float getBackgroundMarginX() {
        return mBackgroundMarginX;
    }

    public void setBackgroundMarginX(float value) {
        mBackgroundMarginX = value;
    }

    public float getBackgroundMarginY() {
        return mBackgroundMarginY;
    }

    public void setBackgroundMarginY(float value) {
        mBackgroundMarginY = value;
    }

    public float getBackgroundMarginZ() {
        return mBackgroundMarginZ;
    }

    public void setBackgroundMarginZ(float value) {
        mBackgroundMarginZ = value;
    }

    public float getBackgroundMarginW() {
        return mBackgroundMarginW;
    }

    public void setBackgroundMarginW(float value) {
        mBackgroundMarginW = value;
    }

    public float getBackgroundRoundWeight() {
        return mBackgroundRoundWeight;
    }

    public void setBackgroundRoundWeight(float value) {
        mBackgroundRoundWeight = value;
    }

    public float getBackgroundAlpha() {
        return mBackgroundAlpha;
    }

    public void setBackgroundAlpha(float value) {
        mBackgroundAlpha = value;
    }

    public boolean isBackgroundVisible() {
        return mBackgroundVisible;
    }

    public void setBackgroundVisible(boolean value) {
        mBackgroundVisible = value;
    }

    public int getShadowColor() {
        return mShadowColor;
    }

    public void setShadowColor(int value) {
        mShadowColor = value;
    }

    public float getShadowOffsetX() {
        return mShadowOffsetX;
    }

    public void setShadowOffsetX(float value) {
        mShadowOffsetX = value;
    }

    public float getShadowOffsetY() {
        return mShadowOffsetY;
    }

    public void setShadowOffsetY(float value) {
        mShadowOffsetY = value;
    }

    public float getShadowBlurRadius() {
        return mShadowBlurRadius;
    }

    public void setShadowBlurRadius(float value) {
        mShadowBlurRadius = value;
    }

    public float getShadowAlpha() {
        return mShadowAlpha;
    }

    public void setShadowAlpha(float value) {
        mShadowAlpha = value;
    }

    public boolean isShadowVisible() {
        return mShadowVisible;
    }

    public void setShadowVisible(boolean value) {
        mShadowVisible = value;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public void setStrokeColor(int value) {
        mStrokeColor = value;
    }

    public float getStrokeSize() {
        return mStrokeSize;
    }

    public void setStrokeSize(float value) {
        mStrokeSize = value;
    }

    public float getStrokeAlpha() {
        return mStrokeAlpha;
    }

    public void setStrokeAlpha(float value) {
        mStrokeAlpha = value;
    }

    public boolean isStrokeVisible() {
        return mStrokeVisible;
    }

    public void setStrokeVisible(boolean value) {
        mStrokeVisible = value;
    }

    public int getOuterGlowColor() {
        return mOuterGlowColor;
    }

    public void setOuterGlowColor(int value) {
        mOuterGlowColor = value;
    }

    public float getOuterGlowBlur() {
        return mOuterGlowBlur;
    }

    public void setOuterGlowBlur(float value) {
        mOuterGlowBlur = value;
    }

    public float getOuterGlowWidth() {
        return mOuterGlowWidth;
    }

    public void setOuterGlowWidth(float value) {
        mOuterGlowWidth = value;
    }

    public float getOuterGlowAlpha() {
        return mOuterGlowAlpha;
    }

    public void setOuterGlowAlpha(float value) {
        mOuterGlowAlpha = value;
    }

    public boolean isOuterGlowVisible() {
        return mOuterGlowVisible;
    }

    public void setOuterGlowVisible(boolean value) {
        mOuterGlowVisible = value;
    }

    public int getHAlignment() {
        return mHAlignment;
    }

    public void setHAlignment(int value) {
        mHAlignment = value;
    }

    public int getVAlignment() {
        return mVAlignment;
    }

    public void setVAlignment(int value) {
        mVAlignment = value;
    }

    public int getOverflow() {
        return mOverflow;
    }

    public void setOverflow(int value) {
        mOverflow = value;
    }

    public float getLineSpace() {
        return mLineSpace;
    }

    public void setLineSpace(float value) {
        mLineSpace = value;
    }

    public float getWordSpace() {
        return mWordSpace;
    }

    public void setWordSpace(float value) {
        mWordSpace = value;
    }

    /**
     * Bold, italic, underline and strike-through are independent flags that all start false;
     * setting one leaves the others as they were.
     */
    public boolean isBold() {
        return mBold;
    }

    public void setBold(boolean value) {
        mBold = value;
    }

    public boolean isItalic() {
        return mItalic;
    }

    public void setItalic(boolean value) {
        mItalic = value;
    }

    public boolean isUnderLine() {
        return mUnderLine;
    }

    public void setUnderLine(boolean value) {
        mUnderLine = value;
    }

    public boolean isStrikeThrough() {
        return mStrikeThrough;
    }

    public void setStrikeThrough(boolean value) {
        mStrikeThrough = value;
    }
}

// Stand-in for the maker's native AR engine (mvar, not served): the AR text (label) track; one text layer whose attributes are kept in memory.
package com.renvozo.mvar;

import android.graphics.PointF;

import com.renvozo.media.mtmvcore.MTITrack;

import java.util.HashMap;
import java.util.Map;

public class MTARLabelTrack extends ARTrackParams {
    private final MTARLabelAttrib attrib = MTARLabelAttrib.create(true, "", "", 0f, 1f, 0, false, 0f, 0f,
            0, 0f, 0f, 0f, false, 0f, 0f, 0, 0, 0, 0, 0, 0f, 0f, 0f, 0f, false, 0, 0f, false, 1f, 1f,
            false, false, false, 0, 0f, 0f, false, 1f, 1f, 1f, 0f, 0, new String[0], new String[0]);
    private final String inputFlag;
    private int enableLayerId = 0;

    public static class MTARLabelTrackKeyframeInfo extends MTITrack.MTTrackKeyframeInfo {
        public Map<Integer, Float> params = new HashMap<>();
    }

    protected MTARLabelTrack(String configPath, String inputFlag, long startPos, long duration) {
        super(configPath, startPos, duration);
        this.inputFlag = inputFlag == null ? "" : inputFlag;
    }

    public static MTARLabelTrack create(String configPath, String inputFlag, long startPos, long duration) {
        return new MTARLabelTrack(configPath, inputFlag, startPos, duration);
    }

    public MTARLabelAttrib getARLabelAttrib() {
        return attrib;
    }

    public int getLayerCounts() {
        return 1;
    }

    public int getEnableLayerId() {
        return enableLayerId;
    }

    public void setEnableLayerId(int layerId) {
        enableLayerId = layerId;
    }

    public String getInputFlag() {
        return inputFlag;
    }

    public String getString() {
        return attrib.mTextString;
    }

    public void setString(String text) {
        attrib.mTextString = text;
    }

    public void setFontFamily(String path) {
        attrib.mFontFamily = path;
    }

    public void setFallbackFontLibraries(String[] libraries) {
        attrib.mFallbackFontLibraries = libraries;
    }

    public void setFontSize(float size) {
        attrib.mFontSize = size;
    }

    public void setFontAlpha(float alpha) {
        attrib.mFontAlpha = alpha;
    }

    public void setFontColor(int color) {
        attrib.mFontColor = color;
    }

    public void enableBold() {
        attrib.mEnableBold = true;
    }

    public void disableBold() {
        attrib.mEnableBold = false;
    }

    public void enableItalic() {
        attrib.mItalic = true;
    }

    public void enableUnderline() {
        attrib.mUnderline = true;
    }

    public void enableStrikeThrough() {
        attrib.mStrikeThrough = true;
    }

    /**
     * 3 glow, 5 italic, 6 underline, 7 strike-through.
     */
    public void disableEffect(int effect) {
        switch (effect) {
            case 3:
                attrib.mEnableGlow = false;
                break;
            case 5:
                attrib.mItalic = false;
                break;
            case 6:
                attrib.mUnderline = false;
                break;
            case 7:
                attrib.mStrikeThrough = false;
                break;
            default:
                break;
        }
    }

    public void setLineSpacing(float spacing) {
        attrib.mLineSpacing = spacing;
    }

    public void setTextSpacing(float spacing) {
        attrib.mTextSpacing = spacing;
    }

    public void enableShadow(int color, float offsetX, float offsetY, float blurRadius) {
        attrib.mEnableShadow = true;
        attrib.mShadowColor = color;
        attrib.mShadowOffet = new PointF(offsetX, offsetY);
        attrib.mShadowBlurRadius = blurRadius;
    }

    public void disableShadow() {
        attrib.mEnableShadow = false;
    }

    public void setShadowAlpha(float alpha) {
        attrib.mShadowAlpha = alpha;
    }

    public void enableOutline(int color, float size) {
        attrib.mEnableOutline = true;
        attrib.mOutlineColor = color;
        attrib.mOutlineSize = size;
    }

    public void disableOutline() {
        attrib.mEnableOutline = false;
    }

    public void setOutlineAlpha(float alpha) {
        attrib.mOutlineAlpha = alpha;
    }

    public void enableGlow(int color, float blur, float strokeWidth) {
        attrib.mEnableGlow = true;
        attrib.mGlowColor = color;
        attrib.mGlowBlur = blur;
        attrib.mGlowStrokeWidth = strokeWidth;
    }

    public void setGlowAlpha(float alpha) {
        attrib.mGlowAlpha = alpha;
    }

    public void enableBackColor(int color, float left, float right, float top, float bottom, float roundWeight) {
        attrib.mEnableBackColor = true;
        attrib.mBackColor = color;
        attrib.mBackLr = new PointF(left, right);
        attrib.mBackTb = new PointF(top, bottom);
        attrib.mBackRoundWeight = roundWeight;
    }

    public void disableBackColor() {
        attrib.mEnableBackColor = false;
    }

    public void setBackColorAlpha(float alpha) {
        attrib.mBackColorAlpha = alpha;
    }

    public void setBackgroundCornerRoundWeight(float weight) {
        attrib.mBackRoundWeight = weight;
    }

    public void setHAlignment(int alignment) {
        attrib.mHAlignment = alignment;
    }

    public void setVAlignment(int alignment) {
        attrib.mVAlignment = alignment;
    }

    public void setOverflow(int overflow) {
        attrib.mOverflow = overflow;
    }

    public void setLayout(int layout) {
        attrib.mLayout = layout;
    }

    public void setARTextLayout(int layout) {
        attrib.mARTextLayout = layout;
    }
}

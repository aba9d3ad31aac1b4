/*
 * Holds the full set of text-label styling attributes as public mutable fields, all set by a
 * single constructor. The public static create factory forwards its 45 arguments in order to the
 * package-private constructor. The constructor stores them in the 42 fields, turning three x/y
 * float pairs into PointF values along the way. Nothing is validated or defaulted, so each value
 * is kept exactly as passed.
 */
package com.renvozo.mvar;

import android.graphics.PointF;

import androidx.annotation.Keep;

@Keep
public class MTARLabelAttrib {
    /**
     * Fields are public and non-final, so callers can change any of them after construction.
     * Nothing keeps related fields consistent with each other; for example, mEnableShadow can be
     * false while the shadow values stay set.
     */
    public boolean mBInit;
    public String mFontFamily;
    public String mTextString;
    public float mFontSize;
    public float mFontAlpha;
    public int mFontColor;
    public boolean mEnableBold;
    public float mLineSpacing;
    public float mTextSpacing;
    public int mShadowColor;
    /**
     * Built from the shadowOffetX/shadowOffetY pair, with x going to PointF.x and y going to
     * PointF.y.
     */
    public PointF mShadowOffet;
    public float mShadowBlurRadius;
    public boolean mEnableShadow;
    public float mShadowDistances;
    public float mShadowRotate;
    public int mHAlignment;
    public int mVAlignment;
    public int mOverflow;
    public int mLayout;
    public int mBackColor;
    /**
     * Built from backLrX/backLrY; mBackTb below is built from backTbX/backTbY in the same way.
     */
    public PointF mBackLr;
    public PointF mBackTb;
    public boolean mEnableBackColor;
    public int mOutlineColor;
    public float mOutlineSize;
    public boolean mEnableOutline;
    public float mLayerAlpha;
    public float mBackColorAlpha;
    public boolean mItalic;
    public boolean mUnderline;
    public boolean mStrikeThrough;
    public int mGlowColor;
    public float mGlowBlur;
    public float mGlowStrokeWidth;
    public boolean mEnableGlow;
    public float mShadowAlpha;
    public float mGlowAlpha;
    public float mOutlineAlpha;
    public float mBackRoundWeight;
    public int mARTextLayout;
    /**
     * Both arrays are stored by reference, not copied, so later changes to the caller's array show
     * up here. A null argument is stored as null.
     */
    public String[] mMissGlyphText;
    public String[] mFallbackFontLibraries;

    /**
     * Package-private, so code outside the package goes through create. Adjacent parameters of the
     * same type, such as lineSpacing and textSpacing, compile in either order, so swapping two of
     * them would silently assign the wrong fields.
     */
    MTARLabelAttrib(boolean bInit, String fontFamily, String textString, float fontSize, float fontAlpha,
                    int fontColor, boolean enableBold, float lineSpacing, float textSpacing,
                    int shadowColor, float shadowOffetX, float shadowOffetY,
                    float shadowBlurRadius, boolean enableShadow, float shadowDistances,
                    float shadowRotate, int hAlignment, int vAlignment, int overflow, int layout,
                    int backColor, float backLrX, float backLrY, float backTbX, float backTbY,
                    boolean enableBackColor, int outlineColor, float outlineSize,
                    boolean enableOutline, float layerAlpha, float backColorAlpha, boolean italic,
                    boolean underline, boolean strikeThrough, int glowColor, float glowBlur,
                    float glowStrokeWidth, boolean enableGlow, float shadowAlpha, float glowAlpha,
                    float outlineAlpha, float backRoundWeight, int arTextLayout, String[] missGlyphText,
                    String[] fallbackFontLibraries) {
        mBInit = bInit;
        mFontFamily = fontFamily;
        mTextString = textString;
        mFontSize = fontSize;
        mFontAlpha = fontAlpha;
        mFontColor = fontColor;
        mEnableBold = enableBold;
        mLineSpacing = lineSpacing;
        mTextSpacing = textSpacing;
        mShadowColor = shadowColor;
        // A new PointF is made for each instance, so two attribute objects never share one. For
        // example, shadowOffetX = 2 and shadowOffetY = -3 give mShadowOffet.x = 2 and
        // mShadowOffet.y = -3.
        mShadowOffet = new PointF(shadowOffetX, shadowOffetY);
        mShadowBlurRadius = shadowBlurRadius;
        mEnableShadow = enableShadow;
        mShadowDistances = shadowDistances;
        mShadowRotate = shadowRotate;
        mHAlignment = hAlignment;
        mVAlignment = vAlignment;
        mOverflow = overflow;
        mLayout = layout;
        mBackColor = backColor;
        mBackLr = new PointF(backLrX, backLrY);
        mBackTb = new PointF(backTbX, backTbY);
        mEnableBackColor = enableBackColor;
        mOutlineColor = outlineColor;
        mOutlineSize = outlineSize;
        mEnableOutline = enableOutline;
        mLayerAlpha = layerAlpha;
        mBackColorAlpha = backColorAlpha;
        mItalic = italic;
        mUnderline = underline;
        mStrikeThrough = strikeThrough;
        mGlowColor = glowColor;
        mGlowBlur = glowBlur;
        mGlowStrokeWidth = glowStrokeWidth;
        mEnableGlow = enableGlow;
        mShadowAlpha = shadowAlpha;
        mGlowAlpha = glowAlpha;
        mOutlineAlpha = outlineAlpha;
        mBackRoundWeight = backRoundWeight;
        mARTextLayout = arTextLayout;
        mMissGlyphText = missGlyphText;
        mFallbackFontLibraries = fallbackFontLibraries;
    }

    /**
     * The public way to build an attribute object. It forwards all 45 arguments to the constructor
     * in the same order, so a parameter added to one must be added at the same position in the
     * other.
     */
    public static MTARLabelAttrib create(boolean bInit, String fontFamily, String textString, float fontSize,
                                         float fontAlpha, int fontColor, boolean enableBold, float lineSpacing,
                                         float textSpacing, int shadowColor, float shadowOffetX, float shadowOffetY,
                                         float shadowBlurRadius, boolean enableShadow, float shadowDistances,
                                         float shadowRotate, int hAlignment, int vAlignment, int overflow, int layout,
                                         int backColor, float backLrX, float backLrY, float backTbX, float backTbY,
                                         boolean enableBackColor, int outlineColor, float outlineSize,
                                         boolean enableOutline, float layerAlpha, float backColorAlpha, boolean italic,
                                         boolean underline, boolean strikeThrough, int glowColor, float glowBlur,
                                         float glowStrokeWidth, boolean enableGlow, float shadowAlpha, float glowAlpha,
                                         float outlineAlpha, float backRoundWeight, int arTextLayout,
                                         String[] missGlyphText, String[] fallbackFontLibraries) {
        return new MTARLabelAttrib(bInit, fontFamily, textString, fontSize, fontAlpha, fontColor,
                enableBold, lineSpacing, textSpacing, shadowColor, shadowOffetX, shadowOffetY,
                shadowBlurRadius, enableShadow, shadowDistances, shadowRotate, hAlignment,
                vAlignment, overflow, layout, backColor, backLrX, backLrY, backTbX, backTbY,
                enableBackColor, outlineColor, outlineSize, enableOutline, layerAlpha, backColorAlpha,
                italic, underline, strikeThrough, glowColor, glowBlur, glowStrokeWidth, enableGlow,
                shadowAlpha, glowAlpha, outlineAlpha, backRoundWeight, arTextLayout,
                missGlyphText, fallbackFontLibraries);
    }
}

/*
 * Border effect model: on top of the base AR fields it holds the border scale (default 1), an
 * optional clip used as the media background, and two flags, separate-on-canvas and loop, both
 * false by default.
 */
package com.renvozo.library.mtmediakit.ar.model;

import com.renvozo.library.mtmediakit.model.clip.MTSingleMediaClip;
import com.renvozo.media.mtmvcore.MTITrack;

/**
 * The border effect's model: its scale, media background and whether it loops.
 */
public class MTARBorderModel extends MTARBaseEffectModel<MTITrack.MTTrackKeyframeInfo> {
    private float mBorderScale = 1f;
    /**
     * Null until a background clip is set; the getter returns the same clip object that was passed
     * in, not a copy.
     */
    private MTSingleMediaClip mMediaBackground;
    private boolean mApplyBorderSeparateOnCanvas;
    private boolean mLoop;

    public float getBorderScale() {
        return mBorderScale;
    }

    public void setBorderScale(float borderScale) {
        mBorderScale = borderScale;
    }

    public MTSingleMediaClip getMediaBackground() {
        return mMediaBackground;
    }

    public void setMediaBackground(MTSingleMediaClip mediaBackground) {
        mMediaBackground = mediaBackground;
    }

    public boolean isApplyBorderSeparateOnCanvas() {
        return mApplyBorderSeparateOnCanvas;
    }

    public void setApplyBorderSeparateOnCanvas(boolean separate) {
        mApplyBorderSeparateOnCanvas = separate;
    }

    public boolean isLoop() {
        return mLoop;
    }

    public void setLoop(boolean loop) {
        mLoop = loop;
    }
}

package com.renvozo.library.mtmediakit.ar.model;

import com.renvozo.library.mtmediakit.ar.effect.model.BeautyFaceEffect;
import com.renvozo.media.mtmvcore.MTITrack;

/**
 * The face-shape effect's model: the face it edits in multi-face mode.
 */
public class MTARBeautyFaceModel extends MTARBaseEffectModel<MTITrack.MTTrackKeyframeInfo> {
    private long mFaceID;

    public long getFaceID() {
        return mFaceID;
    }

    public void setFaceID(long faceID) {
        mFaceID = faceID;
    }

    /**
     * Its parameters are kept in the float parameters, which the base model carries.
     */
    public void extraModel(BeautyFaceEffect effect) {
    }

    /**
     * The float parameters were put back by the base sync; nothing else is kept here.
     */
    public void invalidateTrack(BeautyFaceEffect effect) {
    }
}

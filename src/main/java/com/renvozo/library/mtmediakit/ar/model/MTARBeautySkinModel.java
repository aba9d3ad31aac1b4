package com.renvozo.library.mtmediakit.ar.model;

import com.renvozo.media.mtmvcore.MTITrack;
import com.renvozo.mvar.MTARBeautyTrack;

import java.util.HashMap;
import java.util.Map;

/**
 * The skin beauty effect's model: its extra parameters per face.
 */
public class MTARBeautySkinModel extends MTARBaseEffectModel<MTITrack.MTTrackKeyframeInfo> {
    private HashMap<Long, Map<String, String>> mExtraParams;

    /**
     * Keeps the effect's extra parameters with the model.
     */
    public void extraModel(MTARBeautyTrack track, HashMap<Long, Map<String, String>> extraParams) {
        mExtraParams = extraParams;
    }

    /**
     * Hands the model's extra parameters back to the effect's map.
     */
    public void invalidate(MTARBeautyTrack track, HashMap<Long, Map<String, String>> extraParams) {
        if (mExtraParams != null && extraParams != null && mExtraParams != extraParams) {
            extraParams.putAll(mExtraParams);
        }
    }
}

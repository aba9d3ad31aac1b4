/*
 * Body-beauty effect typed to an MTARBeautyTrack and an MTARBeautyBodyModel; alpha, z-order,
 * timing, float parameters and model replay come from MTARBaseEffect. Its createModel returns the
 * held model as it stands, without first copying track state into it.
 */
package com.renvozo.library.mtmediakit.ar.effect.model;

import com.renvozo.library.mtmediakit.ar.model.MTARBaseEffectModel;
import com.renvozo.library.mtmediakit.ar.model.MTARBeautyBodyModel;
import com.renvozo.media.mtmvcore.MTITrack;
import com.renvozo.mvar.MTARBeautyTrack;

/**
 * 美体效果对象
 */

@SuppressWarnings({"unused", "WeakerAccess"})
public class MTARBeautyBodyEffect extends MTARBaseEffect<MTARBeautyTrack, MTARBeautyBodyModel> {

    public void setBodyParam1(float value) {
        throw null;
    }

    public float getBodyParam1() {
        throw null;
    }

    public void setBodyParam2(float value) {
        throw null;
    }

    public float getBodyParam2() {
        throw null;
    }

    public void setBodyParam3(float value) {
        throw null;
    }

    public float getBodyParam3() {
        throw null;
    }

    public void setBodyParam4(float value) {
        throw null;
    }

    public float getBodyParam4() {
        throw null;
    }

    public void setBodyParam5(float value) {
        throw null;
    }

    public float getBodyParam5() {
        throw null;
    }

    public void setBodyParam6(float value) {
        throw null;
    }

    public float getBodyParam6() {
        throw null;
    }

    public void setBodyParam7(float value) {
        throw null;
    }

    public float getBodyParam7() {
        throw null;
    }

    public void setBodyParam8(float value) {
        throw null;
    }

    public float getBodyParam8() {
        throw null;
    }

    public void setBodyParam9(float value) {
        throw null;
    }

    public float getBodyParam9() {
        throw null;
    }

    @Override
    protected MTITrack createTrack(MTARBaseEffectModel model) {
        throw new AbstractMethodError();
    }

    // No fields are refreshed from the track here, unlike the filter effect's createModel, so
    // buildModel hands CloneUtils.deepCopy the model exactly as the setters left it.
    @Override
    public MTARBeautyBodyModel createModel() {
        return model;
    }

    @Override
    public MTARBaseEffect clone() {
        throw null;
    }

    protected MTARBeautyBodyEffect() {
        super(null, null);
    }
}

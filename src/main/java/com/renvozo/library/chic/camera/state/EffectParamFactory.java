package com.renvozo.library.chic.camera.state;

import com.renvozo.library.chic.camera.makeup.effect.BaseEffectParam;
import com.renvozo.library.chic.camera.makeup.effect.IntensityEffectParam;
import com.renvozo.library.chic.camera.makeup.effect.MakeupAlphaEffectParam;

/**
 * Makes the effect parameter object for one effect type: the makeup parts (1180 to 1189, 1197 and
 * 1198) write their alpha, the other types keep an intensity.
 */
public class EffectParamFactory {
    public BaseEffectParam create(int effectType) {
        if ((effectType >= 1180 && effectType <= 1189) || effectType == 1197 || effectType == 1198) {
            return new MakeupAlphaEffectParam(effectType);
        }
        return new IntensityEffectParam(effectType);
    }
}

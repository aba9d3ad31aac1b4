/*
 * Writes the current intensity into one alpha parameter of the given effect params, chosen by
 * value.
 */
package com.renvozo.library.chic.camera.makeup.effect

import com.renvozo.mtee.params.MTEEEffectParams

class MakeupAlphaEffectParam(value: Int) : IntensityEffectParam(value) {
    override fun apply(params: MTEEEffectParams?, effectInfo: ValueHolder, keepCurrent: Boolean) {
        // Runs first so that intensity is updated, or kept, before it is written.
        super.apply(params, effectInfo, keepCurrent)
        // With null params, only the intensity is updated.
        params?.run {
            // Any value not listed returns without writing anything.
            when (value) {
                1197 -> makeupParams.alpha
                1198 -> moleParam.alpha
                1180 -> blusherParams.alpha
                1181 -> eyePupilParams.alpha
                1182 -> eyeShadowParams.alpha
                1183 -> eyeLashParams.alpha
                1184 -> eyeLinerParams.alpha
                1185 -> eyeBrowParams.alpha
                1186 -> lipstickParams.alpha
                1187 -> foundationParams.alpha
                1188 -> eyeLidParams.alpha
                1189 -> contourParams.alpha
                else -> return
            }.currentValue = intensity
        }
    }
}

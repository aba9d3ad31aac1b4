/*
 * On each apply, intensity takes effectInfo's value, or keeps its previous value when keepCurrent
 * is true; it starts at 0.
 */
package com.renvozo.library.chic.camera.makeup.effect

import com.renvozo.mtee.params.MTEEEffectParams

open class IntensityEffectParam(value: Int) : BaseEffectParam(value) {
    protected var intensity = 0f

    override fun apply(params: MTEEEffectParams?, effectInfo: ValueHolder, keepCurrent: Boolean) {
        intensity = if (keepCurrent) intensity else effectInfo.value
    }
}

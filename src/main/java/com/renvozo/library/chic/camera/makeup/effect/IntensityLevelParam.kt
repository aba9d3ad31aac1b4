/*
 * Maps an intensity to a level from 0 to 3, with bounds at 0.15, 0.45 and 0.75; for example, 0.3
 * gives 1 and 0.75 gives 3.
 */
package com.renvozo.library.chic.camera.makeup.effect

class IntensityLevelParam protected constructor() : IntensityEffectParam(0) {

    companion object {
        fun toLevel(intensity: Float): Int {
            return when {
                intensity < 0.15f -> 0
                intensity < 0.45f -> 1
                intensity < 0.75f -> 2
                else -> 3
            }
        }
    }

}

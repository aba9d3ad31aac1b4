/*
 * Base for effect parameters keyed by an int value; its apply does nothing.
 */
package com.renvozo.library.chic.camera.makeup.effect

import com.renvozo.mtee.params.MTEEEffectParams

open class BaseEffectParam(protected val value: Int) {
    open fun apply(params: MTEEEffectParams?, effectInfo: ValueHolder, keepCurrent: Boolean) {
    }
}

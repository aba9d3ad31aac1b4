/*
 * Hands one effect, of any track and model type, to the implementer.
 */
package com.renvozo.library.mtmediakit.listener;

import com.renvozo.library.mtmediakit.baseeffect.BaseEffect;

public interface EffectCallback {
    void onEffect(BaseEffect<?, ?> effect);
}

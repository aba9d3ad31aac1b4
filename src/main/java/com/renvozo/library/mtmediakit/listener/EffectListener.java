/*
 * Receives the effect, of any track and model type, reported as selected.
 */
package com.renvozo.library.mtmediakit.listener;

import com.renvozo.library.mtmediakit.baseeffect.BaseEffect;

public interface EffectListener {
    void onEffectSelected(BaseEffect<?, ?> effect);
}

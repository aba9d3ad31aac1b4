// Stand-in for the camera SDK's AR effect observer node.
package com.renvozo.library.media.camera.node.listener;

import com.renvozo.library.media.camera.common.ArEffectBase;

public interface EffectObserver {
    void onEffectApplied(ArEffectBase effect);

    void onEffectChanged(ArEffectBase oldEffect, ArEffectBase newEffect);
}

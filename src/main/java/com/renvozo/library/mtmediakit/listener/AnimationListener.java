/*
 * Receives an animation type, whether it is active, and its placement.
 */
package com.renvozo.library.mtmediakit.listener;

import com.renvozo.library.mtmediakit.constants.MTARAnimationPlace;

public interface AnimationListener {
    void onAnimationChanged(int animationType, boolean isActive, MTARAnimationPlace place);
}

/*
 * Finds a CameraActionChecker for an object: the object itself when it implements the interface,
 * or else the component that a ComponentProvider returns for that interface.
 */
package com.renvozo.chic.basecamera.guide;

import androidx.annotation.Nullable;

import com.renvozo.chic.host.ComponentProvider;

/**
 * Lets the current screen veto the top bar's camera controls (flash, front/back switch).
 */
public interface CameraActionChecker {

    boolean canOperate();

    static CameraActionChecker resolve(@Nullable Object raw) {
        if (raw instanceof CameraActionChecker) {
            return (CameraActionChecker) raw;
        }
        if (raw instanceof ComponentProvider) {
            Object component = ((ComponentProvider) raw).getComponent(CameraActionChecker.class);
            // A missing component or one of another type falls through to null, as does a null or
            // unrelated raw.
            if (component instanceof CameraActionChecker) {
                return (CameraActionChecker) component;
            }
        }
        return null;
    }
}

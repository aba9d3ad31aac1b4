/*
 * Capsule camera screen that inherits all its behaviour and only sets the config type to
 * "capsule".
 */
package com.renvozo.chic.capsulecamera.fragment;

import com.renvozo.chic.basecamera.fragment.BaseChicCameraFragment;

public final class CapsuleCameraFragment extends BaseChicCameraFragment {

    @Override
    public String getConfigType() {
        return "capsule";
    }
}

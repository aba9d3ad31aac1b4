// Stand-in for the camera SDK's camera context: the activity or fragment that hosts the camera, and its context.
package com.renvozo.library.media.camera;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

public class CameraContext {
    private final Object target;

    public CameraContext(Object target) {
        this.target = target;
    }

    public Context getContext() {
        if (target instanceof Fragment) {
            return ((Fragment) target).requireContext();
        }
        if (target instanceof Activity) {
            return (Activity) target;
        }
        return (Context) target;
    }
}

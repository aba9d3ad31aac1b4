// Stand-in for the camera SDK's camera context: the activity or fragment that hosts the camera, its context and its views.
package com.renvozo.library.media.camera;

import android.app.Activity;
import android.content.Context;
import android.view.View;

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

    /** A view of the host's layout, or null while the host has no view. */
    public View findViewById(int id) {
        if (target instanceof Fragment) {
            View root = ((Fragment) target).getView();
            return root == null ? null : root.findViewById(id);
        }
        return target instanceof Activity ? ((Activity) target).findViewById(id) : null;
    }
}

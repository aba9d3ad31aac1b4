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

    /** The host's layout, or null while the host has no view. */
    public View getRootView() {
        if (target instanceof Fragment) {
            return ((Fragment) target).getView();
        }
        return target instanceof Activity ? ((Activity) target).findViewById(android.R.id.content) : null;
    }

    /** A view of the host's layout, or null while the host has no view. */
    public View findViewById(int id) {
        View root = getRootView();
        return root == null ? null : root.findViewById(id);
    }
}

// Stand-in for the camera SDK's GL resources shared between hubs: the host context and tag it belongs to, and its saved state.
package com.renvozo.library.media.engine.core.resource.shared;

import android.os.Bundle;

import com.renvozo.library.media.camera.CameraContext;

public class SharedResource {
    private final CameraContext context;
    private final String tag;
    private final boolean async;
    private Bundle state;

    public SharedResource(CameraContext context, String tag, boolean async) {
        this.context = context;
        this.tag = tag;
        this.async = async;
    }

    public void restoreState(Bundle bundle) {
        state = bundle;
    }
}

// Stand-in for the native video engine's GL preview view (not served): a plain GLSurfaceView with no renderer set.
package com.renvozo.mtmvcore.backend.android.surfaceview;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class GLSurfaceView20 extends GLSurfaceView {
    public GLSurfaceView20(Context context) {
        super(context);
    }
}

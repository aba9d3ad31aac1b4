// Stand-in for the camera SDK's APM event reporter: the reporter a statistics node is given; there is no APM service here.
package com.renvozo.library.media.camera.statistics.event;

import android.util.Log;

public class ApmEventReporter {
    private static final ApmEventReporter instance = new ApmEventReporter();

    public static ApmEventReporter getInstance() {
        return instance;
    }

}

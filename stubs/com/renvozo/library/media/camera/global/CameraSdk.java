// Stand-in for the camera SDK's global state: whether the SDK was initialised, and with what.
package com.renvozo.library.media.camera.global;

import android.app.Application;

public class CameraSdk {
    public static final CameraSdk instance = new CameraSdk();
    private Application application;

    public boolean isInitialized() {
        return application != null;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }
}

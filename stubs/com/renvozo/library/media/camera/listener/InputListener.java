// Stand-in for the camera SDK's input listener: told when the camera input starts and stops its preview, and of each preview frame it renders.
package com.renvozo.library.media.camera.listener;

import android.graphics.Bitmap;

public interface InputListener {
    void onInputStarted();

    void onInputStopped();

    default void onInputFrame(Bitmap frame) {
    }
}

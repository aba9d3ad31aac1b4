// Stand-in for the camera SDK's capture component: its capture listener, told when the camera starts and stops and when the exposure is reset or changed.
package com.renvozo.library.media.camera.capture;

public class CaptureComponent {
    public interface CaptureListener {
        void onCameraStart();

        void onCameraStop();

        void onExposureReset();

        void onExposureChanged2(float exposure);
    }
}

// Stand-in for the camera SDK's capture component: its capture listener.
package com.renvozo.library.media.camera.capture;

public class CaptureComponent {
    public interface CaptureListener {
    }
}

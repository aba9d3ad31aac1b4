// Stand-in for the camera SDK's camera callback node: a pipeline node the hub tells of permission results.
package com.renvozo.library.media.camera.node;

public interface CameraCallback {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}

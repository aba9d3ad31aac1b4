// Stand-in for the camera SDK's camera lifecycle node of a hub pipeline.
package com.renvozo.library.media.camera.control;

public class CameraLifecycleNode {
}

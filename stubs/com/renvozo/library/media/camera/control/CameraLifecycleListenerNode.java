// Stand-in for the camera SDK's node that hands camera lifecycle events to listeners.
package com.renvozo.library.media.camera.control;

public class CameraLifecycleListenerNode {
}

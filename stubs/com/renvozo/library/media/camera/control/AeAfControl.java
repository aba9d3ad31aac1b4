// Stand-in for the camera SDK's exposure and focus feature manager of a camera device.
package com.renvozo.library.media.camera.control;

public interface AeAfControl {
}

// Stand-in for the camera SDK's camera utilities: the camera2 hardware level of the back camera.
package com.renvozo.library.media.camera.util;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

public class CameraUtils {
    /** The back camera's INFO_SUPPORTED_HARDWARE_LEVEL, or -1 when there is none. */
    public static int getSupportLevel(Context context) {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics c = manager.getCameraCharacteristics(id);
                Integer facing = c.get(CameraCharacteristics.LENS_FACING);
                Integer level = c.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK && level != null) {
                    return level;
                }
            }
        } catch (CameraAccessException e) {
            return -1;
        }
        return -1;
    }
}

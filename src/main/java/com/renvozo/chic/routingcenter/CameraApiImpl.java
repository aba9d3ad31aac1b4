/*
 * Serves the device's CPU and GPU grades to other modules under the MODULE_CAMERA proxy, boxing
 * the graded pair into an Integer array.
 */
package com.renvozo.chic.routingcenter;

import androidx.annotation.Keep;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.devicegrade.DeviceGrade;
import com.renvozo.library.lotus.base.LotusProxy;

@LotusProxy("MODULE_CAMERA")
@Keep
public final class CameraApiImpl implements ModuleCameraApi {

    /**
     * The CPU and GPU grades of the device-grading engine.
     */
    @Override
    public Integer[] getCpuGpuLevel() {
        // Index 0 is the CPU grade and index 1 the GPU grade, so the array needs at least two
        // entries.
        int[] level = DeviceGrade.getCpuGpuLevel(BaseApplication.getApplication());
        return new Integer[]{level[0], level[1]};
    }
}

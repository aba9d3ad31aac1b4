package com.renvozo.chic.routingcenter;

import androidx.annotation.Keep;

import com.renvozo.library.lotus.base.LotusProxy;

@LotusProxy("MODULE_CAMERA")
@Keep
public final class CameraApiImpl implements ModuleCameraApi {

    /**
     * The CPU and GPU grades come from the device-grading engine, which this build doesn't hold:
     * no result, so DeviceLevelUtils scores the device by its memory alone.
     */
    @Override
    public Integer[] getCpuGpuLevel() {
        return null;
    }
}

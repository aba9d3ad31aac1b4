package com.renvozo.library.chic.camera.listener

import com.renvozo.library.media.camera.common.c_2

class CameraSettings(initAspectRatio: c_2) {
    /**
     * 关闭闪光灯：off
     */
    var flashMode: String = "off"

    /**
     * Stores the constructor argument named initAspectRatio.
     */
    val cameraId: c_2 = initAspectRatio
    var aspectRatio: Int = 1
}

package com.renvozo.library.chic.camera.listener

import com.renvozo.library.media.camera.common.AspectRatio

class CameraSettings(initAspectRatio: AspectRatio) {
    /**
     * 关闭闪光灯：off
     */
    var flashMode: String = "off"

    /**
     * Stores the constructor argument named initAspectRatio.
     */
    val cameraId: AspectRatio = initAspectRatio
    var aspectRatio: Int = 1
}

/*
 * Camera settings: flash mode starting at "off", a fixed aspect ratio, and a camera id starting at
 * 1.
 */
package com.renvozo.library.chic.camera.listener

import com.renvozo.library.media.camera.common.AspectRatio

class CameraSettings(initAspectRatio: AspectRatio) {
    /**
     * 关闭闪光灯：off
     */
    var flashMode: String = "off"

    val aspectRatio: AspectRatio = initAspectRatio
    var cameraId: Int = 1
}

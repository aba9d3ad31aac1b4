package com.renvozo.chic.basecamera.bean

class CameraMaterialInfo(
    var materialName: String,
    val cameraName: String,
    var mediaCount: Int,
    var coverRes: Int
) {
    var coverUrl = ""
    var materialId = ""

    /**
     * -1 until the material's sort index is set.
     */
    var sortIndex = -1
}

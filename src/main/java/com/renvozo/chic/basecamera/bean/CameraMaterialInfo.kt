package com.renvozo.chic.basecamera.bean

class CameraMaterialInfo(
    var materialName: String,
    val cameraName: String,
    var type: Int,
    var count: Int
) {
    var tagText = ""
    var description = ""

    /**
     * -1 matches no list position and marks that nothing is selected.
     */
    var selectedIndex = -1
}

/*
 * Holds video materials; material starts as an empty list.
 */
package com.renvozo.chic.basecamera.bean

import com.renvozo.chic.data.bean.BaseBean

class VideoMaterialList : BaseBean() {
    var material: List<VideoMaterial> = mutableListOf()
}

/*
 * Top-level wrapper holding nullable MaterialData with detail and media.
 */
package com.renvozo.chic.basecamera.bean

import com.renvozo.chic.data.bean.BaseBean

data class VideoMaterialEffectBean(
        var data: MaterialData?
) : BaseBean()

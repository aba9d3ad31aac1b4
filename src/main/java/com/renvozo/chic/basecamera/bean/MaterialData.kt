/*
 * Holds a material's optional detail and media; either may be null.
 */
package com.renvozo.chic.basecamera.bean

import com.renvozo.chic.data.bean.BaseBean

data class MaterialData(
        var material_detail: VideoMaterialDetail?,
        var media: VideoMaterialMedia?
) : BaseBean()

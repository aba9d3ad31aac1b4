/*
 * Identifies one video material by numeric id and its url.
 */
package com.renvozo.chic.basecamera.bean

import com.renvozo.chic.data.bean.BaseBean

data class VideoMaterial(
        val id: Long,
        val url: String
) : BaseBean()

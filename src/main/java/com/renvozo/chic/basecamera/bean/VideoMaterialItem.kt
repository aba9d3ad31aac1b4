/*
 * One video material item; both id and url may be null.
 */
package com.renvozo.chic.basecamera.bean

import com.renvozo.chic.data.bean.BaseBean

data class VideoMaterialItem(
        val id: Long?,
        val url: String?
) : BaseBean()

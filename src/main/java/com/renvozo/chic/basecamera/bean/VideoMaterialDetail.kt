/*
 * Wraps a nullable list of video material items as the detail.
 */
package com.renvozo.chic.basecamera.bean

import com.renvozo.chic.data.bean.BaseBean

data class VideoMaterialDetail(val items: List<VideoMaterialItem>?) : BaseBean()

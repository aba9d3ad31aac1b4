/*
 * Carries the optional VideoSameStyle effects attached to a material's media.
 */
package com.renvozo.chic.basecamera.bean

import com.renvozo.chic.basecamera.bean.formula.VideoSameStyle
import com.renvozo.chic.data.bean.BaseBean

data class VideoMaterialMedia(var effects: VideoSameStyle?) : BaseBean()

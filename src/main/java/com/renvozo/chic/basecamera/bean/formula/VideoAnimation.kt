/*
 * Groups optional opening, ending and group animation items; each may be null.
 */
package com.renvozo.chic.basecamera.bean.formula

import com.renvozo.chic.data.bean.BaseBean

data class VideoAnimation(
    val opening: AnimationItem?,
    val ending: AnimationItem?,
    val group: AnimationItem?
) : BaseBean()

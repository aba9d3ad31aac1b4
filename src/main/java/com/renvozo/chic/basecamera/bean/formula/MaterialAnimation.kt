/*
 * Groups optional opening, ending and looping AnimationItem entries; each may be null.
 */
package com.renvozo.chic.basecamera.bean.formula

import com.renvozo.chic.data.bean.BaseBean

data class MaterialAnimation(val opening: AnimationItem?,
                             val ending: AnimationItem?,
                             val looping: AnimationItem?) : BaseBean()

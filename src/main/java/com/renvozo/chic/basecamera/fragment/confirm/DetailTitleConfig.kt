/*
 * Describes one detail title style: its layout, its reserved height, and mutable overrides where
 * zero or empty means unset.
 */
package com.renvozo.chic.basecamera.fragment.confirm

import androidx.annotation.ColorInt

data class DetailTitleConfig(val titleStyle: Int, val layoutId: Int, val extraHeight: Int) {
    var enabled: Boolean = true

    var textSize: Int = 0

    @ColorInt
    var bgColor: Int = 0

    var title: String = ""
    var subTitle: String = ""
        private set
}

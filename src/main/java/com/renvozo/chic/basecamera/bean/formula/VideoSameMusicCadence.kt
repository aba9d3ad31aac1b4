/*
 * Holds a music track's beat timestamps as three nullable sorted sets: custom, weak and strong.
 */
package com.renvozo.chic.basecamera.bean.formula

import com.renvozo.chic.data.bean.BaseBean
import java.util.SortedSet

data class VideoSameMusicCadence (
        var custom: SortedSet<Long>?,     //自定义节拍点
        var weak: SortedSet<Long>?,       //弱节拍
        var strong: SortedSet<Long>?
): BaseBean()

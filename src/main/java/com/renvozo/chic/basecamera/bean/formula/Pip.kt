/*
 * Describes a timed layer: resource, blend, volume and alpha, plus optional edit, speed, filter
 * and animation settings, with a config path set by setDownloadConfigPath.
 */
package com.renvozo.chic.basecamera.bean.formula

import com.renvozo.chic.data.bean.BaseBean

data class Pip(val start_time: Long,
               val end_time: Long,
               val file_start_time: Long,
               val level: Int,
               val resource_type: Int,
               val locked: Boolean,
               val resource_url: String,
               val origin_volume: Float,
               val mixed_mode: Int,
               val alpha: Float,
               val edit: VideoSameEdit?,
               val speed: VideoSameSpeed?,
               val filter: VideoSameFilter?,
               val animation: VideoAnimation?) : BaseBean(), BubbleTyped {
    /**
     * Declared in the body, so data-class equals, hashCode and copy ignore it; null until set.
     */
    var configPath: String? = null

    override fun getDownloadType(): Int = 10

    override fun setDownloadConfigPath(configPath: String) {
        this.configPath = configPath
    }
}

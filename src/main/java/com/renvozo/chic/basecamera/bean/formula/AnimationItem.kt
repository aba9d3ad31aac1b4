/*
 * Holds one animation material's id and duration, plus the config path stored when
 * setDownloadConfigPath is called.
 */
package com.renvozo.chic.basecamera.bean.formula

import com.renvozo.chic.data.bean.BaseBean

data class AnimationItem(val material_id: String,
                         val duration: Long) : BaseBean(), BubbleTyped {
    var configPath: String? = null

    override fun getDownloadType(): Int = 9

    override fun setDownloadConfigPath(configPath: String) {
        this.configPath = configPath
    }
}

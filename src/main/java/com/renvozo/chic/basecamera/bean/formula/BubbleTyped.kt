package com.renvozo.chic.basecamera.bean.formula

/**
 * 气泡类型
 */
interface BubbleTyped {
    companion object SingletonHolder

    /**
     * Defaults to -1 for implementers that have no bubble type of their own.
     */
    fun getBubbleType(): Int = -1

    fun getDownloadType(): Int

    fun setDownloadConfigPath(configPath: String)

    /**
     * Derives the bubble type of a bean that stores none: the type it downloads as.
     */
    object BubbleTypeUtil {
        fun resolveBubbleType(item: BubbleTyped): Int = item.getDownloadType()
    }
}

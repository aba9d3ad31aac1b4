/*
 * Reads the album list layout (style, insets, spacing, border, cell size, text colors and font
 * sizes) from an optional MteDict, with a fixed default for each key. Plain values are read once,
 * when the object is built. The background color list is built lazily from a nested "bgColors"
 * dict.
 */
package com.renvozo.chic.basecamera.online.config

import com.renvozo.chic.basecamera.helper.DictValueHelper
import com.renvozo.core.parse.MteDict

class AlbumListLayoutConfig(private val dict: MteDict<Any>?) : OnlineViewLayoutConfig(dict) {
    // 设置样式
    val style = DictValueHelper.getInt(dict, "style", 1)
    // 时间标签是否显示
    val showTime = DictValueHelper.getBoolean(dict, "showTime", false)
    // 每个cell内容的内边距
    val contentInsets = DictValueHelper.getStringList(dict, "contentInsets", ArrayList())
    // 每一行容器的内边距
    val containerInsets = DictValueHelper.getStringList(dict, "containerInsets", ArrayList())
    // 新的每一行容器的内边距
    val newContainerInsets = DictValueHelper.getStringList(dict, "newContainerInsets", ArrayList())
    // 单元格行间距
    val lineSpacing = DictValueHelper.getInt(dict, "lineSpacing", 0)
    // 单元格项间距
    val interitemSpacing = DictValueHelper.getInt(dict, "interitemSpacing", 0)
    // 单元边框线色值
    val borderColor = DictValueHelper.getColor(dict, "borderColor", 0)
    // 单元格边框线宽
    val borderWidth = DictValueHelper.getInt(dict, "borderWidth", 0)
    // 单元格边框线相对大小
    val borderRelativeSize = DictValueHelper.getInt(dict, "borderRelativeSize", 0)
    // 圆角风格
    val listItemRadius = DictValueHelper.getInt(dict, "listItemRadius", 0)
    // 阴影
    val shadow = DictValueHelper.getInt(dict, "shadow", 0)
    // 单元格宽高
    val cellWidth = DictValueHelper.getInt(dict, "cellWidth", 0)
    val cellHeight = DictValueHelper.getInt(dict, "cellHeight", 0)
    // 日期标签年字体颜色
    val yearTextColor = DictValueHelper.getColor(dict, "yearTextColor", 0)
    // 日期标签日, 月等字体颜色
    val timeTextColor = DictValueHelper.getColor(dict, "timeTextColor", 0)
    // 年字体大小
    val yearFontSize = DictValueHelper.getInt(dict, "yearFontSize", 14)
    // 日, 月等字体大小
    val timeFontSize = DictValueHelper.getInt(dict, "timeFontSize", 11)
    // 底部文字颜色
    val bottomTextColor = DictValueHelper.getColor(dict, "bottomTextColor", 0)

    /**
     * The safe cast gives null when "bgColors" is absent or is not an MteDict, and bgColors is
     * then empty.
     */
    @Suppress("UNCHECKED_CAST")
    private val bgColorsDict = dict?.dictForKey("bgColors") as? MteDict<Any>

    // 随机背景颜色列表
    val bgColors: MutableList<Int> by lazy {
        val result = ArrayList<Int>()
        // The list is built once, on first access. It reads keys "item0" up to "item(size-1)" in
        // order; for example, size 3 reads item0, item1 and item2. Because the list is mutable and
        // cached, any change to it stays for later readers.
        bgColorsDict?.let {
            var index = 0
            val size = it.size()
            // Without this guard the do-while loop would still read "item0" from an empty dict.
            if (size <= 0) { return@let }
            do {
                result.add(it.colorValueForKey("item$index"))
                index++
            } while (index < size)
        }
        result
    }
}

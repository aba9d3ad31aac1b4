/*
 * Wraps one parsed theme dictionary and reads its top-level keys into properties, each with a
 * fallback used when the dictionary or key is absent. Property initializers and init blocks run in
 * declaration order during construction. The last step hands the Camera, Album and Effect
 * sub-dictionaries, together with rootPath, to their own config objects. The companion holds a
 * screen-width scale factor and a helper that turns four dp strings into a pixel Rect.
 */
package com.renvozo.chic.basecamera.online.config

import android.graphics.Rect
import com.renvozo.chic.basecamera.helper.DictValueHelper
import com.renvozo.core.parse.MteDict
import com.renvozo.library.util.display.DimenUtils

/**
 * 相机主题的整体配置
 */
class BaseCameraConfig(val configPath: String, private val rootPath: String, val dict: MteDict<Any>?) {
    /**
     * screenScale is DimenUtils.getScreenWidth() divided by 375, so for example 750 gives 2.0. It is computed once, when
     * the companion is first used.
     */
    companion object ConfigCompanion {
        /**
         * 屏幕缩放因子
         */
        val screenScale = DimenUtils.getScreenWidth() / 375f

        /**
         * Each string is parsed as a float and converted with DimenUtils.dpToPx. A list of exactly
         * four gives Rect(left, top, right, bottom), and any other size gives an empty Rect. For
         * example ["0", "10", "0", "10"] gives Rect(0, dpToPx(10f), 0, dpToPx(10f)).
         */
        fun parseRect(list: List<String>): Rect {
            val values = list.map {
                DimenUtils.dpToPx(it.toFloat())
            }
            return try {
                // An empty Rect() is 0, 0, 0, 0, so callers cannot tell a wrong-sized list from a
                // configured zero rect.
                if (values.size == 4) {
                    Rect(values[0], values[1], values[2], values[3])
                } else Rect()
            } catch (e: Exception) {
                e.printStackTrace()
                Rect()
            }
        }
    }

    /**
     * 1.materialId、albumStyle 相关
     */
    init {
        DictValueHelper.getString(dict, "materialId", "")
        DictValueHelper.getInt(dict, "albumStyle", 0)
    }
    /**
     * 2.图片比例
     */
    val ratioType: Int? = DictValueHelper.getInt(dict, "ratioType", 0)
    /**
     * 3.是否有导入效果
     */
    init {
        DictValueHelper.getBoolean(dict, "hasImportEffect", true)
    }
    /**
     * 4.是否强制竖屏
     */
    val isForceVertical: Boolean = DictValueHelper.getBoolean(dict, "forceVertical", false)
    /**
     * 5.裁剪背景策略
     */
    val bgCropType: Int = DictValueHelper.getInt(dict, "bgCropType", 0)
    /**
     * 6. 是否点击拍照
     */
    val isClickToRecord: Boolean = DictValueHelper.getBoolean(dict, "clickToRecord", false)

    /**
     * 7. 最大视频时长
     */
    val maxVideoDuration: Int = DictValueHelper.getInt(dict, "maxVideoDuration", 30049)
    /**
     * 相册列表内容的缩放方式
     */
    val albumContentScaleType = DictValueHelper.getInt(dict, "albumContentScaleType", 0)
    /**
     * 相册详情的缩放方式
     */
    val albumDetailScaleType = DictValueHelper.getInt(dict, "albumDetailScaleType", 0)
    /**
     * 列表是否自动播放视频
     */
    val isAutoPlayListVideo = DictValueHelper.getBoolean(dict, "autoPlayListVideo", true)
    /**
     * 详情页是否自动播放视频
     */
    init {
        DictValueHelper.getBoolean(dict, "autoPlayDetailVideo", true)
    }
    /**
     * 图片模板还是视频模板
     */
    val isVideoTheme = DictValueHelper.getBoolean(dict, "isVideoTheme", false)

    /**
     * 图片导入最大数量
     */
    val importCount = DictValueHelper.getInt(dict, "importCount", 9)
    /**
     * 图片 / 视频导入最小数量
     */
    val minImportCount = DictValueHelper.getInt(dict, "minImportCount", 1)
    /**
     * 导入限制
     */
    val importLimit = DictValueHelper.getInt(dict, "importLimit", 0)
    /**
     * 导入视频的最大时长
     */
    val importVideoMaxDuration = DictValueHelper.getInt(dict, "importVideoMaxDuration", 0)
    /**
     * 详情页视频的循环模式
     */
    val detailVideoLoopMode = DictValueHelper.getInt(dict, "detailVideoLoopMode", 0)

    /**
     * 视频画布的尺寸
     */
    val videoCanvasSize = (DictValueHelper.getStringList(dict, "videoCanvasSize", emptyList())).map {
        // A missing key gives an empty list. Each entry must be an integer string, because toInt
        // throws on anything else and that exception leaves the config unconstructed.
        it.toInt()
    }
    /**
     * 引导视频的相对路径
     */
    val guideVideoRelativePath = DictValueHelper.getString(dict, "guideVideoRelativePath", "UISources/guide.mov")
    /**
     * 相机相关
     */
    val camera: CameraConfig2 = CameraConfig2(dict?.dictForKey("Camera"), rootPath)
    /**
     * 相册相关
     */
    val album: OnlineConfigRoot = OnlineConfigRoot(dict?.dictForKey("Album"), rootPath)
    /**
     * 效果相关
     */
    val effect: FilterConfig = FilterConfig(dict?.dictForKey("Effect"), rootPath)
}

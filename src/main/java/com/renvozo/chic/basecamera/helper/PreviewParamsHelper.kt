/*
 * Computes the vertical layout of the camera screen from one PreviewParamConfig: the preview box
 * height, the top area height and offset, and the bottom area height. getBottomFragmentHeight goes
 * through getTopFragmentOffset, getTopHeight, getExtraHeight and getRemainingBottomHeight, and
 * they all read getTopFragmentHeight. That method stores the preview height back into the config,
 * so later calls share it. A callback on the config may override the top offset and the bottom
 * height. Leftover space is only shared out on full display screens or when the config is
 * fullscreen.
 */
package com.renvozo.chic.basecamera.helper

import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.utils.DisplayUtils
import com.renvozo.chic.utils.StatusBarUtils
import com.renvozo.library.chic.camera.config.PreviewParamConfig
import com.renvozo.library.util.Debug.Debug
import com.renvozo.library.util.display.DimenUtils

/**
 * 预览框体参数计算辅助类
 */
object PreviewParamsHelper {

    /**
     * 底部的内容高度
     */
    fun getBottomFragmentHeight(previewConfig: PreviewParamConfig): Int {
        val screenHeight = DisplayUtils.getScreenSize()
        // The bottom gets whatever is left below the preview box. For example, screen 2340, top
        // offset 300, preview 1440 and no insets or offsets give 600.
        val height = screenHeight - getTopFragmentOffset(previewConfig) - getTopFragmentHeight(previewConfig) -
                previewConfig.previewBoxInset.bottom - previewConfig.extraOffset + previewConfig.previewExtraVerticalArea.second
        if (AppSwitches.isDebugBuild) {
            Debug.d("PreviewParamsHelper", "getBottomFragmentHeight height=${height}，minHeight:${previewConfig.minBottomHeight} ")
        }
        // When a callback is set, its result replaces the computed height. Without one, the raw
        // value is returned and is not clamped here.
        return previewConfig.callback?.computeBottomHeight(previewConfig, height) ?: height
    }

    /**
     * 底部可用高度，扣除顶部后的高度
     *
     * @return height >= 0
     */
    fun getRemainingBottomHeight(previewConfig: PreviewParamConfig): Int {
        if (DisplayUtils.isFullDisplayScreen() || previewConfig.fullscreen) {
            val screenHeight = DisplayUtils.getScreenSize()
            // The status bar is taken out only on full display screens, so a fullscreen config on
            // another screen keeps the whole height. Both minimum heights are subtracted, so the
            // result is only the space beyond them.
            val height = (if (DisplayUtils.isFullDisplayScreen()) screenHeight - StatusBarUtils.getStatusBarHeight() else screenHeight) -
                    getTopFragmentHeight(previewConfig) - previewConfig.extraOffset - previewConfig.previewBoxInset.top -
                    previewConfig.previewBoxInset.bottom + previewConfig.previewExtraVerticalArea.first + previewConfig.previewExtraVerticalArea.second -
                    previewConfig.minTopHeight - previewConfig.minBottomHeight
            // A zero or negative leftover falls through to 0, which keeps the non-negative result
            // the doc promises.
            if (height > 0) {
                return height
            }
        }
        return 0
    }

    /**
     * 预览区域的内容高度，首次计算后缓存在配置中
     */
    fun getTopFragmentHeight(previewConfig: PreviewParamConfig): Int {
        if (AppSwitches.isDebugBuild) {
            Debug.d("PreviewParamsHelper", "getTopFragmentHeight previewHeight=${previewConfig.previewHeight} ")
        }
        // -1 表示尚未计算
        if (previewConfig.previewHeight != -1) {
            return previewConfig.previewHeight
        }
        // The cached value is never reset here, so a later change to ratio or margins needs
        // previewHeight set back to -1. E.g. width 1080, margins 40 each and ratio value 1.5 give
        // 1500.
        val height = DimenUtils.getScreenWidth() - previewConfig.topMargin - previewConfig.bottomMargin
        // toInt truncates, so 1499.6 becomes 1499.
        previewConfig.previewHeight = (height * previewConfig.ratio.value()).toInt()
        return previewConfig.previewHeight
    }

    /**
     * 顶部 Y 方向偏移量
     */
    fun getTopFragmentOffset(previewConfig: PreviewParamConfig): Int {
        val height = getTopHeight(previewConfig) + previewConfig.previewBoxInset.top - previewConfig.previewExtraVerticalArea.first
        // getBottomFragmentHeight subtracts whatever is returned here, including a value the
        // callback replaced.
        return previewConfig.callback?.computeTopOffset(previewConfig, height) ?: height
    }


    /**
     * 多余的高度[minBottomHeight]分摊到顶部和底部时的顶部高度
     */
    fun getExtraHeight(previewConfig: PreviewParamConfig): Int {
        // Float division keeps the split fractional until the final toInt.
        val ratio = previewConfig.minBottomHeight * 1f / previewConfig.minTopHeight
        val extraHeight = getRemainingBottomHeight(previewConfig)
        // Since minTopHeight * ratio equals minBottomHeight, this reduces to extraHeight *
        // minTopHeight / (minTopHeight + minBottomHeight). E.g. bottom 100, top 50 and extra 300
        // give ratio 2 and 100 for the top.
        val topExtraHeight = (extraHeight + previewConfig.minBottomHeight - previewConfig.minTopHeight * ratio) / (1 + ratio)
        if (AppSwitches.isDebugBuild) {
            Debug.d("PreviewParamsHelper", "extraHeight = ${extraHeight}, topExtraHeight = ${topExtraHeight} \n ratio = $ratio")
        }
        // The leftover is never negative, so truncation here can only round the top share down.
        // The bottom side absorbs the remainder.
        return topExtraHeight.toInt()
    }

    /**
     * 顶部视图高度
     */
    fun getTopHeight(previewConfig: PreviewParamConfig): Int {
        // The top is at least minTopHeight high on every screen.
        var topHeight = previewConfig.minTopHeight
        if (DisplayUtils.isFullDisplayScreen() || previewConfig.fullscreen) {
            if (DisplayUtils.isFullDisplayScreen()) {
                // On full display screens the top area also covers the status bar.
                topHeight += StatusBarUtils.getStatusBarHeight()
            }
            // The top then takes its share of the leftover height.
            topHeight += getExtraHeight(previewConfig)
            if (AppSwitches.isDebugBuild) {
                Debug.d("PreviewParamsHelper", "getTopFragmentHeight statusBar=${StatusBarUtils.getStatusBarHeight()} getExtraHeight=${getExtraHeight(previewConfig)}")
            }
        }
        if (AppSwitches.isDebugBuild) {
            Debug.d(
                "PreviewParamsHelper",
                "getTopFragmentHeight minTopHeight=${previewConfig.minTopHeight}" +
                        ",topHeight=${topHeight}"
            )
        }
        return topHeight
    }
}

package com.renvozo.library.chic.camera.config

import android.graphics.Rect
import com.renvozo.library.media.camera.common.AspectRatio
import com.renvozo.library.util.display.DimenUtils

/**
 * The dp defaults are converted to pixels once, when the config is constructed.
 */
class PreviewParamConfig(
    /** Aspect ratio of preview. */
    val ratio: AspectRatio,
    /** Default to pixel of 29dp */
    val topMargin: Int = DimenUtils.dpToPx(29f),
    /** Default to pixel of 29dp */
    val minBottomHeight: Int = DimenUtils.dpToPx(29f),
    /** Default to pixel of 20dp */
    val minTopHeight: Int = DimenUtils.dpToPx(20f),
    /** Default to pixel of 64dp */
    val leftMargin: Int = DimenUtils.dpToPx(64f),
    /** Default to pixel of 180dp */
    val bottomMargin: Int = DimenUtils.dpToPx(180f),
    /** Default to false */
    val fullscreen: Boolean = false,
    /** Insets preview box */
    val previewBoxInset: Rect = Rect(),
    /** Default to Pair(0, 0) */
    var previewExtraVerticalArea: Pair<Int, Int> = Pair(0, 0),
    /** Default to 0 */
    val extraOffset: Int = 0
) {
    /**
     * Starts at -1, meaning not computed yet.
     */
    var previewHeight = -1

    /**
     * Only this class can assign it, so it stays null unless set here.
     */
    var callback: SizeCalculator? = null
        private set

    /**
     * Each method may replace a computed value: computeTopOffset the top fragment offset,
     * computeBottomHeight the bottom fragment height.
     */
    interface SizeCalculator {
        fun computeTopOffset(config: PreviewParamConfig, currentOffset: Int): Int
        fun computeBottomHeight(config: PreviewParamConfig, currentHeight: Int): Int
    }
}

/*
 * Picks camera preview and picture sizes from a device's supported lists, with fixed fallbacks.
 * getBiggerPreviewSize calls findPreviewSize once with a base width and, on supported devices,
 * again with a larger preview width. findPreviewSize scans for ratio matches no wider than its
 * target and passes the best one, with a standard-size candidate, to choosePerfectPreviewSize.
 * getPictureSize picks a same-ratio picture size around the render width, and
 * getDefaultPreviewSize picks a fixed size from memory and screen width alone. 640x480 is the
 * common fallback, and only getPictureSize with a null list returns null.
 */
package com.renvozo.library.chic.camera.engine

import android.os.Build
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.utils.DeviceLevelUtils
import com.renvozo.chic.utils.TotalMemoryReader
import com.renvozo.chic.utils.prefs.DevicePrefs
import com.renvozo.library.chic.camera.delegate.CameraDelegate
import com.renvozo.library.media.camera.common.PictureSize
import com.renvozo.library.media.camera.common.PreviewSize
import com.renvozo.library.media.camera.common.Size
import com.renvozo.library.util.Debug.Debug
import com.renvozo.library.util.display.DimenUtils
import kotlin.math.abs

object CameraSizeUtil {

    private const val TAG = "CameraSizeUtil"

    /**
     * Values counted as standard for a width or height; they are only tested by membership, so
     * their order does not matter.
     */
    private val STANDARD_SIZES = intArrayOf(
        360,
        480,
        640,
        720,
        960,
        1080,
        1280,
        1440,
        1920,
        2160,
        2560,
        2880,
        3240
    )

    private val standardSizeList = STANDARD_SIZES.toList()

    /**
     * Returns 640x480 when normal is null, and normal itself when it is below 640x480 on either
     * side, e.g. 640x360. Otherwise the standard size wins only if it is also at least 640x480 and
     * within 200 of normal on each side, e.g. normal 1088x816 with standard 1080x810 gives 1080x810.
     */
    private fun choosePerfectPreviewSize(
        normalPreviewSize: PreviewSize?,
        standPreviewSize: PreviewSize?
    ): PreviewSize {
        if (normalPreviewSize == null) {
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.s(TAG, "getPerfectPrevieSize normalPreviewSize is null")
            }
            return PreviewSize(640, 480)
        }
        val isOverLimitNormal = isOverLimitPreviewSize(normalPreviewSize)
        if (isOverLimitNormal) {
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.s(TAG, "getPerfectPrevieSize normalPreviewSize is isOverLimitPreviewSize")
            }
            // This branch is reached only when normal is at least 640x480. A null standard size
            // fails isOverLimitPreviewSize, so the !! below only ever runs on a non-null value.
            val isOverLimitStand = isOverLimitPreviewSize(standPreviewSize)
            val diffLimit = 200
            // Both sides must differ by strictly less than 200. Normal 1280x720 against standard
            // 1080x720 differs by exactly 200 in width, so normal is kept.
            if (isOverLimitStand
                && Math.abs(normalPreviewSize.width - standPreviewSize!!.width) < diffLimit
                && Math.abs(normalPreviewSize.height - standPreviewSize.height) < diffLimit
            ) {
                if (AppSwitches.isNetEnvironmentFlag()) {
                    Debug.s(
                        TAG,
                        "getPerfectPrevieSize return standPreviewSize=$standPreviewSize"
                    )
                }
                return standPreviewSize
            }
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.s(
                    TAG,
                    "getPerfectPrevieSize return normalPreviewSize=$normalPreviewSize"
                )
            }
            return normalPreviewSize
        }
        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.s(
                TAG,
                "getPerfectPrevieSize normalPreviewSize is not overLimitPreviewSize"
            )
        }
        return normalPreviewSize
    }

    private fun isOverLimitPreviewSize(size: PreviewSize?): Boolean {
        // A size such as 720x480 passes, while 480x640 fails on width.
        return size != null && size.width >= 640 && size.height >= 480
    }

    /**
     * Sorts the device into a tier from total memory in MB and screen width, then returns a fixed
     * size. Ratios within 0.05 of 16:9 use the first table and all other ratios use the second.
     * Tiers are tested low, mid, high in that order, and a device can fall into none of them. For
     * example, 1800 MB with a 1080 screen is neither mid (below 1536) nor high (above 2048), so it
     * gets 960x540 or 800x540.
     */
    fun getDefaultPreviewSize(aspectRatio: Float): PreviewSize {
        val totalMem = TotalMemoryReader.getTotalMemoryMb()
        // A screen narrower than 720 makes the device low tier whatever its memory.
        var isLowLevel = isLowMemory(totalMem) || DimenUtils.getScreenWidth() < 720
        var isMidLevel =
            isMidMemory(totalMem) && (DimenUtils.getScreenWidth() >= 720 && DimenUtils.getScreenWidth() < 1080)
        var isHighLevel =
            isHighMemory(totalMem) && DimenUtils.getScreenWidth() >= 1080
        // One device model is forced to mid tier. Mid is tested before high, so this holds even
        // when isHighLevel is true.
        if ("vivo Y17T".equals(DimenUtils.getDeviceModel(), true)) {
            isLowLevel = false
            isMidLevel = true
        }
        val finalSize: PreviewSize
        if (isAspectRatioEqual(aspectRatio, 1.7777778f)) {
            if (isLowLevel) {
                finalSize = PreviewSize(640, 360)
            } else if (isMidLevel) {
                finalSize = PreviewSize(864, 480)
            } else if (isHighLevel) {
                finalSize = PreviewSize(1280, 720)
            } else {
                finalSize = PreviewSize(960, 540)
            }
        } else {
            if (isLowLevel) {
                finalSize = PreviewSize(480, 360)
            } else if (isMidLevel) {
                finalSize = PreviewSize(640, 480)
            } else if (isHighLevel) {
                finalSize = PreviewSize(1024, 720)
            } else {
                finalSize = PreviewSize(800, 540)
            }
        }
        return finalSize
    }

    /**
     * 选择了折中的获取图片尺寸逻辑 选择和预览相同宽高比的最好的尺寸
     */
    fun getPictureSize(pictureSizeList: List<PictureSize>?, aspectRatio: Float): PictureSize? {
        // Only a null list returns null. An empty list, or one where no size passes the filters,
        // ends at 640x480.
        if (pictureSizeList == null) {
            return null
        }
        // The smallest matching size wider than this target becomes higher, and the largest
        // matching size not wider becomes lower.
        val targetMaxSize = DeviceLevelUtils.getRenderWidth()
        var lowerCameraSize: PictureSize? = null
        var higherCameraSize: PictureSize? = null
        val sb = StringBuffer()

        pictureSizeList.indices.forEach { i ->
            val size = pictureSizeList[i]
            // Sizes over 4096 on either side are skipped and left out of the log. The rest must be
            // within 0.05 of aspectRatio; for example, 4000x3000 gives 1.333 and matches 4:3.
            if (Math.max(size.width, size.height) <= 4096) {
                if (Math.abs(size.width / size.height.toFloat() - aspectRatio) < 0.05f) {
                    // A new size replaces the current pick when just one of its sides is smaller
                    // (for higher) or larger (for lower).
                    if (size.width > targetMaxSize) {
                        //大于目标尺寸时取较小的
                        if (higherCameraSize == null || size.width < higherCameraSize!!.width || size.height < higherCameraSize!!.height) {
                            higherCameraSize = size
                        }
                    } else {
                        //不大于目标尺寸时取较大的
                        if (lowerCameraSize == null || size.width > lowerCameraSize!!.width || size.height > lowerCameraSize!!.height) {
                            lowerCameraSize = size
                        }
                    }
                }
                sb.append(size.toString())
                if (i != pictureSizeList.size - 1) {
                    sb.append(",")
                }
            }
        }

        // No size passed the filters, for example an empty list or one holding only sizes over
        // 4096.
        if ((higherCameraSize == null) && (lowerCameraSize == null)) {
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.s(
                    TAG,
                    "getPictureSize low and higher all null return normal size "
                )
            }
            return PictureSize(640, 480)
        }

        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.s(TAG, "SupportPictureSize = [$sb]")
            Debug.s(
                TAG,
                "getPictureSize targetMaxSize = $targetMaxSize higherCameraSize = $higherCameraSize lowerCameraSize=$lowerCameraSize"
            )
        }

        if (higherCameraSize != null && lowerCameraSize == null) {
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.s(TAG, "getPictureSize useHigherCameraSize = [$higherCameraSize]")
            }
            return higherCameraSize
        } else if (lowerCameraSize != null && higherCameraSize == null) {
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.s(TAG, "getPictureSize useLowerCameraSize = [$lowerCameraSize]")
            }
            return lowerCameraSize
        } else {
            // When both candidates exist, lower wins only if its width is strictly closer to the
            // target and wider than 1440. For target 2000, higher 3000 and lower 1920 differ by
            // 1000 and 80, so 1920 is returned. A lower of 1280 would lose to higher.
            if (Math.abs(higherCameraSize!!.width - targetMaxSize) > Math.abs(
                    lowerCameraSize!!.width - targetMaxSize
                )
            ) {
                if (lowerCameraSize!!.width > 1440) {
                    if (AppSwitches.isNetEnvironmentFlag()
                    ) {
                        Debug.s(
                            TAG,
                            "getPictureSize useLowerCameraSize = [$lowerCameraSize]"
                        )
                    }
                    return lowerCameraSize
                }
            }
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.s(TAG, "getPictureSize useHigherCameraSize = [$higherCameraSize]")
            }
            return higherCameraSize
        }
    }

    /**
     * 如果支持则使用更大的预览尺寸
     */
    fun getBiggerPreviewSize(
        previewSizeList: List<PreviewSize>?,
        aspectRatio: Float
    ): PreviewSize {
        val baseWidth = DeviceLevelUtils.getBaseWidth()
        // This result is always computed, and it is the answer unless a strictly larger size
        // qualifies below.
        val smallPreviewSize = findPreviewSize(previewSizeList, aspectRatio, baseWidth)

        var higherPreviewSize: PreviewSize? = null
        // The second search is skipped unless previewWidth exceeds baseWidth, because with a cap
        // no wider it could not find a larger size.
        if (CameraDelegate.isCameraLevelSupported()) {
            val previewWidth = DeviceLevelUtils.getPreviewWidth()
            if (previewWidth > baseWidth) {
                higherPreviewSize = findPreviewSize(previewSizeList, aspectRatio, previewWidth)
            }
        }

        // Higher must be strictly larger on both sides. The preference is then set to true even
        // when the device is not top level and the small size is returned. This method never sets
        // it back to false.
        if (higherPreviewSize != null && higherPreviewSize.width > smallPreviewSize.width && higherPreviewSize.height > smallPreviewSize.height) {
            DevicePrefs.supportHigherPreviewSize = true
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.s(
                    TAG,
                    "support biggerPreview smallPreview = $smallPreviewSize higherPreviewSize = $higherPreviewSize isVHightDeviceNew = ${DeviceLevelUtils.isTopLevel()}"
                )
            }
            return if (DeviceLevelUtils.isTopLevel()) {
                higherPreviewSize
            } else {
                smallPreviewSize
            }
        }

        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.s(
                TAG,
                "do not support biggerPreview smallPreview = $smallPreviewSize"
            )
        }
        return smallPreviewSize
    }

    /**
     * @param supportPreviewSizes 传入预览尺寸
     * @param aspectRatio         期望的宽高比
     * @param targetWidth         期望的宽
     */
    fun findPreviewSize(
        supportPreviewSizes: List<PreviewSize>?,
        aspectRatio: Float,
        targetWidth: Int
    ): PreviewSize {
        // A null or empty list gives 640x480 before any model or ratio check.
        if (supportPreviewSizes == null || supportPreviewSizes.isEmpty()) {
            return PreviewSize(640, 480)
        }
        // 厂商定制：ASUS_T00F 4:3 时优先使用 1024x768
        if ("ASUS_T00F" == Build.MODEL && abs(aspectRatio - 4 / 3f) < 0.05f) {
            // On the model checked above, with a ratio near 4:3, a 1024x768 entry is returned at
            // once. If there is none, the normal search runs.
            for (k in supportPreviewSizes) {
                if (k.width == 1024 && k.height == 768) {
                    return k
                }
            }
        }

        // Only the width of this cap is compared below. The height, 1280x720 for target 1280 at
        // 16:9 and 1280x960 otherwise, appears only in the log.
        val definedMaxCameraSize: Size = if (isAspectRatioEqual(
                aspectRatio,
                1.7777778f
            )
        ) {
            PreviewSize(
                targetWidth,
                targetWidth * 9 / 16
            )
        } else {
            PreviewSize(
                targetWidth,
                targetWidth * 3 / 4
            )
        }
        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.d(
                TAG,
                "getPreviewSize definedMaxCameraSize=$definedMaxCameraSize"
            )
        }
        if (AppSwitches.isNetEnvironmentFlag()) {
            val stb = StringBuffer()
            for (i in supportPreviewSizes.indices) {
                val size = supportPreviewSizes[i]
                stb.append(if (i == supportPreviewSizes.size - 1) size.toString() else "$size,")
            }
            Debug.s(TAG, "getPreviewSize list=【$stb】")
        }
        //精确匹配结果
        var isRatioEqualOptPreviewSize: PreviewSize? = null

        //模糊匹配结果
        var isRatioApproximatelyEqualOptPreviewSize: PreviewSize? = null

        //宽高为常见标准尺寸的匹配结果
        var isRatioEqualStandOptPreviewSize: PreviewSize? = null

        // The list is scanned in its given order and later matches overwrite earlier ones, so the
        // last qualifying entry wins in each category. The standard candidate is shared by the
        // exact and the approximate test.
        for (i in supportPreviewSizes.indices) {
            //不排序
            val size = supportPreviewSizes[i]
            // The ratio is width over height; for example, 1280x720 gives 1.7778.
            val diffOfRatios = size.width / size.height.toFloat() - aspectRatio
            //精确匹配
            if (Math.abs(diffOfRatios) <= 0.00002f
                && (size.width <= definedMaxCameraSize.width || abs(size.width - definedMaxCameraSize.width) <= 10)
            ) {
                // An exact match needs a ratio within 0.00002 and a width at most the cap or
                // within 10 of it. It becomes the standard candidate if either its width or its
                // height is in the table.
                isRatioEqualOptPreviewSize = size
                if (isRatioEqualOptPreviewSize != null) {
                    if (standardSizeList != null &&
                        (standardSizeList.contains(isRatioEqualOptPreviewSize!!.width)
                                || standardSizeList.contains(isRatioEqualOptPreviewSize!!.height))
                    ) {
                        isRatioEqualStandOptPreviewSize = size
                    }
                }
            }
            //模糊匹配
            if (Math.abs(diffOfRatios) <= 0.05f
                && (size.width <= definedMaxCameraSize.width || abs(size.width - definedMaxCameraSize.width) < 30)
            ) {
                // An approximate match needs a ratio within 0.05 and a width at most the cap or
                // less than 30 above it, so a 1300-wide size still counts for cap 1280. Here the
                // standard candidate needs both sides in the table: 960x720 qualifies, 960x544
                // does not.
                isRatioApproximatelyEqualOptPreviewSize = size
                if (isRatioApproximatelyEqualOptPreviewSize != null) {
                    if (standardSizeList != null &&
                        standardSizeList.contains(isRatioApproximatelyEqualOptPreviewSize!!.width)
                        && standardSizeList.contains(isRatioApproximatelyEqualOptPreviewSize!!.height)
                    ) {
                        isRatioEqualStandOptPreviewSize = size
                    }
                }
            }
        }
        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.s(
                TAG,
                "getPreviewSize optPreviewSize=$isRatioEqualOptPreviewSize " +
                        "optPreviewSizeDiff=$isRatioApproximatelyEqualOptPreviewSize " +
                        "standardPreviewSize=$isRatioEqualStandOptPreviewSize"
            )
        }
        var tempPreviewSize: PreviewSize? = null

        // An exact match is preferred; the standard candidate passed along may have come from
        // either test.
        if (isRatioEqualOptPreviewSize != null) {
            //精确匹配 选择常见更标准的尺寸
            tempPreviewSize = choosePerfectPreviewSize(isRatioEqualOptPreviewSize, isRatioEqualStandOptPreviewSize)
        } else if (isRatioApproximatelyEqualOptPreviewSize != null) {
            //模糊匹配 选择常见更标准的尺寸
            tempPreviewSize = choosePerfectPreviewSize(
                isRatioApproximatelyEqualOptPreviewSize,
                isRatioEqualStandOptPreviewSize
            )
        }

        // Reached only when no entry matched either test, since choosePerfectPreviewSize never
        // returns null.
        if (tempPreviewSize == null) {
            // 用兜底尺寸
            tempPreviewSize = PreviewSize(640, 480)
        }
        return tempPreviewSize
    }

    /**
     * 宽高比是否近似相等
     */
    fun isAspectRatioEqual(aspectRatio: Float, aspectRatioStandard: Float): Boolean {
        // The tolerance is 0.05 either way, so 1.8 counts as 16:9 (1.7778) but 1.333 does not.
        return Math.abs(aspectRatio - aspectRatioStandard) < 0.05f
    }

    fun isLowMemory(mem: Long): Boolean {
        // A Long is compared with a Double here: 819 MB is low and 820 MB is not.
        return mem < 819.2
    }

    fun isMidMemory(mem: Long): Boolean {
        // Mid covers 820 through 1535 MB.
        return !isLowMemory(mem) && mem < 1536.0
    }

    fun isHighMemory(mem: Long): Boolean {
        // Strictly above 2048 MB, so 1536 through 2048 MB fall in no memory tier.
        return mem > 2048L
    }
}

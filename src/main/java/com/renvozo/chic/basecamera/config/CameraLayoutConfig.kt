package com.renvozo.chic.basecamera.config

import com.renvozo.chic.basecamera.R
import com.renvozo.library.util.res.ResourceUtils

/**
 * Groups the layouts, icons and colors for the camera screens. Every constructor value after
 * videoLayout defaults to an R.layout id.
 */
class CameraLayoutConfig(
    val chicCameraLayout: Int,
    val topLayout: Int,
    val bottomLayout: Int,
    val previewLayout: Int,
    val videoLayout: Int,

    val moreCameraLayout: Int = R.layout.fragment_base_more_camera,

    val confirmActivityLayout: Int = R.layout.activity_base_confirm,
    val confirmLayout: Int = R.layout.fragment_base_confirm_no_fitssystemwindow,
    val confirmMenuLayout: Int = R.layout.fragment_base_confirm_menu,
    val allBucketMenuLayout: Int = R.layout.fragment_base_confirm_menu,
    val confirmContentLayout: Int = R.layout.fragment_base_confirm_content,
    val confirmAllContentLayout: Int = R.layout.fragment_base_confirm_all_content,

    val confirmDetailLayout: Int = R.layout.fragment_base_confirm_detail,
    val mediaConfirmLayout: Int = R.layout.fragment_base_media_confirm,

    val confirmTopLayout: Int = R.layout.fragment_base_confirm_top,
    val confirmBucketLayout: Int = R.layout.fragment_base_confirm_bucket
) {
    var flashOffIcon: Int = 0
    var videoIcon: Int = 0
    var videoRecordingIcon: Int = 0
    var moreCameraIcon: Int = 0
    var previewBackground: Int = 0
    var confirmBackground: Int = 0
    var settingIcon: Int = 0
    var switchIcon: Int = 0
    var flashAutoIcon: Int = 0
    var flashOnIcon: Int = 0
    /**
     * Holds a resource id itself (the camera's activity background), not a resolved colour.
     */
    var activityBackground: Int = R.color.color_141414
    /**
     * Resolved through ResourceUtils.getColor when the object is built, unlike activityBackground.
     */
    var iconColor: Int = ResourceUtils.getColor(R.color.black)
    var labelColor: Int = ResourceUtils.getColor(R.color.black)
    var hintColor: Int = ResourceUtils.getColor(R.color.black)
    var dividerColor: Int = ResourceUtils.getColor(R.color.black)

    // 空实现，设置不生效
    fun setReservedValue(value: Int) {}

    // 空实现，设置不生效
    fun setReservedExtraValue(value: Int) {}

}

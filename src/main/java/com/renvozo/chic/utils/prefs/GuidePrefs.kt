package com.renvozo.chic.utils.prefs

import com.renvozo.chic.utils.SPUtil

/** Chic 引导相关 SharedPreferences 管理 */
object GuidePrefs {

    /**
     * Every key below lives in this table; changing this name or any key string orphans values
     * already stored.
     */
    private const val TABLE_NAME = "SP_ChicGuide"

    /** VIP 免费试用弹窗是否已显示 */
    var hasShowVipFreeTryDialog: Boolean by SpDelegate(TABLE_NAME, "KEY_HAS_SHOW_VIP_FREE_TRY_DIALOG", false)

    /** 是否需要更多相机引导 */
    var needMoreCameraGuide: Boolean by SpDelegate(TABLE_NAME, "KEY_IS_NEED_MORE_CAMERA_GUIDE", true)

    /** 是否需要相册导入引导 */
    var needAlbumImportGuide: Boolean by SpDelegate(TABLE_NAME, "KEY_IS_NEED_ALBUM_IMPORT_GUIDE", true)

    /** 是否需要相册全部图片提示 */
    var needAlbumAllPicturesTip: Boolean by SpDelegate(TABLE_NAME, "KEY_IS_NEED_ALBUM_ALL_PICTURES_TIP", true)

    /** 是否需要相册无图片箭头引导 */
    var needAlbumNoPictureArrowGuide: Boolean by SpDelegate(TABLE_NAME, "KEY_IS_NEED_ALBUM_NO_PICTURE_ARROW_GUIDE", true)

    /** 是否需要预览页 Toast 引导 */
    var needPreviewToastGuide: Boolean by SpDelegate(TABLE_NAME, "KEY_IS_NEED_PREVIEW_TOAST_GUIDE", false)

    /**
     * 读取某个相机的引导标记（默认 true）
     *
     * @param cameraName 相机名称
     */
    fun isCameraGuideShown(cameraName: String): Boolean {
        // The key is the prefix joined to cameraName with no separator, e.g. "A" gives
        // "KEY_CAMERA_GUIDEA". Reads true until written; the cast throws if that key holds a
        // non-Boolean.
        return SPUtil.getValue(TABLE_NAME, "KEY_CAMERA_GUIDE$cameraName", true) as Boolean
    }

    /**
     * 写入某个相机的引导标记
     *
     * @param cameraName 相机名称
     * @param isShow 标记值
     */
    fun setCameraGuideShown(cameraName: String, isShow: Boolean) {
        // Must build exactly the same key as the reader above, or the written flag is never seen.
        SPUtil.putValue(TABLE_NAME, "KEY_CAMERA_GUIDE$cameraName", isShow)
    }

    /**
     * 读取新相机主题弹窗标记（默认 true）
     *
     * @param materialId 素材 ID
     */
    fun isNewCameraThemeDialogShown(materialId: String): Boolean {
        // Keyed per materialId the same way; reads true until a value is written.
        return SPUtil.getValue(TABLE_NAME, "KEY_NEW_CAMERA_THEME_DIALOG$materialId", true) as Boolean
    }

    /**
     * 写入新相机主题弹窗标记
     *
     * @param materialId 素材 ID
     * @param isShow 标记值
     */
    fun setNewCameraThemeDialogShown(materialId: String, isShow: Boolean) {
        SPUtil.putValue(TABLE_NAME, "KEY_NEW_CAMERA_THEME_DIALOG$materialId", isShow)
    }

    /**
     * 检查是否需要显示视频录制引导（默认 true）
     *
     * @param materialId 素材 ID
     * @return 是否需要显示
     */
    fun isVideoRecordGuideNeeded(materialId: String): Boolean {
        // Keyed per materialId; reads true until a value is written.
        return SPUtil.getValue(TABLE_NAME, "KEY_IS_NEED_VIDEO_RECORD_GUIDE$materialId", true) as Boolean
    }

    /**
     * 设置视频录制引导是否需要显示
     *
     * @param materialId 素材 ID
     * @param needGuide 是否需要显示引导
     */
    fun setVideoRecordGuideNeeded(materialId: String, needGuide: Boolean) {
        SPUtil.putValue(TABLE_NAME, "KEY_IS_NEED_VIDEO_RECORD_GUIDE$materialId", needGuide)
    }
}

/*
 * Builds analytics events for the camera, album, video-making, update-popup and filter-bar screens
 * and hands each one to AnalyticsWrapper. Each method turns its arguments into string values,
 * collects them in a map or a single key/value pair, and makes exactly one AnalyticsWrapper call.
 * Where a material, filter id or theme id is nullable, a null is replaced by
 * LocalShopMaterialHelper.getDefaultLocalMaterialId(), and most material-based methods share this
 * fallback through materialIdOf. The object keeps no state of its own, so its methods can be
 * called in any order. The shot and video events also read SubscribeCache.isPendingVip() at the
 * moment they are called.
 */
package com.renvozo.chic.basecamera.helper

import com.renvozo.chic.data.LocalShopMaterialHelper
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.subscribe.model.SubscribeCache
import com.renvozo.chic.utils.analytics.AnalyticsWrapper
import com.renvozo.library.analytics.sdk.f.a.a.a_2

/**
 * 相机页面事件埋点追踪器
 */
object CameraEventTracker {

    /**
     * 开始页面埋点
     */
    fun startPage(pageId: String) {
        AnalyticsWrapper.onPageStart(pageId)
    }

    /**
     * 结束页面埋点
     */
    fun endPage(pageId: String) {
        AnalyticsWrapper.onPageEnd(pageId)
    }

    /**
     * 开始页面埋点（带滤镜信息）
     */
    fun startPageWithFilter(pageId: String, material: ShopMaterial?) {
        // The extra parameter carries filter_id resolved through materialIdOf, so a null material
        // reports the default local material id rather than leaving the value empty.
        AnalyticsWrapper.onPageStart(pageId, a_2("filter_id", materialIdOf(material)))
    }

    /**
     * 结束页面埋点（带滤镜信息）
     */
    fun endPageWithFilter(pageId: String, material: ShopMaterial?) {
        // Resolves filter_id the same way as startPageWithFilter, so a start/end pair sent with
        // the same material carries the same id.
        AnalyticsWrapper.onPageEnd(pageId, a_2("filter_id", materialIdOf(material)))
    }

    /**
     * 追踪相机预览页
     */
    fun trackStartPreviewCamera(
        filterId: String?,
        type: Int
    ) {
        // A null filterId becomes the default local material id. The mode is "拍照" for type 0 and
        // "视频" for type 1, and any other value, such as 2 or -1, also falls back to "拍照".
        val eventData = mutableMapOf(
            "filter_id" to (filterId ?: LocalShopMaterialHelper.getDefaultLocalMaterialId()),
            "mode" to when (type) {
                0 -> "拍照"
                1 -> "视频"
                else -> "拍照"
            }
        )
        AnalyticsWrapper.trackEventMap("start_preview_camera_page", eventData)
    }

    /**
     * 追踪相册预览页
     */
    fun trackStartPreviewAlbum(materialId: String) {
        // materialId is non-null and is sent as given, with no default substitution and no blank
        // check.
        AnalyticsWrapper.trackEventPair("start_preview_album_page", "filter_id", materialId)
    }

    /**
     * 追踪开始拍摄
     */
    fun trackStartTakingShot(
        autoBeautifySwitchState: Int,
        meiyanSwitchState: Int,
        meixingSwitchState: Int,
        saveToAlbumSwitchState: Int,
        countdownSwitchState: Int,
        frontCameraSwitchState: Int,
        flashLightSwitchState: String?,
        gridlinesSwitchState: Int,
        silentShootSwitchState: Int,
        material: ShopMaterial?
    ) {
        // Each Int switch state is sent through toString, so a state of 1 is reported as "1".
        // These six keys are always present, while the flash entry below is optional.
        val eventData = mutableMapOf(
            "auto_makeup_switch_state" to autoBeautifySwitchState.toString(),
            "meiyan_switch" to meiyanSwitchState.toString(),
            "meixing_switch" to meixingSwitchState.toString(),
            "save_to_system_album_switch" to saveToAlbumSwitchState.toString(),
            "countdown_switch" to countdownSwitchState.toString(),
            "front_or_not" to frontCameraSwitchState.toString()
        )

        // flash_state is added only when a flash mode string is given; a null leaves the key out
        // of the map. "on" and "torch" both map to "2", "auto" maps to "1", and "off" or any
        // unrecognised string such as "red-eye" maps to "0".
        flashLightSwitchState?.let {
            eventData["flash_state"] = when (it) {
                "on" -> "2"
                "off" -> "0"
                "auto" -> "1"
                "torch" -> "2"
                else -> "0"
            }
        }

        eventData["filter_id"] = materialIdOf(material)
        // The trial flag is read when the shot event is built, so it reflects the subscription
        // cache at that moment: "是" when isPendingVip() is true, otherwise "否".
        eventData["是否7天免费试用"] = if (SubscribeCache.isPendingVip()) {
            "是"
        } else {
            "否"
        }
        eventData["gridlines_status"] = gridlinesSwitchState.toString()
        // Unlike the other switches, which are sent as their number, the silent-shoot state goes
        // through toYesNo. Only 1 gives "是", while 0, 2 or any other value gives "否".
        eventData["是否静音拍照"] = silentShootSwitchState.toYesNo()

        AnalyticsWrapper.trackEventMap("start_taking_shot", eventData)
    }

    /**
     * 追踪开始录像
     */
    fun trackStartTakingVideo(
        autoBeautifySwitchState: Int,
        meiyanSwitchState: Int,
        meixingSwitchState: Int,
        saveToAlbumSwitchState: Int,
        countdownSwitchState: Int,
        frontCameraSwitchState: Int,
        flashLightSwitchState: String?,
        gridlinesSwitchState: Int,
        material: ShopMaterial?
    ) {
        // Builds the same kind of payload as trackStartTakingShot but without the silent-shoot
        // entry. The flash, filter, trial and gridline fields are added below in the same way.
        val eventData = mutableMapOf(
            "auto_makeup_switch_state" to autoBeautifySwitchState.toString(),
            "click_meiyan_switch" to meiyanSwitchState.toString(),
            "click_meixing_switch" to meixingSwitchState.toString(),
            "click_save_to_system_album_switch" to saveToAlbumSwitchState.toString(),
            "click_countdown_switch" to countdownSwitchState.toString(),
            "front_or_not" to frontCameraSwitchState.toString()
        )

        // This flash mapping is repeated in trackStartTakingShot, trackStartTakingVideo,
        // trackVideoStart and trackVideoSave, so a change to one mapping has to be copied to all
        // four to keep the reported values consistent.
        flashLightSwitchState?.let {
            eventData["flash_state"] = when (it) {
                "on" -> "2"
                "off" -> "0"
                "auto" -> "1"
                "torch" -> "2"
                else -> "0"
            }
        }

        eventData["filter_id"] = materialIdOf(material)
        eventData["是否7天免费试用"] = if (SubscribeCache.isPendingVip()) {
            "是"
        } else {
            "否"
        }
        eventData["gridlines_status"] = gridlinesSwitchState.toString()

        AnalyticsWrapper.trackEventMap("start_taking_video", eventData)
    }

    /**
     * 追踪视频开始录制
     */
    fun trackVideoStart(
        autoBeautifySwitchState: Int,
        meiyanSwitchState: Int,
        meixingSwitchState: Int,
        saveToAlbumSwitchState: Int,
        countdownSwitchState: Int,
        frontCameraSwitchState: Int,
        flashLightSwitchState: String?,
        gridlinesSwitchState: Int,
        material: ShopMaterial?
    ) {
        // The payload keys and values match trackStartTakingVideo exactly; only the event name
        // sent at the end differs.
        val videoStartData = mutableMapOf(
            "auto_makeup_switch_state" to autoBeautifySwitchState.toString(),
            "click_meiyan_switch" to meiyanSwitchState.toString(),
            "click_meixing_switch" to meixingSwitchState.toString(),
            "click_save_to_system_album_switch" to saveToAlbumSwitchState.toString(),
            "click_countdown_switch" to countdownSwitchState.toString(),
            "front_or_not" to frontCameraSwitchState.toString()
        )

        flashLightSwitchState?.let {
            videoStartData["flash_state"] = when (it) {
                "on" -> "2"
                "off" -> "0"
                "auto" -> "1"
                "torch" -> "2"
                else -> "0"
            }
        }

        videoStartData["filter_id"] = materialIdOf(material)
        videoStartData["是否7天免费试用"] = if (SubscribeCache.isPendingVip()) {
            "是"
        } else {
            "否"
        }
        videoStartData["gridlines_status"] = gridlinesSwitchState.toString()

        AnalyticsWrapper.trackEventMap("video_start", videoStartData)
    }

    /**
     * 追踪视频保存完成
     */
    fun trackVideoSave(
        autoBeautifySwitchState: Int,
        meiyanSwitchState: Int,
        meixingSwitchState: Int,
        saveToAlbumSwitchState: Int,
        countdownSwitchState: Int,
        frontCameraSwitchState: Int,
        flashLightSwitchState: String?,
        gridlinesSwitchState: Int,
        material: ShopMaterial?,
        videoDuration: Long
    ) {
        // The payload matches trackVideoStart, with a duration entry added after the shared
        // fields.
        val videoSaveData = mutableMapOf(
            "auto_makeup_switch_state" to autoBeautifySwitchState.toString(),
            "click_meiyan_switch" to meiyanSwitchState.toString(),
            "click_meixing_switch" to meixingSwitchState.toString(),
            "click_save_to_system_album_switch" to saveToAlbumSwitchState.toString(),
            "click_countdown_switch" to countdownSwitchState.toString(),
            "front_or_not" to frontCameraSwitchState.toString()
        )

        flashLightSwitchState?.let {
            videoSaveData["flash_state"] = when (it) {
                "on" -> "2"
                "off" -> "0"
                "auto" -> "1"
                "torch" -> "2"
                else -> "0"
            }
        }

        videoSaveData["filter_id"] = materialIdOf(material)
        videoSaveData["是否7天免费试用"] = if (SubscribeCache.isPendingVip()) {
            "是"
        } else {
            "否"
        }
        videoSaveData["gridlines_status"] = gridlinesSwitchState.toString()
        // The duration is sent as the raw Long in decimal form. Its unit is whatever the caller
        // passes, because no conversion happens here.
        videoSaveData["duration"] = videoDuration.toString()

        AnalyticsWrapper.trackEventMap("video_save", videoSaveData)
    }

    /**
     * The view-pic, albums and settings events are sent by name only, with no parameters.
     */
    fun trackViewPicShare() {
        AnalyticsWrapper.onEvent("view_pic_to_share")
    }

    fun trackViewPicDelete() {
        AnalyticsWrapper.onEvent("view_pic_to_delete")
    }

    fun trackViewPicScreenshot() {
        AnalyticsWrapper.onEvent("view_pic_to_screenshot")
    }

    fun trackAlbumListScreenshot(material: ShopMaterial?) {
        AnalyticsWrapper.trackEventPair(
            "album_list_screenshot",
            "filter_id",
            materialIdOf(material)
        )
    }

    /**
     * A null filterId falls back to the default local material id. The selected count is sent as a
     * decimal string even when it is 0.
     */
    fun trackAlbumListDelete(filterId: String?, picCountSelected: Int) {
        val eventData = mutableMapOf(
            "filter_id" to (filterId ?: LocalShopMaterialHelper.getDefaultLocalMaterialId()),
            "pics_cnt" to picCountSelected.toString()
        )
        AnalyticsWrapper.trackEventMap("album_list_delete", eventData)
    }

    fun trackAlbumListSaveToAlbum(filterId: String?, picCountSelected: Int) {
        val eventData = mutableMapOf(
            "filter_id" to (filterId ?: LocalShopMaterialHelper.getDefaultLocalMaterialId()),
            "pics_cnt" to picCountSelected.toString()
        )
        AnalyticsWrapper.trackEventMap("album_list_save_to_album", eventData)
    }

    /**
     * Theme ids use the same default-material fallback as filter ids, under the "主题ID" key.
     */
    fun trackReselectPic(themeId: String?, picCountSelected: Int) {
        val eventData = mutableMapOf(
            "主题ID" to (themeId ?: LocalShopMaterialHelper.getDefaultLocalMaterialId()),
            "已选择照片数量" to picCountSelected.toString()
        )
        AnalyticsWrapper.trackEventMap("reselect_pic", eventData)
    }

    fun trackClickStore(isFloatingPage: Boolean) {
        // The page value is chosen only by the flag: "浮层页" when it is true and "预览页" when it is
        // false.
        val page = if (isFloatingPage) {
            "浮层页"
        } else {
            "预览页"
        }
        AnalyticsWrapper.trackEventPair(
            "click_to_store",
            "页面",
            page
        )
    }

    fun trackClickGenerateVideo(themeId: String?) {
        AnalyticsWrapper.trackEventPair(
            "click_to_generate_video",
            "主题ID",
            themeId ?: LocalShopMaterialHelper.getDefaultLocalMaterialId()
        )
    }

    fun trackClickPreviewVideo(themeId: String?, picCountSelected: Int) {
        val eventData = mutableMapOf(
            "主题ID" to (themeId ?: LocalShopMaterialHelper.getDefaultLocalMaterialId()),
            "图片数量" to picCountSelected.toString()
        )
        AnalyticsWrapper.trackEventMap("click_to_preview_video", eventData)
    }

    fun trackClickSaveVideo(themeId: String?, picCountSelected: Int) {
        val eventData = mutableMapOf(
            "主题ID" to (themeId ?: LocalShopMaterialHelper.getDefaultLocalMaterialId()),
            "图片数量" to picCountSelected.toString()
        )
        AnalyticsWrapper.trackEventMap("click_to_save_video", eventData)
    }

    /**
     * A read-only map is enough here because no keys are added after it is built. The "来源" value
     * is passed through unchanged.
     */
    fun trackConfirmationPagePreview(themeId: String?, from: String) {
        val eventData = mapOf(
            "主题ID" to (themeId ?: LocalShopMaterialHelper.getDefaultLocalMaterialId()),
            "来源" to from
        )
        AnalyticsWrapper.trackEventMap("confirmation_page_preview", eventData)
    }
    fun trackConfirmationPageExit(themeId: String?, from: String) {
        val eventData = mapOf(
            "主题ID" to (themeId ?: LocalShopMaterialHelper.getDefaultLocalMaterialId()),
            "来源" to from
        )
        AnalyticsWrapper.trackEventMap("confirmation_page_exit", eventData)
    }

    fun trackClickSave(themeId: String?, from: String) {
        val eventData = mapOf(
            "主题ID" to (themeId ?: LocalShopMaterialHelper.getDefaultLocalMaterialId()),
            "来源" to from
        )
        AnalyticsWrapper.trackEventMap("click_save", eventData)
    }

    fun trackClickActivateVipBeforeSaving(themeId: String?, from: String) {
        val eventData = mapOf(
            "主题ID" to (themeId ?: LocalShopMaterialHelper.getDefaultLocalMaterialId()),
            "来源" to from
        )
        AnalyticsWrapper.trackEventMap("click_to_activate_vip_before_saving", eventData)
    }

    fun trackClickToAlbums() {
        AnalyticsWrapper.onEvent("click_to_albums")
    }

    fun trackClickSetting() {
        AnalyticsWrapper.onEvent("click_to_setting")
    }

    fun trackClickChangeFilter(material: ShopMaterial?) {
        AnalyticsWrapper.trackEventPair(
            "click_to_change_filter",
            "filter_id",
            materialIdOf(material)
        )
    }

    /**
     * Reports the same resolved material id as the filter events, but under the "相机卡片ID" key
     * instead of filter_id.
     */
    fun trackCgPassClick(material: ShopMaterial?) {
        AnalyticsWrapper.trackEventPair(
            "cg_pass_click",
            "相机卡片ID",
            materialIdOf(material)
        )
    }

    fun trackAlbumPageShot(material: ShopMaterial?) {
        AnalyticsWrapper.trackEventPair(
            "album_page_shot_click",
            "filter_id",
            materialIdOf(material)
        )
    }

    fun trackFilterButtonClick(material: ShopMaterial?) {
        AnalyticsWrapper.trackEventPair(
            "filterbtn_click",
            "filter_id",
            materialIdOf(material)
        )
    }

    fun trackAlbumListImport(material: ShopMaterial?) {
        AnalyticsWrapper.trackEventPair(
            "album_list_import_clk",
            "filter_id",
            materialIdOf(material)
        )
    }

    fun trackOneClickUpdatePopExposure() {
        AnalyticsWrapper.onEvent("one_click_update_pop_exp")
    }

    fun trackOneClickUpdatePopClick(isUpdateClick: Boolean) {
        // true reports "一键更新" and false reports "取消".
        val clickType = if (isUpdateClick) {
            "一键更新"
        } else {
            "取消"
        }
        AnalyticsWrapper.trackEventPair(
            "one_click_update_pop_click",
            "click_type",
            clickType
        )
    }

    /**
     * filter_id is always present, while each count is added only when it is positive. For
     * example, imageCount 3 with videoCount 0 sends filter_id and 图片数量="3" only, and both counts
     * at 0 send filter_id alone.
     */
    fun trackAlbumListImportDone(filterId: String?, imageCount: Int, videoCount: Int) {
        val eventData = mutableMapOf(
            "filter_id" to (filterId ?: LocalShopMaterialHelper.getDefaultLocalMaterialId())
        )
        if (imageCount > 0) {
            eventData["图片数量"] = imageCount.toString()
        }
        if (videoCount > 0) {
            eventData["视频数量"] = videoCount.toString()
        }
        AnalyticsWrapper.trackEventMap("album_list_import_pics_done", eventData)
    }

    /**
     * Only an exact value of 1 counts as yes, so any other value, including 2 or -1, reads as "否".
     */
    private fun Int.toYesNo(): String = if (this == 1) "是" else "否"

    /**
     * 素材为空或无 ID 时返回默认本地素材 ID
     */
    fun materialIdOf(material: ShopMaterial?): String {
        // Returns the material's id when the safe-call chain yields a value, and the default local
        // material id otherwise. ThemePopupTracker also uses it, so changing the fallback affects
        // popup events as well.
        return material?.materialId ?: LocalShopMaterialHelper.getDefaultLocalMaterialId()
    }

    /**
     * 追踪滤镜条曝光（Exp）
     */
    fun trackFilterBarExposure(filterId: String) {
        // Empty or whitespace-only ids are dropped and no event is sent. This differs from the
        // other methods here, which substitute the default id instead.
        if (filterId.isBlank()) return
        AnalyticsWrapper.trackEventPair("filter_bar_exp", "filter_id", filterId)
    }

    /**
     * 追踪光漏胶囊开关点击
     */
    fun trackLightLeakCapsuleSwitchClick(isCurrentlySelected: Boolean) {
        // true sends "关-开" and false sends "开-关". Which transition gets recorded depends on what
        // the caller passes as the current selection.
        val eventValue = if (isCurrentlySelected) {
            "关-开"
        } else {
            "开-关"
        }
        AnalyticsWrapper.trackEventPair("light_leak_capsule_switch_click", "开关点击", eventValue)
    }
}

/*
 * Opens the album picker for a camera config and, when it returns, pushes the chosen media into
 * the preview and selection views. It derives the selection limits, media type and video duration
 * from the online config. It then logs a tracking event chosen by requestType and builds
 * OptionalArgs for the album module, which it resolves through LotusServices. The result callback
 * reads media from AlbumImportHelper's pending store, not from the returned intent.
 */
package com.renvozo.chic.basecamera.helper

import androidx.fragment.app.FragmentActivity
import com.renvozo.chic.basecamera.config.ChicCameraConfig
import com.renvozo.chic.basecamera.guide.AlbumSelectionView
import com.renvozo.chic.basecamera.guide.VideoPreviewView
import com.renvozo.chic.basecamera.online.config.getImportMediaType
import com.renvozo.chic.basecamera.online.config.getColumnCount
import com.renvozo.chic.basecamera.online.config.getMinImportCount
import com.renvozo.chic.basecamera.online.config.getImportVideoMaxDuration
import com.renvozo.chic.data.bean.album.AlbumMedia
import com.renvozo.chic.data.bean.album.OptionalArgs
import com.renvozo.chic.routingcenter.LotusServices
import com.renvozo.chic.routingcenter.ModuleAlbumApi
import com.renvozo.chic.subscribe.MTSubHelper
import com.renvozo.chic.utils.AlbumImportHelper

object JumpUtil {

    fun jumpToAlbum(
        activity: FragmentActivity?,
        chicCameraConfig: ChicCameraConfig,
        requestType: Int,
        list: List<AlbumMedia>?
    ) {
        // A null activity ends the call before any tracking or navigation.
        activity ?: return
        val selectedMediaList: List<AlbumMedia> = list ?: arrayListOf()
        val material = chicCameraConfig.shopMaterial
        // 判断是否需要处理收费相关的弹窗
        val needShowNonVipTips = !chicCameraConfig.isOnlineEffect() && MTSubHelper.needsCharge(material)
        val onlineConfig = chicCameraConfig.onlineConfig
        // When the non-VIP tip shows, the maximum uses the minimum import count, the same value as
        // the minimum, so exactly that many items must be picked.
        val maxSelected = if (needShowNonVipTips) {
            getMinImportCount(onlineConfig)
        } else {
            // Otherwise the column count from the online config serves as the maximum.
            getColumnCount(onlineConfig)
        }
        val minSelected = getMinImportCount(chicCameraConfig.onlineConfig)
        // Media type stays 0 unless the effect has an AR config; only then is the configured
        // import media type used.
        var mediaType = 0
        if (chicCameraConfig.chicEffectConfig.hasArConfig(chicCameraConfig.onlineConfig)) {
            mediaType = getImportMediaType(chicCameraConfig.onlineConfig)
        }
        var importVideoMaxDuration = getImportVideoMaxDuration(chicCameraConfig.onlineConfig)
        // Only the lofi camera gets the fallback, and only when the configured value is 0; other
        // cameras pass 0 through unchanged.
        if (chicCameraConfig.cameraName == "lofi" && importVideoMaxDuration == 0) {
            // lofi 未配置导入视频时长时使用默认值
            importVideoMaxDuration = 10000
        }
        val materialId = chicCameraConfig.resolveMaterialId()
        // requestType 1 logs a reselect with the current selection size, 2 logs a generate-video
        // click and 3 logs an album list import; any other value logs nothing but still opens the
        // album.
        when (requestType) {
            1 -> {
                CameraEventTracker.trackReselectPic(materialId, selectedMediaList.size)
            }
            2 -> {
                CameraEventTracker.trackClickGenerateVideo(materialId)
            }
            3 -> {
                CameraEventTracker.trackAlbumListImport(material)
            }
        }
        // Portrait is set when the config is not in default source mode, and the selection is
        // passed as a mutable copy.
        LotusServices.getService(ModuleAlbumApi::class.java).goAlbumMainActivityForResult(
            activity,
            OptionalArgs.Builder().setPortrait(!chicCameraConfig.isDefaultSourceMode())
                .setMaterialId(materialId).setSelectedMediaList(selectedMediaList.toMutableList())
                .setMaxSelected(maxSelected).setMinSelected(minSelected)
                .setNeedShowNonVipTips(needShowNonVipTips)
                .setMediaType(mediaType)
                .setImportVideoMaxDuration(importVideoMaxDuration).build(), null
        ) { _, intent ->
            if (intent != null) {
                // A null intent, or a null or empty pending list, leaves both views unchanged.
                val pendingMedia = AlbumImportHelper.takePendingMedia()
                if (!pendingMedia.isNullOrEmpty()) {
                    VideoPreviewView.resolve(activity)?.setAlbumMedia(pendingMedia)
                    // Each view is resolved from the activity on its own, so if one cannot be
                    // resolved the other is still updated.
                    AlbumSelectionView.COMPANION.resolve(activity)?.setSelectedMediaList(pendingMedia)
                }
            }
        }
    }

}

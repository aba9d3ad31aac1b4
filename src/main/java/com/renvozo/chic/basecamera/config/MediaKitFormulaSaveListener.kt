/*
 * Builds a formula-based video recorder for every mode. It reads formula.json and material.json
 * from the material's Effect/Video folder, turns the formula into an MTFormulaModel, sets its
 * canvas size and binds the media and material files to it. Both JSON reads are cached per
 * instance and refreshed only when their path changes. Subclasses change behaviour through the
 * open hooks for media ids, base path, JSON paths, canvas size and the material map.
 */
package com.renvozo.chic.basecamera.config

import android.app.Activity
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.basecamera.bean.VideoMaterialList
import com.renvozo.chic.basecamera.helper.EffectConfigHelper
import com.renvozo.chic.basecamera.helper.FormulaEffectHelper
import com.renvozo.chic.basecamera.helper.video.FormulaVideoSaveStrategy
import com.renvozo.chic.basecamera.helper.video.VideoProgressListener
import com.renvozo.chic.basecamera.helper.video.VideoRecorder
import com.renvozo.chic.data.bean.mediakit.MediaInfo
import com.renvozo.chic.utils.GsonManager
import com.renvozo.library.util.Debug.Debug
import com.renvozo.media.mtmvcore.formula.MTFormulaModel
import java.io.File

open class MediaKitFormulaSaveListener : DefaultChicCameraListener() {

    /**
     * formulaPath caches the formula JSON text, keyed by currentMaterialPath, while formulaContent
     * caches the material JSON text, keyed by currentFormulaPath.
     */
    private var formulaPath: String? = null
    private var formulaContent: String? = null
    private var currentFormulaPath: String? = null
    private var currentMaterialPath: String = ""

    /**
     * Defaults to null, so applyMediaResources receives no id list.
     */
    open fun getMediaIdList(mediaId: Long): List<Long>? = null

    open fun getFormulaBasePath(config: ChicCameraConfig, isVideo: Boolean): String {
        return EffectConfigHelper.getFilterPath(config, 3) ?: ""
    }

    open fun getFormulaJsonPath(config: ChicCameraConfig): String {
        return "${getVideoDirPath(config)}formula.json"
    }

    open fun getMaterialJsonPath(config: ChicCameraConfig): String? {
        return "${getVideoDirPath(config)}material.json"
    }

    /**
     * For example, an unzip path /x/y gives /x/y/Effect/Video/ with a trailing separator, so file
     * names can be appended directly.
     */
    private fun getVideoDirPath(config: ChicCameraConfig): String {
        return "${config.unZipPath}${File.separator}Effect${File.separator}Video${File.separator}"
    }

    /**
     * Turns forward slashes in material URLs into the platform separator.
     */
    private fun toSlashPath(path: String): String {
        return path.replace('/', File.separatorChar)
    }

    override fun createVideoRecorder(config: ChicCameraConfig, activity: Activity?, mode: Int, mediaInfoList: MutableList<MediaInfo>, savePath: String, mediaId: Long, progressListener: VideoProgressListener?): VideoRecorder {
        val isMultiMedia = mode == 2
        val formula = getFormulaJsonPath(config)
        val material = getMaterialJsonPath(config)
        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.d("BaseMediaKitFormulaSaveListener", "cameraName:${config.cameraName},path:${formula}")
        }
        // Reads again only when nothing is cached or the path differs; a null read leaves
        // formulaPath null, so the next call retries.
        val videoFormula = if (formulaPath == null || currentMaterialPath != formula) {
            currentMaterialPath = formula
            FormulaEffectHelper.readJsonFile(formula).also { formulaPath = it }
        } else {
            formulaPath
        }
        // A failed read becomes an empty formula string instead of null.
        val formulaModel = FormulaEffectHelper.createFormulaModel(videoFormula ?: "")
        applyCanvasSize(config, formulaModel)
        FormulaEffectHelper.applyMediaResources(
            formulaModel,
            mediaInfoList,
            getMediaIdList(mediaId),
            getFormulaBasePath(config, isMultiMedia),
            buildMaterialPathMap(config, material)
        )
        // The first media path is the source, and mode 2 is passed on as the multi-media flag.
        return FormulaVideoSaveStrategy(
            mediaInfoList[0].path,
            savePath,
            mediaInfoList,
            formulaModel,
            activity,
            config,
            isMultiMedia,
            progressListener
        )
    }

    /**
     * Only a video-theme online config sets the canvas, using index 0 of videoCanvasSize as width
     * and index 1 as height; otherwise the formula keeps its own size.
     */
    open fun applyCanvasSize(config: ChicCameraConfig, formulaModel: MTFormulaModel) {
        val onlineConfig = config.onlineConfig
        if (onlineConfig != null && onlineConfig.isVideoTheme) {
            formulaModel.setCanvasSizeWidth(onlineConfig.videoCanvasSize[0])
            formulaModel.setCanvasSizeHeight(onlineConfig.videoCanvasSize[1])
        }
    }

    /**
     * Returns null for a null path or blank content. Each material entry maps its id to the video
     * directory plus its url, in file order, and a repeated id keeps the last url; for example, id
     * 7 with url a/b.mp4 maps to the video directory followed by a/b.mp4.
     */
    open fun buildMaterialPathMap(config: ChicCameraConfig, materialPath: String?): Map<Long, String>? {
        if (materialPath == null) return null
        val videoMaterialContent = if (formulaContent == null || currentFormulaPath != materialPath) {
            currentFormulaPath = materialPath
            FormulaEffectHelper.readJsonFile(materialPath).also { formulaContent = it }
        } else {
            formulaContent
        }
        if (videoMaterialContent.isNullOrBlank()) return null
        val model = GsonManager.gson.fromJson(videoMaterialContent, VideoMaterialList::class.java)
        val pathMap = LinkedHashMap<Long, String>()
        model.material.forEach {
            pathMap[it.id] = getVideoDirPath(config) + toSlashPath(it.url)
        }
        return pathMap
    }
}

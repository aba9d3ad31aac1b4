/*
 * Loads a formula JSON file, parses it into an MTFormulaModel, and fills the model's resource
 * paths. applyMediaResources pairs the model's medias with mediaInfoList by position, and PiPs by
 * index. It then looks up transition, music and scene paths in urlMap by materialId. A missing map
 * entry becomes an empty string.
 */
package com.renvozo.chic.basecamera.helper

import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.data.bean.mediakit.MediaInfo
import com.renvozo.library.mtmediakit.formula.FormulaHelper
import com.renvozo.library.util.Debug.Debug
import com.renvozo.media.mtmvcore.formula.MTFormulaModel
import java.io.File
import java.io.FileInputStream

object FormulaEffectHelper {
    fun readJsonFile(jsonFilePath: String): String {
        val file = File(jsonFilePath)
        var inputLength = file.length()
        // The buffer is sized to the file length; a missing file has length 0, so "" comes back.
        // Decoding uses the platform default charset.
        val inputBuffer = ByteArray(inputLength.toInt())
        try {
            val fis = FileInputStream(file)
            fis.read(inputBuffer)
            fis.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return String(inputBuffer)
    }

    fun createFormulaModel(json: String): MTFormulaModel {
        val formulaHelper = FormulaHelper()
        return formulaHelper.parseFormula(json)
    }

    fun applyMediaResources(
        model: MTFormulaModel,
        mediaInfoList: List<MediaInfo>,
        durations: List<Long>?,
        filterPath: String,
        urlMap: Map<Long, String>?,
    ) {
        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.d("FormulaEffectHelper", "durations:$durations,paths:$mediaInfoList,urlMap:$urlMap")
        }
        var playIndex = 0
        for (media in model.medias) {
            // Filling stops at the shorter list, so extra medias keep whatever the parsed JSON
            // gave them.
            if (playIndex >= mediaInfoList.size) {
                break
            }
            media.resourceType = mediaInfoList[playIndex].type
            media.configPath = mediaInfoList[playIndex].path
            durations?.let {
                // durations is read with the same playIndex, so it needs at least as many entries
                // as the medias being filled.
                media.duration = it[playIndex]
            }
            media?.filter?.apply {
                configPath = filterPath
            }
            media?.transition?.let {
                // Transition paths come from urlMap by material ID, and "" is used when the map or
                // key is absent.
                val path = if (urlMap == null) "" else urlMap[it.materialId]
                it.configPath = path ?: ""
            }
            playIndex++
        }
        // PiPs also index mediaInfoList from 0, so the first PiP gets the same path as the first
        // media. mediaInfoList must be at least as long as piPs.
        for (i in model.piPs.indices) {
            model.piPs[i].configPath = mediaInfoList[i].path
        }
        for (music in model.musics) {
            music.configPath = urlMap?.get(music.materialId) ?: ""
        }
        for (scene in model.scenes) {
            scene.configPath = urlMap?.get(scene.materialId) ?: ""
        }
    }
}

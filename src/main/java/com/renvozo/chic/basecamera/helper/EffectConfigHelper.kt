/*
 * Connects the camera's effect configuration to the render processor. applyCameraConfig picks the
 * photo or non-photo effect map from chicEffectConfig and resolves each category's path through
 * resolveEffectPath. It hands those paths to the processor, then sets the makeup alpha. The
 * get*Path methods resolve one category the same way for an index the caller supplies.
 * parseEffectConfig builds a category-to-path map from a plist in assets or on disk. The last two
 * methods only join fixed file names onto the config's unZipPath.
 */
package com.renvozo.chic.basecamera.helper

import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.basecamera.config.ChicCameraConfig
import com.renvozo.chic.basecamera.online.config.getImportMakeUpAlpha
import com.renvozo.core.parse.MteDict
import com.renvozo.core.parse.MtePlistParser
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.chic.camera.state.MteeProcessor
import com.renvozo.library.util.Debug.Debug
import com.renvozo.library.util.io.FileUtils

object EffectConfigHelper {

    /**
     * 按 AR、美妆、美颜、滤镜、瘦脸的顺序为相机处理器设置素材，并设置美妆透明度
     */
    fun applyCameraConfig(isPhoto: Boolean, cameraConfig: ChicCameraConfig, processor: MteeProcessor?) {
        // Index 1 selects the photo entry and 0 every other case; the get*Path methods take the
        // same index as a parameter.
        val index = if (isPhoto) 1 else 0
        val effectConfig = cameraConfig.chicEffectConfig.getEffectConfig(index)
        processor?.run {
            setRenderSort(cameraConfig.chicEffectConfig.cacheLimit)
            applyMaterial(4, cameraConfig.chicEffectConfig.resolveEffectPath("AR", effectConfig["AR"]))
            applyMaterial(21, cameraConfig.chicEffectConfig.resolveEffectPath("Makeup", effectConfig["Makeup"]))
            applyMaterial(1, cameraConfig.chicEffectConfig.resolveEffectPath("BEAUTY", effectConfig["BEAUTY"]))
            // The filter goes through applyFilter rather than applyMaterial with a numeric slot.
            applyFilter(cameraConfig.chicEffectConfig.resolveEffectPath("Filter", effectConfig["Filter"]))
            applyMaterial(
                19, cameraConfig.chicEffectConfig.resolveEffectPath(
                    "FaceLift", effectConfig["FaceLift"]
                )
            )
            // Makeup alpha is set only after every material and the filter have been passed in.
            applyPhotoQuality(this, isPhoto, cameraConfig)
        }
    }

    /**
     * For photos, the switch override wins over the online makeup alpha. Non-photo always gets 100,
     * and -1 from either source also becomes 100. Example: photo, switch off, makeup alpha 3
     * gives 3.
     */
    private fun applyPhotoQuality(processor: MteeProcessor, isPhoto: Boolean, cameraConfig: ChicCameraConfig) {
        var value = if (isPhoto) {
            if (AppSwitches.isMakeUpAlphaEnabled) {
                AppSwitches.makeUpAlpha
            } else {
                getImportMakeUpAlpha(cameraConfig.onlineConfig)
            }
        } else {
            -1
        }
        // -1 表示未指定，使用默认值 100
        if (value == -1) {
            value = 100
        }
        processor.setSpecialMakeupAlpha(value)
    }

    /**
     * 解析美颜素材的配置文件
     *
     * @param fromAssets 配置文件是否是在 assets 目录下
     */
    fun parseEffectConfig(configFilePath: String, fromAssets: Boolean): MutableMap<String, String> {
        with(LinkedHashMap<String, String>()) {
            // A missing file on disk returns the empty map early; assets skip this check because
            // FileUtils looks at the filesystem.
            if (!fromAssets && !FileUtils.isFileExist(configFilePath)) {
                // The log line is written only when the net-environment switch is on.
                if (AppSwitches.isNetEnvironmentFlag()) {
                    Debug.d("ChicEffectHelper", "parseChicEffectConfig file notExist")
                }
                return this
            }
            try {
                // The application AssetManager is passed only for assets, and null otherwise.
                MtePlistParser().parse(
                    configFilePath, if (fromAssets) BaseApplication.getApplication().assets else null
                )?.let {
                    for (i in 0 until it.size()) {
                        // Each top-level entry is cast to MteDict. A non-dictionary entry throws,
                        // the catch prints it, and entries stored before it stay in the map.
                        val beauty = it.objectForIndex(i) as MteDict<*>
                        // A missing Type reads as "" and matches no branch; a missing ConfigPath
                        // is stored as "".
                        val type = DictValueHelper.getString(beauty, "Type", "")
                        val configPath = DictValueHelper.getString(beauty, "ConfigPath", "")
                        // Only these four types are stored, and any other Type is skipped. A
                        // repeated Type overwrites the earlier path, and LinkedHashMap keeps the
                        // key at its first position.
                        when (type) {
                            "Makeup" -> {
                                put("Makeup", configPath)
                            }
                            "AR" -> {
                                put("AR", configPath)
                            }
                            "Filter" -> {
                                put("Filter", configPath)
                            }
                            "FaceLift" -> {
                                put("FaceLift", configPath)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return this
        }
    }

    /**
     * Resolves only the AR entry, with the same lookup applyCameraConfig uses for that category.
     */
    fun getArPath(cameraConfig: ChicCameraConfig, index: Int): String? {
        val effectConfig = cameraConfig.chicEffectConfig.getEffectConfig(index)
        return cameraConfig.chicEffectConfig.resolveEffectPath("AR", effectConfig["AR"])
    }

    fun getFilterPath(cameraConfig: ChicCameraConfig, index: Int): String? {
        val effectConfig = cameraConfig.chicEffectConfig.getEffectConfig(index)
        return cameraConfig.chicEffectConfig.resolveEffectPath("Filter", effectConfig["Filter"])
    }

    fun getMakeupPath(cameraConfig: ChicCameraConfig, index: Int): String? {
        val effectConfig = cameraConfig.chicEffectConfig.getEffectConfig(index)
        return with(cameraConfig.chicEffectConfig) { resolveEffectPath("Makeup", effectConfig["Makeup"]) }
    }

    fun getFaceLiftPath(cameraConfig: ChicCameraConfig, index: Int): String? {
        val effectConfig = cameraConfig.chicEffectConfig.getEffectConfig(index)
        return with(cameraConfig.chicEffectConfig) { resolveEffectPath("FaceLift", effectConfig["FaceLift"]) }
    }

    /**
     * Plain string building with no existence check: an unZipPath of /data/cfg gives
     * /data/cfg/Effect/BeautySkin/ar/configuration.plist.
     */
    fun getArConfigPath(chicCameraConfig: ChicCameraConfig): String {
        return with(chicCameraConfig) {
            "$unZipPath/Effect/BeautySkin/ar/configuration.plist"
        }
    }

    fun getArKernelParamPath(chicCameraConfig: ChicCameraConfig): String {
        return with(chicCameraConfig) {
            "$unZipPath/Effect/BeautySkin/ARKernelPublicParamConfiguration.plist"
        }
    }
}

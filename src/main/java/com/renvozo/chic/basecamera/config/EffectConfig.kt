/*
 * Maps a camera session id to an AR effect config file, parses each full path once into a cache,
 * and turns per-effect paths from the config into full paths that user switches can blank out.
 * basePath prefixes every file name, so it must be set before getEffectConfig; fromAssets chooses
 * between asset and plain-file reads.
 */
package com.renvozo.chic.basecamera.config

import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.basecamera.helper.EffectConfigHelper
import com.renvozo.chic.basecamera.online.config.BaseCameraConfig
import com.renvozo.chic.basecamera.online.config.isVideoTheme
import com.renvozo.chic.utils.prefs.CameraPrefs
import com.renvozo.library.chic.camera.engine.AssetUtils
import com.renvozo.library.util.Debug.Debug
import java.io.File
import java.util.LinkedHashMap

open class EffectConfig(
    private val fromAssets: Boolean = true,
) {
    private var basePath: String = ""

    /**
     * Keyed by basePath plus file name, so after setBasePath changes the prefix, entries under the
     * old prefix stay cached but are no longer hit.
     */
    private var effectCache: MutableMap<String, Map<String, String>> = LinkedHashMap()

    var cacheLimit: Int = 6

    fun getEffectConfig(cameraSessionId: Int): Map<String, String> {
        val configName = basePath + getConfigFileName(cameraSessionId)
        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.d("ChicEffectConfig", "getEffectConfigMap applyEffect=$configName")
        }
        if (!effectCache.containsKey(configName)) {
            val map = EffectConfigHelper.parseEffectConfig(configName, fromAssets)
            // Added after parsing, so this value replaces any BEAUTY entry from the file, and
            // every cached map carries it.
            map["BEAUTY"] = "configuration_beauty.plist"
            effectCache[configName] = map
        }
        return effectCache.getOrDefault(configName, LinkedHashMap())
    }

    open fun getConfigFileName(cameraSessionId: Int): String {
        val fileName = when (cameraSessionId) {
            1, 3 -> "configuration_ar_import.plist"
            2 -> "configuration_ar_mediaKit.plist"
            else -> "configuration_ar.plist"
        }
        // Only the chosen name is checked; the fallback is returned without a check. Example:
        // session 2 with no configuration_ar_mediaKit.plist under basePath gives
        // configuration_ar.plist.
        return if (isConfigExists(fileName)) fileName else "configuration_ar.plist"
    }

    fun resolveEffectPath(key: String, pathInConfig: String?): String {
        // Each listed key yields an empty path when its switch says so; Filter is cleared when
        // AppSwitches.isEffectOn is set. Example: basePath "effects/" and path "a.plist" give
        // "effects/a.plist".
        if (key == "BEAUTY" && !CameraPrefs.isBeautySwitchOn) return ""
        if (key == "FaceLift" && !CameraPrefs.isFaceLiftSwitchOn) return ""
        if (key == "Makeup" && !CameraPrefs.isMakeupSwitchOn) return ""
        if (key == "Filter" && AppSwitches.isEffectOn) return ""

        val path = pathInConfig
        return if (path.isNullOrEmpty()) "" else basePath + path
    }

    /**
     * A null name gives false. Assets are checked through AssetUtils, anything else as a plain
     * file.
     */
    fun isConfigExists(fileName: String?): Boolean {
        if (fileName == null) {
            return false
        }
        return if (fromAssets) {
            AssetUtils.exists(basePath + fileName)
        } else {
            File(basePath + fileName).exists()
        }
    }

    /**
     * A video theme counts as having AR config without looking for any file.
     */
    open fun hasArConfig(config: BaseCameraConfig?): Boolean {
        return if (isVideoTheme(config)) {
            true
        } else isConfigExists("configuration_ar_mediaKit.plist")
    }

    fun setBasePath(basePath: String) {
        this.basePath = basePath
    }

}

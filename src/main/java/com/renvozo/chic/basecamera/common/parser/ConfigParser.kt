/*
 * Builds a BaseCameraConfig by parsing a plist from assets or from the file system. A passed-in
 * config with the same path is reused. A missing file or a parse error gives a config with a null
 * dict instead of an exception. The object also decides whether a glam shop material counts as
 * legacy, using a zip version threshold that depends on the network-environment switch.
 */
package com.renvozo.chic.basecamera.common.parser

import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.basecamera.online.config.BaseCameraConfig
import com.renvozo.chic.data.LocalShopMaterialHelper
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.core.parse.MteDict
import com.renvozo.core.parse.MtePlistParser
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.Debug.Debug
import com.renvozo.library.util.io.FileUtils

/**
 * 解析online配置
 */
object ConfigParser {

    @Suppress("UNCHECKED_CAST")
    fun parseOnlineConfig(
        rootPath: String,
        configFilePath: String,
        fromAssets: Boolean,
        cameraConfig: BaseCameraConfig?
    ): BaseCameraConfig {
        // Only configFilePath is compared, so a different rootPath with the same path still
        // returns the cached object.
        if (cameraConfig != null && cameraConfig.configPath == configFilePath) {
            return cameraConfig
        }

        val parser = MtePlistParser()
        // The existence check applies only to file-system paths; asset paths go straight to the
        // parser with the AssetManager.
        if (!fromAssets && !FileUtils.isFileExist(configFilePath)) {
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.d("ConfigParseHelper", "parseChicOnlineConfig file notExist")
            }
            return BaseCameraConfig(configFilePath, rootPath = rootPath, dict = null)
        }
        try {
            // The root's first element must be an MteDict. Any other type throws
            // ClassCastException, which the catch below turns into a null-dict config.
            val config = parser.parse(
                configFilePath,
                if (fromAssets) BaseApplication.getApplication().assets else null
            ).objectForIndex(0) as MteDict<Any>
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.d("ConfigParseHelper", "parseChicOnlineConfig file$configFilePath")
            }
            return BaseCameraConfig(configFilePath, rootPath = rootPath, dict = config)
        } catch (e: Exception) {
            Debug.d("ConfigParseHelper", "parseChicOnlineConfig error=${e.message}")
            e.printStackTrace()
            return BaseCameraConfig(configFilePath, rootPath = rootPath, dict = null)
        }

    }

    /**
     * Non-glam materials are never legacy. A missing or non-numeric zip version counts as 0 and is
     * always legacy. For example, "2.7" is legacy only when the network environment is enabled
     * (limit 2.9), not when disabled (limit 2.6).
     */
    fun isLegacyGlamMaterial(shopMaterial: ShopMaterial): Boolean {
        val materialId = shopMaterial.materialId
        if (LocalShopMaterialHelper.isGlam(materialId)) {
            val currentZipVersion = shopMaterial.currentZipVersion?.toFloatOrNull() ?: 0f
            if (!AppSwitches.isNetEnvironmentEnabled() && currentZipVersion <= 2.6f) {
                return true
            }
            if (AppSwitches.isNetEnvironmentEnabled() && currentZipVersion <= 2.9f) {
                return true
            }
        }
        return false
    }

}

/*
 * Keeps a pending camera selection (a camera name, plus a material id for online cameras) apart
 * from the applied one, saves each applied choice to prefs, and resolves a ChicCameraConfig for
 * it. setCamera or setCameraFromMaterial set the pending values. applyCurrentConfig commits them
 * only when they differ from the applied ones, then checkChicCameraParam looks up the config and
 * its ShopMaterial, parses the plist config on an IO coroutine and runs the caller's Runnable on
 * the main thread. Offline configs come from parsers added with registerOwner and are cached by
 * camera name. Online configs are cached by material id.
 */
package com.renvozo.chic.basecamera.config

import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.basecamera.online.config.BaseCameraConfig
import com.renvozo.chic.basecamera.viewmodel.ChicMoreCameraInfoModel
import com.renvozo.chic.respository.ShopMaterialRepository
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.routingcenter.LotusServices
import com.renvozo.chic.routingcenter.ModuleOnlineCameraApi
import com.renvozo.chic.utils.coroutine.CoroutineScopes
import com.renvozo.chic.utils.prefs.CameraPrefs
import com.renvozo.chic.utils.prefs.GuidePrefs
import com.renvozo.chic.utils.prefs.RequestPrefs
import com.renvozo.chic.widget.toast.CustomToast
import com.renvozo.library.util.Debug.Debug
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap

object ChicCameraConfigManager {
    // 当前的相机名
    var cameraName = "capsule"
        private set

    // 当前的在线id
    var materialId = ""
        private set

    /**
     * Read by loadConfig. Until a parser is registered for a name, that name resolves only to
     * ChicCameraConfig.instance. This is a plain map, unlike the two concurrent caches below.
     */
    private val cameraOwners = mutableMapOf<String, ConfigParser>()

    /**
     * Last committed selection. Both start empty, so the first applyCurrentConfig never takes the
     * "unchanged" early return while cameraName is non-empty.
     */
    private var appliedCameraName = ""
    private var appliedMaterialId = ""

    /**
     * Keyed by online material id. Written only in checkChicCameraParam, when the online service
     * returns a ChicCameraConfig, and read from IO coroutines.
     */
    private val materialConfigs: MutableMap<String, ChicCameraConfig> = ConcurrentHashMap()
    /**
     * Keyed by camera name. Written only by loadConfig when an owner's parse returns non-null.
     */
    private val configCache: MutableMap<String, ChicCameraConfig> = ConcurrentHashMap()

    /**
     * An empty name restores the recorded name (default "capsule") and the recorded online id.
     * Otherwise the id is kept only for "online", so setCamera("capsule", "123") leaves materialId
     * "".
     */
    fun setCamera(cameraName: String, materialId: String) {
        if (cameraName.isEmpty() || cameraName == "") {
            this.cameraName = CameraPrefs.getRecordedCameraName("capsule")
            this.materialId = CameraPrefs.currentOnlineId
        } else {
            this.cameraName = cameraName
            this.materialId = if (cameraName == "online") materialId else ""
        }
    }

    /**
     * 设置相机名
     */
    fun setCameraFromMaterial(material: ShopMaterial?) {
        if (material != null) {
            // Online materials are selected by id under the shared name "online".
            if (material.isOnline()) {
                cameraName = "online"
                materialId = material.materialId
            } else {
                // Offline materials clear the id. An unmapped material falls back to "capsule".
                materialId = ""
                val cameraName = ChicMoreCameraInfoModel.getCameraNameForMaterial(material)
                if (cameraName.isNullOrEmpty()) {
                    if (AppSwitches.isNetEnvironmentFlag()) {
                        com.renvozo.library.util.ui.toast.ToastUtils.showToast("无法找到匹配的相机 $material")
                        Debug.d(TAG, "无法找到匹配的相机 $material")
                    }
                    this.cameraName = "capsule"
                } else {
                    this.cameraName = cameraName
                }
            }
        } else {
            // With no material, the selection is restored from prefs, as setCamera does for an
            // empty name.
            this.cameraName = CameraPrefs.getRecordedCameraName("capsule")
            this.materialId = CameraPrefs.currentOnlineId
        }
    }

    /**
     * 应用当前相机配置
     */
    fun applyCurrentConfig(
        forceNoGuide: Boolean, runnable: Runnable?
    ): Boolean {
        // Nothing is persisted and the runnable is not run when the selection is unchanged.
        if (isSameAsApplied()) {
            return false
        }
        // The applied state is committed and persisted before any lookup. A later failure in
        // checkChicCameraParam does not roll it back.
        appliedCameraName = cameraName
        CameraPrefs.setRecordedCameraName(appliedCameraName)
        CameraPrefs.currentOnlineId = materialId
        appliedMaterialId = materialId
        if (forceNoGuide) {
            GuidePrefs.setCameraGuideShown(appliedCameraName, false)
        }
        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.d(TAG, "cameraName:$appliedCameraName,forceNoGuide:$forceNoGuide")
        }
        // With no shop material data recorded, the runnable runs at once and no config is
        // resolved.
        if (RequestPrefs.hasShopMaterialData) {
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.d(
                    TAG, "当前Room中有shopMaterial数据, 执行check对各类参数进行核对"
                )
            }
            checkChicCameraParam(appliedCameraName, materialId, runnable)
        } else {
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.d(TAG, "当前Room中无shopMaterial数据, 直接执行runnable")
            }
            runnable?.run()
        }
        // true only means the selection changed. The runnable may run later, or not at all if
        // parsing fails.
        return true
    }

    fun checkChicCameraParam(
        chicCameraName: String, materialId: String, runnable: Runnable? = null
    ) {
        val isOnlineCamera = ChicCameraConfig.isOnlineCameraName(chicCameraName)

        // 1.检查chicCameraConfig, 取出配置和cameraName一致的chicCameraConfig
        var targetChicCameraConfig = findConfig(chicCameraName, materialId).takeIf {
            it.cameraName == chicCameraName
        }

        val cachedConfig = targetChicCameraConfig
        // Fast path when config and material are both cached. Offline cameras run the runnable at
        // once. Online cameras do so only if the cached material has the requested id and its
        // online dict is already parsed. Otherwise control falls through to the slow path.
        if (cachedConfig?.hasShopMaterial() == true) {
            Debug.d(TAG, "素材和配置已经全部缓存成功，直接返回执行runnable")
            CoroutineScopes.getIoScope().launch {
                ChicMoreCameraInfoModel.updateRecentUseTime(cachedConfig.shopMaterial)
            }

            if (!isOnlineCamera) {
                runnable?.run()
                return
            } else {
                cachedConfig.shopMaterial?.let { targetShopMaterial ->
                    // 如果素材本来就是当前素材的话,则检查配置是否已解析
                    if (targetShopMaterial.materialId == materialId && cachedConfig.onlineConfig?.dict != null) {
                        runnable?.run()
                        return
                    }
                }
            }
        }
        // Slow path. Lookup and parsing run on the IO scope, and the runnable is posted to Main
        // afterwards.
        CoroutineScopes.getIoScope().launch {
            // 2.检查shopMaterial, 取出相机名或者在线id匹配的shopMaterial
            var targetShopMaterial: ShopMaterial? = null
            // A cached material is reused. Otherwise every repository row is scanned, and the
            // first match wins: by material id for online cameras, by mapped camera name for the
            // others. A match is also attached to an existing config.
            targetChicCameraConfig?.takeIf {
                it.hasShopMaterial()
            }?.let {
                targetShopMaterial = it.shopMaterial
            } ?: kotlin.run {
                for (shopMaterial in ShopMaterialRepository.loadAllData()) {
                    if (AppSwitches.isNetEnvironmentFlag()) {
                        Debug.d(TAG, "shopMaterial=$shopMaterial")
                    }
                    val isMaterialCurrentOne = if (isOnlineCamera) {
                        materialId == shopMaterial.materialId
                    } else {
                        chicCameraName == ChicMoreCameraInfoModel.getCameraNameForMaterial(shopMaterial)
                    }
                    if (isMaterialCurrentOne) {
                        targetShopMaterial = shopMaterial
                        targetChicCameraConfig?.updateShopMaterial(shopMaterial)
                        break
                    }
                }
            }
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.d(
                    TAG,
                    "cameraName=$chicCameraName onlineId=$materialId targetChicCameraConfig=$targetChicCameraConfig targetShopMaterial=$targetShopMaterial"
                )
            }

            var onlineConfig: BaseCameraConfig? = null

            // 3.parse并存入chicCameraConfig
            targetShopMaterial?.let { shopMaterial ->
                ChicMoreCameraInfoModel.updateRecentUseTime(shopMaterial)
                // When online assets are enabled or the material is a legacy glam one, the config
                // is parsed from assets at online/<id>/configuration.plist. Otherwise the
                // material's own configuration path is used.
                val isOnlineConfig =
                    AppSwitches.isOnlineAssetEnabled || com.renvozo.chic.basecamera.common.parser.ConfigParser.isLegacyGlamMaterial(shopMaterial)
                val onlineShopMaterialConfiguration = shopMaterial.currentConfigurationPath
                val configPath =
                    if (isOnlineConfig) "online/${shopMaterial.materialId}/configuration.plist"
                    else onlineShopMaterialConfiguration
                // Any config already parsed for this camera is handed to the parser as
                // cameraConfig.
                onlineConfig = com.renvozo.chic.basecamera.common.parser.ConfigParser.parseOnlineConfig(
                    shopMaterial.currentUnZipPath,
                    configPath,
                    fromAssets = isOnlineConfig,
                    cameraConfig = targetChicCameraConfig?.onlineConfig
                )
                // With no config yet, online cameras get one from the ModuleOnlineCameraApi
                // service, and offline ones get one from the registered owner via loadConfig.
                if (targetChicCameraConfig == null) {
                    if (isOnlineCamera) {
                        // 在线配置
                        LotusServices.getService(ModuleOnlineCameraApi::class.java)
                            .createOnlineCameraConfig(materialId, onlineConfig).apply {
                                if (this is ChicCameraConfig) {
                                    materialConfigs[materialId] = this
                                }
                            }
                        // Read back from the map, so this stays null if the service returned
                        // another type and no entry existed.
                        targetChicCameraConfig = materialConfigs[materialId]
                    } else {
                        // 非在线配置, 调用loadConfig, 如果有注册的owner, 由owner生成配置
                        targetChicCameraConfig = loadConfig(chicCameraName, onlineConfig)
                    }
                    targetChicCameraConfig?.updateShopMaterial(shopMaterial)
                }

                // Overwritten even when parsing returned null.
                targetChicCameraConfig?.onlineConfig = onlineConfig
            }

            // 4.执行外部逻辑
            withContext(Dispatchers.Main) {
                // A failed online parse stops here and the runnable is never run. The toast
                // appears only under the net-environment flag.
                if (isOnlineCamera && onlineConfig?.dict == null) {
                    if (AppSwitches.isNetEnvironmentFlag()) {
                        CustomToast.showCenter("在线配置解析失败")
                    }
                    return@withContext
                }
                // A config without a material also stops here, except for "capsule". A null config
                // still lets the runnable run.
                targetChicCameraConfig?.run {
                    if (!hasShopMaterial()) {
                        if (chicCameraName != "capsule") {
                            if (AppSwitches.isNetEnvironmentFlag()) {
                                CustomToast.showCenter("ShopMaterial解析失败")
                            }
                            return@withContext
                        }
                    }
                }
                runnable?.run()
            }
        }
    }

    /**
     * Defaults to the applied camera. For online names an empty id falls back to the pending
     * materialId, e.g. findConfig("online") with materialId "m1" returns materialConfigs["m1"] or
     * the shared instance.
     */
    fun findConfig(
        cameraName: String = appliedCameraName, materialId: String = ""
    ): ChicCameraConfig {
        return if (ChicCameraConfig.isOnlineCameraName(cameraName)) {
            val onlineId = if (materialId.isEmpty()) this.materialId else materialId
            materialConfigs[onlineId] ?: ChicCameraConfig.instance
        } else {
            // Offline names use the cache first. loadConfig fills the cache when an owner produces
            // a config.
            configCache[cameraName] ?: loadConfig(cameraName)
        }
    }

    /**
     * @return 给定相机名[chicCameraName]对应素材(名)是不是当前已应用到相机的素材
     */
    fun isCurrentCamera(chicCameraName: String, shopMaterial: ShopMaterial?): Boolean {
        // A null material passes a null id. For an online name that never equals the non-null
        // appliedMaterialId, so the result is false.
        return isCurrentCameraWithId(chicCameraName, shopMaterial?.materialId)
    }

    /**
     * @return 给定相机名[chicCameraName]对应素材(名)是不是当前已应用到相机的素材
     */
    fun isCurrentCameraWithId(chicCameraName: String, materialId: String?): Boolean {
        val requestedValue: String?
        val appliedValue: String?
        if (ChicCameraConfig.isOnlineCameraName(chicCameraName)) {
            requestedValue = materialId
            appliedValue = appliedMaterialId
        } else {
            requestedValue = chicCameraName
            appliedValue = appliedCameraName
        }
        return requestedValue == appliedValue
    }

    /**
     * Differs from the applied selection when the names differ, or, for online cameras, when the
     * ids differ, e.g. pending "online"/"m2" against applied "online"/"m1" returns false.
     */
    fun isSameAsApplied(): Boolean {
        val isOnlineCamera = ChicCameraConfig.isOnlineCameraName(cameraName)
        return appliedCameraName == cameraName
                && (!isOnlineCamera || materialId == appliedMaterialId)
    }

    fun loadConfig(
        cameraName: String, onlineConfig: BaseCameraConfig? = null
    ): ChicCameraConfig {
        // A missing owner or a null parse returns the shared instance uncached, so the next call
        // tries the owner again.
        return cameraOwners[cameraName]?.parse(onlineConfig)?.also {
            configCache[cameraName] = it
        } ?: ChicCameraConfig.instance
    }

    fun registerOwner(cameraName: String, chicCameraConfigOwner: ConfigParser) {
        // A later registration replaces the earlier owner but leaves any config already in
        // configCache for that name.
        cameraOwners[cameraName] = chicCameraConfigOwner
    }

    /**
     * Acts only when the resolved config belongs to the material's camera name. For online cameras
     * the parsed config is cleared and rebuilt in the background with no runnable.
     */
    fun resetConfig(shopMaterial: ShopMaterial) {
        val cameraName = ChicMoreCameraInfoModel.getCameraNameForMaterial(shopMaterial)
        val config = findConfig(cameraName, shopMaterial.materialId)
        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.d(TAG, "resetChicCameraConfig shopMaterial=$shopMaterial")
        }
        if (config.cameraName == cameraName) {
            config.updateShopMaterial(shopMaterial)
            if (ChicCameraConfig.isOnlineCameraName(cameraName)) {
                config.onlineConfig = null
                checkChicCameraParam(cameraName, shopMaterial.materialId)
            }
        }
    }

    private const val TAG = "ChicCameraConfigManager"
}

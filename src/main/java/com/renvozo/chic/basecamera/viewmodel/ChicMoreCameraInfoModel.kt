/*
 * Builds and caches the entries of the more-cameras list from the stored shop materials, and maps
 * material ids to built-in camera names. loadData reads every material, runs the one-time
 * force-update reset first when enabled, drops disabled materials, binds named cameras to their
 * configs, and ends with the shop entry at index 0 and a single capsule entry. The materials that
 * loadData keeps are the ones that downloadForceUpdateShopMaterials scans. That call only has work
 * after a loadData that ran the reset. All state lives in this singleton and is shared by every
 * caller.
 */
package com.renvozo.chic.basecamera.viewmodel

import androidx.fragment.app.FragmentActivity
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.config.ChicCameraConfig
import com.renvozo.chic.basecamera.config.ChicCameraConfigManager
import com.renvozo.chic.data.LocalShopMaterialHelper
import com.renvozo.chic.respository.ShopMaterialRepository
import com.renvozo.chic.room.ChicDB
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.utils.ValueUtils
import com.renvozo.chic.utils.prefs.AppPrefs
import com.renvozo.chic.utils.prefs.CameraPrefs
import com.renvozo.library.util.Debug.Debug
import com.renvozo.library.util.res.ResourceUtils

object ChicMoreCameraInfoModel {

    /**
     * Cached result of loadData. An empty list means nothing is cached yet, so the next call
     * rebuilds it.
     */
    private var moreCameraItems: MutableList<MoreCameraItem> = mutableListOf()
    private val cameraInfos = mutableListOf<ChicCameraInfo>()
    /**
     * Read from prefs once, when the object is created. It is turned off after the reset runs, so
     * the reset happens at most once per process.
     */
    private var forceUpdateEnabled = AppPrefs.isNeedForceUpdate
    /**
     * Materials that got an entry in the last loadData, in database order. The shop entry and a
     * fallback capsule entry have no material here.
     */
    private val shopMaterials = mutableListOf<ShopMaterial>()
    /*素材中心固定Item*/
    private val shopItem =
        MoreCameraItem("shop",
                ResourceUtils.getString(R.string.shop_name), R.drawable.more_shop_icon)
    private val capsuleItem =
        MoreCameraItem(
            "capsule",
            ResourceUtils.getString(R.string.capsule_camera_name), R.drawable.more_capsule_icon)

    /**
     * Null until a reset runs. It is set back to null once the downloads are started.
     */
    private var forceUpdateMaterialIds: MutableSet<String>? = null

    /**
     * Built-in camera table. Capsule owns two ids, so either of its materials maps to "capsule".
     */
    init {
        cameraInfos.add(
                ChicCameraInfo(
                        "capsule",
                        7,
                        arrayOf("10008", "com.renvozo.chic.nonconsume.10008")))
        cameraInfos.add(
                ChicCameraInfo(
                        "silk",
                        1, arrayOf("10002")))
        cameraInfos.add(
                ChicCameraInfo(
                        "art", 3,
                        arrayOf("10004")))
        cameraInfos.add(
                ChicCameraInfo(
                        "millennium",
                        8, arrayOf("10009")))
        cameraInfos.add(
                ChicCameraInfo(
                        "lofi", 9, arrayOf("10010")))
        cameraInfos.add(
                ChicCameraInfo(
                        "halfCCD",
                        11, arrayOf("10016")))
    }

    /**
     * Stamps the current time on the material and writes it back. Null input does nothing.
     */
    suspend fun updateRecentUseTime(shopMaterial: ShopMaterial?) {
        if (shopMaterial == null) {
            return
        }
        shopMaterial.recentUseTime = System.currentTimeMillis()
        ChicDB.db.shopMaterialDao().updateMaterials(shopMaterial)
    }

    fun onItemSelected(item: MoreCameraItem) {
    }

    /**
     * Unless forceRefresh is set, a non-empty cache is returned as the same mutable list instance.
     */
    suspend fun loadData(forceRefresh: Boolean): List<MoreCameraItem> {
        if (!forceRefresh
                && moreCameraItems.isNotEmpty()) {
            return moreCameraItems
        }
        // A new list is assigned instead of clearing the old one, so a list returned earlier is
        // left unchanged.
        moreCameraItems = mutableListOf()
        val dbData = ShopMaterialRepository.loadAllData()
        var hasCapsuleItemAdded = false
        shopMaterials.clear()
        // The reset changes the download state of dbData and saves it, so the entries built below
        // already see that state.
        if (isForceUpdateEnabled()) {
            resetForceUpdateMaterials(dbData)
        }
        for (data in dbData) {
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.d("ChicMoreCameraInfoModel", "shopInfo=$data")
            }
            val shopItemName = getCameraNameForMaterial(data)
            // A disabled material is skipped unless its camera name equals the recorded capsule
            // camera name and it is either not an online camera or is the current online id.
            if (data.disable) {
                /*若是Capsule相机可能还未下载完成，则显示Icon上*/
                val needShowIcon = ValueUtils.equalsNonEmpty(shopItemName,
                        CameraPrefs.getRecordedCameraName("capsule"))
                        && (!ChicCameraConfig.isOnlineCameraName(shopItemName) || data.materialId == CameraPrefs.currentOnlineId)
                if (!needShowIcon) continue
            }
            val moreCameraItem: MoreCameraItem
            // Named local cameras go through this branch. An empty name or an online name gets a
            // plain material entry.
            if (shopItemName.isNotEmpty() && !ChicCameraConfig.isOnlineCameraName(shopItemName)) {
                if (shopItemName == "capsule") {
                    // Both capsule ids map to "capsule", so only the first capsule material in
                    // database order is used and the later one is skipped.
                    if (hasCapsuleItemAdded) {
                        continue
                    }
                    capsuleItem.setMaterial(data)
                    moreCameraItem = capsuleItem
                    hasCapsuleItemAdded = true
                } else {
                    moreCameraItem = createMoreCameraItem(data)
                }/*绑定到CameraConfig*/
                // Only updated when the returned config really carries this camera name.
                val cameraConfig = ChicCameraConfigManager.findConfig(shopItemName)
                if (cameraConfig.cameraName == shopItemName) {
                    cameraConfig.updateShopMaterial(data)
                }
            } else {
                moreCameraItem = createMoreCameraItem(data)
            }
            shopMaterials.add(data)
            moreCameraItems.add(moreCameraItem)
        }
        // Keeps a capsule entry in the list even with no capsule material. The shared capsuleItem
        // then holds whatever material an earlier load gave it, or none.
        if (!hasCapsuleItemAdded) {
            moreCameraItems.add(capsuleItem)
        }
        // The shop entry always goes first, in front of every material entry.
        moreCameraItems.add(0, shopItem)
        return moreCameraItems
    }

    private fun createMoreCameraItem(shopInfo: ShopMaterial): MoreCameraItem {
        return MoreCameraItem().apply {
            setMaterial(shopInfo)
        }
    }

    /**
     * Marks for re-download every material that is not local, not in the comma-separated ignore
     * list, and usable. It resets their download state, saves all rows, then clears the prefs
     * flag, the ignore list and the in-memory flag, so the reset does not repeat.
     */
    private suspend fun resetForceUpdateMaterials(dbData: List<ShopMaterial>) {
        forceUpdateMaterialIds = LinkedHashSet()
        val ignore = AppPrefs.ignoreForceUpdateIds.split(",").toSet()
        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.d("ChicMoreCameraInfoModel", "reset ignoreIds:$ignore")
        }
        dbData.forEach {
            if (LocalShopMaterialHelper.isShopMaterialLocal(it.materialId)) return@forEach
            if (!ignore.contains(it.materialId) && it.canUse()) {
                if (AppSwitches.isNetEnvironmentFlag()) {
                    Debug.d("ChicMoreCameraInfoModel", "reset materialId:${it.materialId}")
                }
                it.resetDownloadState()
                forceUpdateMaterialIds?.add(it.materialId)
            }
        }
        // Writes every row back, including rows the loop left unchanged.
        ChicDB.db.shopMaterialDao().updateMaterials(*dbData.toTypedArray())
        AppPrefs.isNeedForceUpdate = false
        AppPrefs.ignoreForceUpdateIds = ""
        setForceUpdateEnabled(false)
    }

    fun hasForceUpdateMaterials(): Boolean {
        return forceUpdateMaterialIds?.isNotEmpty() == true
    }

    /**
     * Only materials kept by the last loadData are downloaded. A marked id that loadData filtered
     * out is not started here.
     */
    fun downloadForceUpdateShopMaterials(activity: FragmentActivity) {
        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.d("ChicMoreCameraInfoModel",
                    "downloadForceUpdateShopMaterials:${forceUpdateMaterialIds?.toString()}")
        }
        forceUpdateMaterialIds?.let { forceUpdateMaterialIds ->
            val mutableList = mutableListOf<ShopMaterial>()
            // The loop runs over a copy, so changes to shopMaterials during the download calls
            // don't affect it.
            mutableList.addAll(shopMaterials)
            mutableList.forEach {
                if (forceUpdateMaterialIds.contains(it.materialId)) {
                    LocalShopMaterialHelper.onShopMaterialDownload(it, activity)
                }
            }
            mutableList.clear()
            // Clearing the set makes a second call a no-op until the next reset.
            this.forceUpdateMaterialIds = null
        }
    }

    /**
     * Online materials are checked first and always give "online". Otherwise the first camera
     * whose ids contain the material id wins, for example "10016" gives "halfCCD". An unknown id
     * gives "".
     */
    fun getCameraNameForMaterial(shopMaterial: ShopMaterial): String {
        if (shopMaterial.isOnline()) {
            return "online"
        }
        cameraInfos.forEach {
            if (it.getMaterialIds().firstOrNull { it == shopMaterial.materialId } != null) {
                return it.getCameraName()
            }
        }
        return ""
    }

    /**
     * Returns the live list, not a copy.
     */
    fun getShopMaterials(): MutableList<ShopMaterial> = shopMaterials

    fun isForceUpdateEnabled(): Boolean = forceUpdateEnabled

    fun setForceUpdateEnabled(forceUpdateEnabled: Boolean) {
        this.forceUpdateEnabled = forceUpdateEnabled
    }

    /**
     * An unknown camera name gives an empty array.
     */
    fun getCameraMaterialIds(cameraName: String): Array<String> {
        return cameraInfos.find { it.getCameraName() == cameraName }?.getMaterialIds() ?: arrayOf()
    }

    /**
     * Gives 0 before any load, since the cache is still empty.
     */
    fun countNonShopItems(): Int {
        return moreCameraItems.count { !it.isShop() }
    }
}

/*
 * Holds the state of a confirm screen that groups ChicConfirmInfo records into buckets by material
 * id, with an "all" bucket at index 0 of bucketList. loadBucketInfoFromChicInfoList builds the
 * bucket list from chicConfirmInfoList and the shop material repository, then posts true to
 * loadingLiveData. addChicConfirmInfo, removeDeletedInfos and removeInfoAt then change bucket
 * counts in place. Each of them collects adapter events for "BaseConfirmBucketFragment" in an
 * AdapterNotifyEventMessenger and posts it through messengerLiveData. Those three leave buckets
 * untouched until the list has been built. saveConfigAndRun applies the current bucket's camera,
 * and exitWithConfirm either finishes the activity or restores initialConfig.
 */
package com.renvozo.chic.basecamera.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.bean.CameraMaterialInfo
import com.renvozo.chic.basecamera.config.ChicCameraConfigManager
import com.renvozo.chic.data.LocalShopMaterialHelper
import com.renvozo.chic.data.bean.adapter.AdapterChangedEvent
import com.renvozo.chic.data.bean.adapter.AdapterInsertEvent
import com.renvozo.chic.data.bean.adapter.AdapterNotifyEventMessenger
import com.renvozo.chic.data.bean.adapter.AdapterRangeChangedEvent
import com.renvozo.chic.data.bean.adapter.AdapterRemoveEvent
import com.renvozo.chic.data.bean.album.AlbumMedia
import com.renvozo.chic.lifecycle.BaseViewModel
import com.renvozo.chic.respository.ShopMaterialRepository
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.chic.utils.DisplayUtils
import com.renvozo.chic.utils.convertFloatToPx
import com.renvozo.chic.utils.removeAtOrNull
import com.renvozo.library.util.Debug.Debug
import com.renvozo.library.util.res.ResourceUtils

class BaseConfirmViewModel : BaseViewModel() {
    val bucketNameAll = ResourceUtils.getString(R.string.album_all_picture)

    val selectedMedia: MutableList<AlbumMedia> = ArrayList()
    var selectedIndex = 0
    /**
     * Both are read from findConfig when the view model is built, and exitWithConfirm compares
     * them with ==; nothing in this class reassigns config.
     */
    var config = ChicCameraConfigManager.findConfig()
    val initialConfig = ChicCameraConfigManager.findConfig()


    /**
     * Starts at -1, meaning no index has been posted yet.
     */
    val selectedIndexLiveData = MutableLiveData<Int>(-1)
    val bucketCountLiveData = MutableLiveData<Int>()

    /** 列表加载loading */
    val loadingLiveData = MutableLiveData<Boolean>(false)

    var loaded = false

    /**
     * Placeholder "all" bucket with zero count and no icon; loadBucketInfoFromChicInfoList
     * replaces it with one carrying the real total.
     */
    var currentBucket =
        CameraMaterialInfo(
            bucketNameAll,
            "all",
            0,
            0
        )
    /**
     * Once loaded, index 0 is the "all" bucket and later entries are per-material buckets; the
     * private setter only stops reassignment, not changes to the contents.
     */
    var bucketList: MutableList<CameraMaterialInfo> = arrayListOf()
        private set
    /**
     * Newest records sit first, because addChicConfirmInfo inserts at index 0.
     */
    var chicConfirmInfoList = mutableListOf<ChicConfirmInfo>()
    val messengerLiveData = MutableLiveData<AdapterNotifyEventMessenger>()

    /** 屏幕高度 */
    var screenHeight: Int = DisplayUtils.getScreenSize()

    fun isAllBucket(): Boolean {
        return currentBucket.cameraName == "all"
    }

    fun isCurrentBucketValid(): Boolean {
        return ChicCameraConfigManager.isCurrentCameraWithId(
            currentBucket.cameraName,
            currentBucket.materialId
        )
    }

    /**
     * Without isReload, an already built bucket list is kept and nothing is posted; suspends while
     * the repository loads.
     */
    suspend fun loadBucketInfoFromChicInfoList(isReload: Boolean = false) {
        if (!isReload && bucketList.isNotEmpty()) {
            return
        }
        // Resets the flag so that the true posted at the end marks a fresh completion.
        if (loadingLiveData.value != false) {
            loadingLiveData.postValue(false)
        }

        // LinkedHashMap keyed by material id; each value's mediaCount counts the infos of that
        // material, and a null materialId is counted under the default local material.
        val camInfos = LinkedHashMap<String, CameraMaterialInfo>()
        chicConfirmInfoList.forEach { chicInfo ->
            val materialId =
                chicInfo.materialId ?: LocalShopMaterialHelper.getDefaultLocalMaterialId()
            if (camInfos.containsKey(materialId)) {
                camInfos[materialId]?.run {
                    mediaCount++
                }
            } else {
                // A new entry starts with count 1 and no cover resource; name and cover are filled
                // only if the repository step below keeps it.
                camInfos[materialId] = CameraMaterialInfo(
                    "",
                    chicInfo.cameraName,
                    1,
                    0
                ).apply {
                    this.materialId = materialId
                }
            }
        }

        val repoList = ShopMaterialRepository.loadAllData(false)
        // Index 0 of bucketList is always this "all" bucket; its mediaCount holds the total count and
        // coverRes holds the icon resource.
        currentBucket =
            CameraMaterialInfo(
                bucketNameAll,
                "all",
                chicConfirmInfoList.size,
                R.drawable.chic_bucket_icon
            )
        // Clearing first means a reload rebuilds the list rather than appending to it.
        bucketList.clear()
        bucketList.add(currentBucket)

        // With no repository data, only the default local material gets a bucket. Infos of any
        // other material are still counted in the "all" bucket but get none of their own.
        if (repoList.isEmpty()) {
            camInfos[LocalShopMaterialHelper.getDefaultLocalMaterialId()]?.run {
                materialName = ResourceUtils.getString(R.string.capsule_camera_name)
                coverRes = R.drawable.more_capsule_icon
                sortIndex = 0
                bucketList.add(this)
            }
        } else {
            // Buckets follow repoList order. Example: infos with ids A, A, B and a repository
            // holding only A give [all(3), A(2)]; B has no bucket.
            repoList.forEach { material ->
                camInfos[material.materialId]?.run {
                    materialName = material.name ?: ""
                    coverUrl = material.materialIcon ?: ""
                    // sortIndex is the sort key that addChicConfirmInfo uses to place new
                    // buckets.
                    sortIndex = material.index ?: 0
                    bucketList.add(this)
                }
            }
        }
        // The kept entries now live in bucketList, so the map is no longer needed.
        camInfos.clear()

        loadingLiveData.postValue(true)
    }

    /**
     * The current bucket's camera is stored before applying, so the runnable runs against that
     * selection.
     */
    fun saveConfigAndRun(runnable: Runnable) {
        ChicCameraConfigManager.setCamera(currentBucket.cameraName, currentBucket.materialId)
        ChicCameraConfigManager.applyCurrentConfig(false, runnable)
    }

    /**
     * When config still equals initialConfig, the activity finishes with a slide animation and the
     * runnable is not used. Otherwise the initial material is restored and the runnable is handed
     * to applyCurrentConfig.
     */
    fun exitWithConfirm(activity: FragmentActivity?, runnable: Runnable) {
        if (initialConfig == config) {
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.d("BaseConfirmViewModel", "主题一致，直接返回")
            }
            activity?.run {
                finish()
                overridePendingTransition(
                    R.anim.common_slide_right_in,
                    R.anim.common_slide_left_out
                )
            }
        } else {
            ChicCameraConfigManager.setCameraFromMaterial(initialConfig.shopMaterial)
            ChicCameraConfigManager.applyCurrentConfig(false, runnable)
        }
    }

    /**
     * Computed once at construction: 94 on full-display screens, 118 otherwise, converted to
     * pixels.
     */
    val thumbnailSize = (
        if (DisplayUtils.isFullDisplayScreen()) {
            94f
        } else {
            118f
        }
    ).convertFloatToPx()

    /**
     * The record is always prepended, even before buckets are built.
     */
    fun addChicConfirmInfo(chicConfirmInfo: ChicConfirmInfo) {
        chicConfirmInfoList.add(0, chicConfirmInfo)
        if (bucketList.isEmpty()) {
            return
        }

        // The bucket comes from initialConfig's shop material, not from the record's own
        // materialId. With no shop material, the default local material is used with the capsule
        // name and icon.
        val materialId = initialConfig.shopMaterial?.materialId
            ?: LocalShopMaterialHelper.getDefaultLocalMaterialId()
        val materialName =
            initialConfig.shopMaterial?.let { it.name ?: "" }
                ?: ResourceUtils.getString(R.string.capsule_camera_name)
        val materialResource =
            if (initialConfig.shopMaterial != null) 0 else R.drawable.more_capsule_icon
        val materialIndex = initialConfig.shopMaterial?.index ?: 0
        val coverUrl = initialConfig.shopMaterial?.materialIcon ?: ""

        val adapterNotifyEventMessenger = AdapterNotifyEventMessenger()
        // Every added record raises the "all" count, so position 0 always gets a change event.
        var allBucket = bucketList[0]
        allBucket.mediaCount++
        adapterNotifyEventMessenger.addEvent(AdapterChangedEvent("BaseConfirmBucketFragment", 0))
        val size = bucketList.size
        var i = 1
        var insertIndex = -1
        // Buckets after index 0 are kept in ascending sortIndex order; the new bucket goes
        // before the first one with a larger index. Example: indices [2, 5] at positions 1 and 2
        // with materialIndex 3 give insertIndex 2.
        while (i < size) {
            val bucket = bucketList[i]
            // A matching bucket ends the method here, and the events are posted without any
            // insert.
            if (materialId == bucket.materialId) {
                // The camera already has a bucket: only its count changes
                bucket.mediaCount++
                adapterNotifyEventMessenger.addEvent(AdapterChangedEvent("BaseConfirmBucketFragment", i))
                messengerLiveData.value = adapterNotifyEventMessenger
                return
            } else if (materialIndex < bucket.sortIndex) {
                if (i < size) {
                    insertIndex = i
                    break
                }
            }
            i++
        }

        var resultBucket =
            CameraMaterialInfo(
                materialName,
                initialConfig.cameraName,
                1,
                materialResource
            ).apply {
                this.materialId = materialId
                this.coverUrl = coverUrl
                sortIndex = materialIndex
            }

        var newItemIndex = insertIndex
        // No bucket has a larger sortIndex, so the new one goes last. Example: a list of size 3
        // puts it at index 3.
        if (insertIndex == -1) {
            bucketList.add(resultBucket)
            newItemIndex = bucketList.size - 1
        } else {
            bucketList.add(insertIndex, resultBucket)
        }
        adapterNotifyEventMessenger.addEvent(
            AdapterInsertEvent(
                "BaseConfirmBucketFragment",
                newItemIndex,
                true
            )
        )

        messengerLiveData.value = adapterNotifyEventMessenger
    }

    fun removeDeletedInfos(deleteList: List<ChicConfirmInfo>) {
        if (bucketList.isEmpty()) {
            return
        }
        val camInfos = LinkedHashMap<String, Int>()
        // Tallies deletions per material id, with null ids counted under the default local
        // material.
        deleteList.forEach { chicInfo ->
            val materialId = chicInfo.materialId ?: LocalShopMaterialHelper.getDefaultLocalMaterialId()
            camInfos[materialId] = (camInfos[materialId] ?: 0) + 1
        }

        var rmIndex = -1
        var allBucket = bucketList[0]
        // The "all" count drops by the whole delete list, whether or not each record has a bucket.
        allBucket.mediaCount -= deleteList.size
        val adapterNotifyEventMessenger = AdapterNotifyEventMessenger()
        adapterNotifyEventMessenger.addEvent(AdapterChangedEvent("BaseConfirmBucketFragment", 0))
        // Walking from the end keeps the indices of unvisited earlier buckets valid after
        // removeAt.
        var i = bucketList.size - 1
        while (i > 0) {
            val bucket = bucketList[i]
            camInfos[bucket.materialId]?.run {
                bucket.mediaCount -= this
                if (bucket.mediaCount == 0) {
                    bucketList.removeAt(i)
                    adapterNotifyEventMessenger.addEvent(AdapterRemoveEvent("BaseConfirmBucketFragment", i))
                    // Since the walk goes backward, this ends as the smallest removed index.
                    rmIndex = i
                } else {
                    adapterNotifyEventMessenger.addEvent(AdapterChangedEvent("BaseConfirmBucketFragment", i))
                }
            }
            --i
        }

        // Marks every bucket from the first removal to the end as changed. Example: [all, A, B, C]
        // with B emptied leaves size 3, giving a range of start 2 and count 1.
        if (rmIndex != -1 ) {
            adapterNotifyEventMessenger.addEvent(
                AdapterRangeChangedEvent(
                    "BaseConfirmBucketFragment",
                    rmIndex,
                    bucketList.size - rmIndex
                )
            )
        }

        messengerLiveData.value = adapterNotifyEventMessenger
    }

    fun removeInfoAt(index: Int) {
        // An out-of-range index returns null here, so nothing else changes.
        val chicInfo = chicConfirmInfoList.removeAtOrNull(index) ?: return
        if (bucketList.isEmpty()) {
            return
        }
        val adapterNotifyEventMessenger = AdapterNotifyEventMessenger()
        var allBucket = bucketList[0]
        allBucket.mediaCount--
        adapterNotifyEventMessenger.addEvent(AdapterChangedEvent("BaseConfirmBucketFragment", 0))
        val size = bucketList.size
        var i = 1
        while (i < size) {
            val bucket = bucketList[i]
            // Only the first bucket with the record's material id is changed; the break below
            // stops the search.
            if (bucket.materialId == (chicInfo.materialId ?: LocalShopMaterialHelper.getDefaultLocalMaterialId())) {
                --bucket.mediaCount
                // A bucket that reaches zero is removed, so no empty bucket stays after index 0.
                if (bucket.mediaCount == 0) {
                    bucketList.removeAt(i)
                    adapterNotifyEventMessenger.addEvent(
                        AdapterRemoveEvent(
                            "BaseConfirmBucketFragment",
                            i,
                            true
                        )
                    )
                } else {
                    adapterNotifyEventMessenger.addEvent(AdapterChangedEvent("BaseConfirmBucketFragment", i))
                }
                break
            }
            ++i
        }

        messengerLiveData.value = adapterNotifyEventMessenger
    }
}

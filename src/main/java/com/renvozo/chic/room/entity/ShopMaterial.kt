/*
 * Describes a downloadable shop material that is stored in the shop_material Room table and filled
 * from JSON through Gson field names. Its download state is kept on two tracks, current and new.
 * isUpdatable decides which track setDownloadState, downloadVersion, the save path, the unique key
 * and the unzip path use. After download, the cached FileProcessor passes the material to the
 * parser registered under ShopMaterial, and parseConfig reads albumStyle from configuration.plist
 * under the unzip path. A material bundled locally reports state 1 whatever is stored.
 */
package com.renvozo.chic.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import com.renvozo.chic.beanparser.BeanParserRegistry
import com.renvozo.chic.data.LocalShopMaterialHelper
import com.renvozo.chic.downloader.Downloadable
import com.renvozo.chic.downloader.group.FileProcessor
import com.renvozo.chic.downloader.group.Group
import com.renvozo.chic.downloader.group.GroupEntity
import com.renvozo.chic.inject.parser.IBeanParser
import com.renvozo.chic.routingcenter.LotusServices
import com.renvozo.chic.routingcenter.ModuleSubscribesApi
import com.renvozo.chic.subscribe.SubscribeProduct
import com.renvozo.chic.utils.StoragePaths
import com.renvozo.chic.utils.prefs.CameraPrefs
import com.renvozo.core.parse.MteDict
import com.renvozo.core.parse.MtePlistParser
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.io.FileUtils
import java.io.File
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

@Entity(tableName = "shop_material")
class ShopMaterial(materialId: String) : GroupEntity, Serializable, SubscribeProduct {
    override fun generateExtraDownloadEntity(group: Group) {
        // 无额外下载内容
    }

    /**
     * materialId is both the Room primary key and the id used in save paths, unique keys and local
     * lookups.
     */
    @PrimaryKey
    @SerializedName("material_id")
    var materialId: String = materialId
    var name: String? = null
    @SerializedName("is_local")
    var local: Boolean? = null

    /**
     * PayType
     */
    @SerializedName("pay_type")
    var payType: Int? = null
    @SerializedName("zip_url")
    var zipUrl: String? = null
    @SerializedName("material_icon")
    var materialIcon: String? = null

    @SerializedName("shop_icon")
    var shopIcon: String? = null

    /**
     * Server zip version. When it differs from currentZipVersion, the material may be updatable
     * (see isUpdatable).
     */
    @SerializedName("zip_version")
    var newZipVersion: String? = null
    var currentZipVersion: String? = null
    var minversion: String? = null
    var maxversion: String? = null

    /**
     * DownloadState
     */
    var newDownloadState: Int = 0
    /**
     * State of the current version. newDownloadState holds the state of newZipVersion while an
     * update is pending.
     */
    var currentDownloadState: Int = 0
    /**
     * 最近使用时间
     */
    var recentUseTime: Long = 0L

    var disable: Boolean = false

    private var progress: Int = 0

    override fun getDownloadProgress(): Int = progress

    override fun setDownloadProgress(progress: Int) {
        this.progress = progress
    }

    /**
     * Built on the first getPostprocessor call and reused after that. Transient keeps it out of
     * Java serialization.
     */
    @Transient
    private var unzipStrategy: FileProcessor<*>? = null

    var desc: String? = null

    @SerializedName("mt_product_id")
    var productId: String? = null
    @SerializedName("permission_id")
    var permissionId: String? = null

    /**
     * 服务端专辑素材类型 10:电子相册
     */
    var albumStyle: Int? = null

    var link: String? = null
    @SerializedName("preview_toast")
    var previewToast: String? = null

    var index: Int? = null

    //素材是否分享解锁
    @SerializedName("unlock_type")
    var unlockType: Int? = 0
    //素材分享解锁的文案，标题，链接
    @SerializedName("share_title")
    var shareTitle: String? = ""
    @SerializedName("share_text")
    var shareText: String? = ""
    @SerializedName("share_link")
    var shareLink: String? = ""
    @SerializedName("share_img")
    var shareImage: String? = ""

    @SerializedName("is_new_remind")
    var isNewRemind: Boolean? = false

    @SerializedName("is_new")
    var hasNewTag: Boolean? = null

    @SerializedName("is_hot")
    var hasHotTag: Boolean? = null

    @SerializedName("shop_media")
    var shopMedia: List<ShopMedia>? = null

    override fun isFileLegal(): Boolean {
        // Delegates the check to whatever the registry holds under the ShopMaterial key.
        return BeanParserRegistry.INSTANCE.checkFileExist("ShopMaterial", this)
    }

    override fun isChargeBean(): Boolean {
        return payType == PAY_TYPE_CHARGE
    }

    val payProductId: String?
        get() = productId

    override fun getPayPermissionId(): String? = permissionId

    fun isFree(): Boolean {
        return payType == PAY_TYPE_FREE
    }

    fun isLTO(): Boolean {
        return payType == PAY_TYPE_LTO
    }

    var icon: String? = null
    override fun getId(): String? = materialId
    override fun getDownloadUrl(): String = zipUrl ?: ""

    override fun getAbsoluteSavePath(): String {
        // An empty URL gives an empty path. Otherwise, with downloadVersion "3" and id "abc", the
        // path is base dir + "/3_abc_SM.zip", so the new and current versions save to different
        // files.
        return if (downloadUrl.isEmpty()) "" else StoragePaths.getBaseDir() + File.separator + downloadVersion + "_" + id + "_SM.zip"
    }

    override fun syncDownloadState(entity: Downloadable) {
        // Progress is copied from any Downloadable, but the states, currentZipVersion and
        // albumStyle only from another ShopMaterial.
        this.downloadProgress = entity.downloadProgress

        (entity as? ShopMaterial)?.let {
            newDownloadState = it.newDownloadState
            currentDownloadState = it.currentDownloadState
            currentZipVersion = it.currentZipVersion
            albumStyle = it.albumStyle
        }
    }

    /**
     * Clears albumStyle, both states and recentUseTime, but leaves the zip versions and progress
     * untouched.
     */
    fun resetDownloadState() {
        albumStyle = null
        newDownloadState = 0
        currentDownloadState = 0
        recentUseTime = 0
    }

    override fun getDownloadState(): Int {
            // A local material always reports 1. Otherwise only the current version's state is
            // returned, even while an update is pending.
            return if (LocalShopMaterialHelper.isShopMaterialLocal(materialId)) 1 else currentDownloadState
        }

    override fun setDownloadState(value: Int) {
            // During an update, state changes go to the new track, so the current version's state
            // stays 1. For example, with current "1" at state 1 and new "2", setDownloadState(2)
            // sets newDownloadState to 2.
            if (isUpdatable) {
                newDownloadState = value
            } else {
                currentDownloadState = value
            }
        }

    private val downloadVersion: String?
        get() {
            return if (isUpdatable) newZipVersion else currentZipVersion
        }

    /**
     * 与[downloadState]不同，可更新时返回新版本的下载状态
     */
    override fun getCommonDownloadState(): Int {
            return if (LocalShopMaterialHelper.isShopMaterialLocal(materialId)) 1 else if (isUpdatable) newDownloadState else currentDownloadState
        }
    override fun getPostprocessor(): FileProcessor<*> {
            var strategy = unzipStrategy
            if (strategy == null) {
                strategy = object : FileProcessor<ShopMaterial>(this) {
                    override fun process(): Boolean {
                        // The parser is taken from the registry once and cached in the field
                        // below. If none is registered, process returns false.
                        if (null == parser) {
                            parser = BeanParserRegistry.INSTANCE.parsers["ShopMaterial"]
                        }
                        return parser?.parse(this@ShopMaterial) ?: false
                    }
                }
                unzipStrategy = strategy
            }
            return strategy!!
        }
    private var parser: IBeanParser? = null

    override fun getUniqueKey(): String {
        // With downloadVersion "2" and id "abc" the key is SM_2_abc, so each version gets its own
        // key. A null version gives SM_null_abc.
        return "SM_" + downloadVersion + "_" + id
    }

    override fun getAllGroups(): MutableMap<String, Group> {
        // mGroups starts as a map, but this recreates it if it was set to null. Callers get the
        // live map, not a copy.
        if (mGroups == null) {
            mGroups = ConcurrentHashMap()
        }
        return this.mGroups!!
    }

    val unzipPath: String
        get() = if (isUpdatable) StoragePaths.getShopMaterialDir() + File.separator + newZipVersion + "_" + id else currentUnZipPath

    val configurationPath: String
        get() = unzipPath + File.separator + "configuration.plist"

    fun isDownloading(judgeCommonDownloadState: Boolean = false): Boolean {
        // With true, the new-version track is checked through commonDownloadState; with false,
        // downloadState is checked. Either way the result is true only for states 2 and 5.
        if (judgeCommonDownloadState) {
            return commonDownloadState == 2 || commonDownloadState == 5
        }
        return downloadState == 2 || downloadState == 5
    }

    val currentUnZipPath: String
        get() = StoragePaths.getShopMaterialDir() + File.separator + currentZipVersion + "_" + id

    val currentConfigurationPath: String
        get() = currentUnZipPath + File.separator + "configuration.plist"

    fun canUse(): Boolean {
        // True if the material is bundled locally or isNewDownloaded holds. The stored download
        // states are not read here.
        return LocalShopMaterialHelper.isShopMaterialLocal(materialId) || isNewDownloaded
    }

    fun isOnline(): Boolean {
        return albumStyle == 10
    }

    /**
     * True only when the versions differ, the current state is 1 and the new state is not 1. For
     * example, current "1" at state 1 and new "2" at state 0 gives true. Once newDownloadState
     * becomes 1 it turns false, and downloadVersion falls back to currentZipVersion.
     */
    val isUpdatable: Boolean
        get() = currentZipVersion != newZipVersion && currentDownloadState == 1 && newDownloadState != 1

    /**
     * 分享解锁
     */
    fun isShareUnlock(): Boolean {
        return unlockType == UNLOCK_TYPE_SHARE
    }

    val maxVersion: String
        get() = maxversion ?: ""

    val minVersion: String
        get() = minversion ?: ""

    /**
     * 本地配置不需要分享
     */
    fun needShare(): Boolean {
        // Not share-unlocked, bundled locally, isNewDownloaded, or a VIP user each mean no share
        // is needed. Only after these checks is the saved share result read.
        if (!isShareUnlock()) {
            return false
        }
        if (LocalShopMaterialHelper.isShopMaterialLocal(materialId)) {
            return false
        }
        if (isNewDownloaded) {
            return false
        }
        if (LotusServices.getService(ModuleSubscribesApi::class.java).isVip()) {
            return false
        }
        //本地未记录分享成功时才需要分享
        return !CameraPrefs.isShareCameraSuccess(materialId)
    }


    override fun toString(): String {
        return "albumStyle=" + albumStyle + " materialId=" + materialId + " name=" + name + " downloadState=" + currentDownloadState + " recentTime=" + recentUseTime + ",shopMedia=" + shopMedia?.size+",index="+index
    }

    private var mGroups: ConcurrentHashMap<String, Group>? = ConcurrentHashMap(16)

    fun parseConfig(isLocal: Boolean) {
        val parser = MtePlistParser()
        val configPath = configurationPath
        // A missing downloaded config is skipped silently. A local config skips this check, since
        // the parser then reads it through the app's assets.
        if (!isLocal) {
            if (!FileUtils.isFileExist(configPath)) {
                return
            }
        }
        try {
            val mteDict = parser.parse(configPath, if (isLocal) BaseApplication.getApplication().assets else null)
            if (mteDict != null) {
                val count = mteDict.size()
                if (count > 0) {
                    var i = 0
                    // Each top-level entry is read in order and overwrites albumStyle, so the last
                    // entry decides. An entry without albumStyle resets it to null.
                    while (i < count) {
                        val d = mteDict.objectForIndex(i) as MteDict<Any>
                        val albumStyleStr: Any? = d.objectForKey("albumStyle")
                        @Suppress("UNCHECKED_CAST")
                        albumStyle = if (albumStyleStr != null) {
                            d.intValueForKey("albumStyle")
                        } else {
                            null
                        }
                        i++
                    }
                }
            }
        } catch (e: Exception) {
            // Errors, including a failed cast of an entry to MteDict, are only printed. albumStyle
            // keeps whatever was set before the failure.
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Values of payType that isFree, isChargeBean and isLTO compare against. A null payType
         * matches none of them.
         */
        const val PAY_TYPE_FREE = 0
        const val PAY_TYPE_CHARGE = 1
        const val PAY_TYPE_LTO = 3

        const val UNLOCK_TYPE_SHARE = 1
    }
}

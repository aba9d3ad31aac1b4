/*
 * Registers app-wide components and migrates preferences after a version upgrade. runInit
 * registers camera config owners, scheme and script factories and parsers, adds activity callbacks
 * on the main process only, then runs the first migration pass against the stored version code.
 * doBGThreadJob runs the second pass, which marks camera materials as shared. The two passes share
 * previousRecordedCameraName, which the first pass fills before it overwrites the stored camera
 * name.
 */
package com.renvozo.chic.init

import com.renvozo.chic.app.MtApplication
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.art.config.ArtCameraConfig
import com.renvozo.chic.basecamera.config.ChicCameraConfig
import com.renvozo.chic.basecamera.config.ChicCameraConfigManager
import com.renvozo.chic.basecamera.viewmodel.ChicMoreCameraInfoModel
import com.renvozo.chic.beanparser.ParserRegistrar
import com.renvozo.chic.capsulecamera.config.CapsuleCameraConfigFactory
import com.renvozo.chic.halfccd.factory.HalfCCDConfigProvider
import com.renvozo.chic.lifecycle.AppLifecycleCallbacks
import com.renvozo.chic.lofi.config.LofiCameraConfigProvider
import com.renvozo.chic.millennium.config.MillenniumCameraConfigProvider
import com.renvozo.chic.mtscript.factory.ScriptFactoryManager
import com.renvozo.chic.mtscript.uri.UriScriptFactory
import com.renvozo.chic.scheme.factory.SchemeFactoryManager
import com.renvozo.chic.scheme.host.HostSchemeFactory
import com.renvozo.chic.shop.scheme.ShopSchemeHandlerFactory
import com.renvozo.chic.shop.mtscript.MaterialScriptFactory
import com.renvozo.chic.share.mtscript.ShareMaterialScriptFactory
import com.renvozo.chic.silk.config.SilkCameraConfigFactory
import com.renvozo.chic.subscribe.mtscript.SubscribeScriptFactory
import com.renvozo.chic.utils.VersionCheckState
import com.renvozo.chic.utils.prefs.AppPrefs
import com.renvozo.chic.utils.prefs.CameraPrefs
import com.renvozo.library.anylayer.e
import com.renvozo.library.util.Debug.Debug

internal class BaseJob(mtApplication: MtApplication) : BaseInitJob("base", mtApplication) {

    @Volatile
    private var previousRecordedCameraName: String? = null

    override fun runInit(isMainProcess: Boolean, processName: String) {
        registerActivityCallbacks(isMainProcess)
        registerCameraConfigs()
        registerScripts()
        ParserRegistrar.INSTANCE.registerParsers()
        e.b(application)

        // storedVersion is read only after checkVersion() has run, and the same property feeds the
        // background pass.
        val versionCheckState = VersionCheckState.INSTANCE
        versionCheckState.checkVersion()
        migrateVersion(versionCheckState.storedVersion, true)
    }

    override fun isLazy(): Boolean = true

    override suspend fun doBGThreadJob(isMainProcess: Boolean, processName: String?) {
        migrateVersion(VersionCheckState.INSTANCE.storedVersion, false)
    }

    private fun registerActivityCallbacks(isMainProcess: Boolean) {
        if (!isMainProcess) {
            return
        }
        application.registerActivityLifecycleCallbacks(AppLifecycleCallbacks())
    }

    /**
     * ChicCameraConfig.instance is loaded from the "capsule" owner only after all six owners have
     * been registered.
     */
    private fun registerCameraConfigs() {
        ChicCameraConfigManager.apply {
            registerOwner("capsule", CapsuleCameraConfigFactory())
            registerOwner("silk", SilkCameraConfigFactory())
            registerOwner("art", ArtCameraConfig())
            registerOwner("millennium", MillenniumCameraConfigProvider())
            registerOwner("lofi", LofiCameraConfigProvider())
            registerOwner("halfCCD", HalfCCDConfigProvider())
            ChicCameraConfig.instance = loadConfig("capsule")
        }
    }

    private fun registerScripts() {
        SchemeFactoryManager.apply {
            registerFactory(HostSchemeFactory())
            registerFactory(ShopSchemeHandlerFactory())
        }
        ScriptFactoryManager.apply {
            registerFactory(UriScriptFactory())
            registerFactory(SubscribeScriptFactory())
            registerFactory(MaterialScriptFactory())
            registerFactory(ShareMaterialScriptFactory())
        }
    }

    /**
     * firstFlag picks exactly one branch: true runs migrateOldVersion (from runInit), false runs
     * migrateShareIds (from doBGThreadJob). For stored version 1300 the first pass resets because
     * 1300 < 1422, but the second does nothing because 1300 >= 1212; for 1100 both act, for 1500
     * neither does.
     */
    private fun migrateVersion(oldVersionCode: Int, firstFlag: Boolean) {
        if (firstFlag) {
            migrateOldVersion(oldVersionCode)
            return
        }
        migrateShareIds(oldVersionCode)
    }

    /**
     * 旧版本升级时，重置强制更新及相机记录
     */
    private fun migrateOldVersion(oldVersionCode: Int) {
        if (oldVersionCode < 1422) {
            AppPrefs.isNeedForceUpdate = true
            AppPrefs.ignoreForceUpdateIds = "10010,10014"
            ChicMoreCameraInfoModel.setForceUpdateEnabled(true)
            // The old name is saved before it is replaced with "capsule", so migrateShareIds can
            // still look up materials for the camera recorded before the upgrade.
            previousRecordedCameraName = CameraPrefs.getRecordedCameraName("capsule")
            CameraPrefs.setRecordedCameraName("capsule")
            CameraPrefs.currentOnlineId = ""
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.d("BaseJob", "oldVersionCode:$oldVersionCode")
            }
        }
    }

    /**
     * 为老版本用户将已有相机标记为分享成功
     */
    private fun migrateShareIds(oldVersionCode: Int) {
        if (oldVersionCode < 1212) {
            // Prefers the name saved by the first pass and falls back to the currently stored name
            // when none was saved.
            val cameraName = previousRecordedCameraName ?: CameraPrefs.getRecordedCameraName("capsule")
            val onlineCameraIds = ChicMoreCameraInfoModel.getCameraMaterialIds(cameraName)
            // Each material id of that camera is marked as shared; an empty id list changes
            // nothing.
            for (id in onlineCameraIds) {
                CameraPrefs.setShareCameraSuccess(id, true)
                if (AppSwitches.isNetEnvironmentFlag()) {
                    Debug.d("BaseJob", "onHandleUpdateInit shareSuccess id=$id")
                }
            }
        }
    }
}

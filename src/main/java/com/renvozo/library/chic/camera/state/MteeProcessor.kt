/*
 * Turns camera effect requests into batched resource updates and per-effect parameter edits on an
 * ArKernel. Material calls record each effect type's plist path in loadedPlistPaths, put it in a
 * ParamUpdate, and submit that pack to the kernel. When the kernel calls back, every cached
 * BaseEffectParam is applied again and the pack is recycled. Face-lift values are stored under a
 * merged region type and pushed through the cached param for that type. setArKernel must run
 * first, because most calls do nothing while arKernel is null. The stored state can be moved into
 * a StateSnapshot and restored from one.
 */
package com.renvozo.library.chic.camera.state

import android.text.TextUtils
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.utils.DeviceLevelUtils
import com.renvozo.library.chic.camera.config.SimpleCameraConfig
import com.renvozo.library.chic.camera.engine.EngineFileUtils
import com.renvozo.library.chic.camera.makeup.effect.BaseEffectParam
import com.renvozo.library.chic.camera.makeup.effect.IntensityLevelParam
import com.renvozo.library.chic.camera.makeup.effect.ValueHolder
import com.renvozo.library.media.camera.render.mtee.ArKernel
import com.renvozo.library.media.camera.render.ee.config.ParamUpdate
import com.renvozo.library.media.camera.render.ee.text.layer.TextItem
import com.renvozo.library.media.camera.render.ee.text.layer.TextLayer
import com.renvozo.library.util.Debug.Debug
import com.renvozo.library.util.display.DimenUtils
import com.renvozo.library.util.io.FileUtils
import com.renvozo.mtee.option.MTEEOptionParams
import java.util.concurrent.ConcurrentHashMap

class MteeProcessor {
    companion object {
        var EffectTypes = arrayOf(0, 21, 6, 7, 8, 9, 10, 11, 12, 13, 14, 23, 24, 26, 30)
            private set

        private val partNames: LinkedHashSet<String> = linkedSetOf(
            "EyeBrow"
        )
    }


    /**
     * Stays null until setArKernel runs; every public entry point returns early or uses a safe
     * call, so requests made before then are dropped without error.
     */
    private var arKernel: ArKernel? = null

    /**
     * Local copy of the kernel option flags; bindOptionParamsListener pushes all of them together,
     * so changing one flag means editing this object and binding again.
     */
    private val optionParams = MTEEOptionParams()
    /**
     * Used only when getOrCreateEffectParam finds no cached param for a type.
     */
    private val effectParamFactory = EffectParamFactory()

    /**
     * 最后加载的Plist列表，标记每一种材质，用于替换时卸载，以及判断新的资源是否需要加载
     */
    var loadedPlistPaths = ConcurrentHashMap<Int, String>()
        private set

    // 脸型参数
    var faceLiftParams = ConcurrentHashMap<Int, Float>()
        private set

    /**
     * A single holder shared by every effect type: reApplyEffectParam overwrites its value, and
     * reApplyAllParams passes whatever value was written last to each param.
     */
    var effectInfo = ValueHolder()
        private set

    /**
     * Only its enabled flag is read here; when it is false, applyFilter prefers a "_back" variant
     * of the filter plist.
     */
    var extraInfo = ToggleState()
        private set

    // 每种效果类型的参数缓存
    var effectParams = ConcurrentHashMap<Int, BaseEffectParam>()
        private set


    // 人脸与特效情况
    private var queryDone = false
    /**
     * Refreshed after each material batch; false when the kernel returns no feature query.
     */
    private var multiFaceEffect = false
    /**
     * The layers from the most recent updateTextLayers call.
     */
    private var textLayers: List<TextLayer>? = null

    /**
     * 已经加载的public配置文件。避免重复加载
     */
    private var loadedPublicConfigPath: String? = null

    /**
     * The flag is sent as the string "true", and clearFirstCapture sends "false"; the kernel keeps
     * the value until the other call is made.
     */
    fun markFirstCapture() {
        arKernel?.setCustomParam(
            "FirstCapture",
            "true"
        )
    }

    fun clearFirstCapture() {
        arKernel?.setCustomParam(
            "FirstCapture",
            "false"
        )
    }

    /**
     * 批量提交参数更新，完成后重新应用所有效果参数
     *
     * @param paramConfigs 变更的资源参数
     */
    fun applyParamUpdates(paramConfigs: ParamUpdate?) {
        // Unlike applyParams, a pack that holds plain params but no plist paths is ignored here.
        if (arKernel == null || paramConfigs == null || paramConfigs.getPlistPaths().isEmpty()) {
            return
        }

        // The pack is recycled inside the callback, so callers must not touch it after passing it
        // in.
        arKernel?.updateParams(paramConfigs) { _, _, _ ->
            reApplyAllParams()
            paramConfigs.recycle()
        }
    }

    /**
     * Walks every type already in effectParams and applies it with the shared effectInfo and a
     * third argument of true, the same value reApplyEffectParam defaults to false.
     */
    fun reApplyAllParams() {
        arKernel?.editEffectParams { arKernelInstance ->
            if (null == arKernelInstance) {
                Debug.i(
                    "MTEEProcessor",
                    "reApplyAllParams params is null"
                )
                return@editEffectParams
            }

            for (key in effectParams.keys) {
                getOrCreateEffectParam(key).apply(
                    arKernelInstance,
                    effectInfo,
                    true
                )
            }
        }
    }


    /**
     * 移除该材质类型已加载的 plist，并写入参数包
     *
     * @param effectType 材质类型
     * @param paramPack  变更的资源参数
     * @return 是否有需要移除的 plist
     */
    private fun clearPlistPath(
        effectType: Int,
        paramPack: ParamUpdate
    ): Boolean {
        // Example: with {2:"a.plist"}, the pack gets 2->"a.plist", the entry is dropped and the
        // result is true. With no entry or "", the pack stays empty, so applyParamUpdates returns
        // without calling the kernel.
        val oldPlistPath = loadedPlistPaths[effectType]

        // 没有已加载的资源，直接返回
        if (oldPlistPath == null || oldPlistPath.contentEquals("")) {
            return false
        }

        // 写入参数包，并去掉记录
        paramPack.setPlistPath(effectType, loadedPlistPaths[effectType])
        // Dropping the record means a later applyMaterial with the same path is no longer treated
        // as already loaded.
        loadedPlistPaths.remove(effectType)
        return true
    }

    /**
     * 批量应用 ARKernel 参数
     *
     * @param paramsUpdateListener 应用完成后的回调
     * @param paramPack            变更的资源参数
     */
    fun applyParams(
        paramsUpdateListener: Runnable?,
        paramPack: ParamUpdate?
    ): Boolean {
        // The pack is accepted if it has either plist paths or params; an empty pack returns false
        // and no callback runs.
        if (arKernel != null && paramPack != null && (!paramPack.getPlistPaths().isEmpty() || !paramPack.getParams()
                .isEmpty())
        ) {
            // In the callback the listener runs first, then all params are re-applied, then the
            // multi-face query is refreshed, and last the pack is recycled.
            arKernel?.applyMaterials(paramPack) { _, _, _ ->
                if (paramsUpdateListener != null) {
                    paramsUpdateListener.run()
                }

                reApplyAllParams()

                queryDone = true

                // 材质变更后重新查询是否为多人脸特效
                val query = arKernel!!.getFeatureQuery()
                multiFaceEffect = query != null && query.bIsMultiFaceEffect

                paramPack.recycle()
            }

            return true
        }
        return false
    }

    /**
     * 已经加载的plist记录,用于替换材质的时候卸载检查
     *
     * @return 是否写入了新的 plist
     */
    private fun updatePlistPath(
        effectType: Int,
        plistPath: String?,
        paramPack: ParamUpdate
    ): Boolean {
        // A null path is stored as "". If the same path is already recorded, the pack stays empty;
        // for example, with {1:"b.plist"} and a request for "b.plist", applyParams then returns
        // false.
        val oldPlistPath = loadedPlistPaths[effectType]

        // 如果相同的plist路径也相同，那么忽略即可
        val realPlistPath = plistPath ?: ""
        if (oldPlistPath != null && oldPlistPath.contentEquals(realPlistPath)) {
            return false
        }

        // 写入参数包并记录
        paramPack.setPlistPath(effectType, realPlistPath)
        loadedPlistPaths[effectType] = realPlistPath
        return true
    }

    /**
     * 移除指定类型的材质
     */
    fun removeMaterial(
        effectType: Int
    ) {
        if (arKernel == null) return
        val paramPack = ParamUpdate()

        clearPlistPath(effectType, paramPack)

        applyParamUpdates(paramPack)
    }

    /**
     * 设置脸型微调参数
     *
     * @param type
     * @param value 取值范围 0-1
     */
    fun setFaceLiftParam(type: Int, value: Float) {
        // Sub-types are merged first, so a value for type 3 is stored and applied under type 1.
        val regionType = getRegionType(type)

        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.i("MTEEProcessor", ">>>setFaceLiftParam type = $type newType = $regionType value=$value")
        }
        // The range is enforced only when the net environment flag is on; otherwise values above 1
        // pass through.
        if (AppSwitches.isNetEnvironmentFlag() && value > 1.0f) {
            throw RuntimeException(regionType.toString() + "精细化值范围为0-1f,当前值为" + value)
        }
        // 脸型参数
        if (arKernel != null) {
            // 类型 80 需要先按强度切换美型配置
            if (regionType == 80) {
                applyFaceLift(regionType, value)
                return
            }
            faceLiftParams[regionType] = value
            reApplyEffectParam(regionType)
        }
    }

    /**
     * 将子类型归并为对应的主类型
     */
    private fun getRegionType(type: Int): Int {
        // Example: 73 becomes 71 and 24 becomes 21; any unlisted type, such as 80 or 1197, is
        // returned unchanged.
        return when (type) {
            2, 3, 4, 5, 6 -> 1
            45, 46 -> 44
            22, 23, 24, 25 -> 21
            72, 73, 74, 75, 76 -> 71
            else -> type
        }
    }

    private fun applyFaceLift(regionType: Int, value: Float) {
        // Level 0 uses the device-dependent config from getBeautyConfigPath; any other level uses
        // the fixed WaterLight acne plist. If that plist is already recorded for type 1,
        // applyOnlyBeauty runs the callback at once.
        if (IntensityLevelParam.toLevel(value) == 0) {
            applyOnlyBeauty(
                getBeautyConfigPath()
            ) {
                faceLiftParams[regionType] = value
                reApplyEffectParam(regionType)
            }
        } else {
            applyOnlyBeauty(
                "selfie/medical_anatta/WaterLight"
                        + "/configuration_compact_beauty_filter_acne.plist"
            ) {
                faceLiftParams[regionType] = value
                reApplyEffectParam(regionType)
            }
        }
    }

    /**
     * 设置渲染模式
     * @param renderMode
     */
    fun setRenderMode(renderMode: Int) {
        var fxmode: Int
        // Mapping: 0 to 0, 1 to 1, both 2 and 3 to 2, and any other value to 0.
        when (renderMode) {
            0 -> {
                fxmode = 0
            }

            1 -> {
                fxmode = 1
            }

            2, 3 -> {
                fxmode = 2
            }

            else -> {
                fxmode = 0
            }
        }
        arKernel?.setFxMode(fxmode)
    }


    /**
     * @param sort 为 6 时滤镜放在 AR 之后
     */
    fun setRenderSort(sort: Int) {
        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.s("MTEEProcessor", ">>>setRenderSort = $sort")
        }

        // Only 6 turns the flag on; initOptionParams also turns it on, so any other sort value
        // here turns it off.
        if (sort == 6) {
            optionParams.enableFilterAfterAR = true
        } else {
            optionParams.enableFilterAfterAR = false
        }
        bindOptionParamsListener()
    }

    /**
     * @param mArKernel
     * @param isForRemove 为 true 时不修改内核配置
     */
    fun setArKernel(mArKernel: ArKernel?, isForRemove: Boolean = false) {
        // The public config load is skipped when its path matches the one recorded on this
        // processor, and swapping kernels does not clear that record.
        arKernel = mArKernel
        loadPublicParamConfig("ARKernel/ARKernelPublicParamConfiguration.plist")

        // With isForRemove true, the kernel config is left alone, but option params and the makeup
        // alpha are still pushed.
        if (!isForRemove) {
            val params = arKernel?.getKernelConfig()
            if (params != null) {
                // Mid-level devices and above get option 7 set before the config is written back.
                if (DeviceLevelUtils.isMidLevel() || DeviceLevelUtils.isUpperMidLevel() || DeviceLevelUtils.isTopLevel()) {
                    params.setOption(7)
                }
                arKernel?.setKernelConfig(params)
            }
        }
        initOptionParams()

        // This becomes setFaceLiftParam(1197, 1.0f), because 100 / 100f is 1.0.
        setSpecialMakeupAlpha(100)
    }

    fun startRecording() {
        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.i("MTEEProcessor", "startRecording")
        }
        // Starting and stopping both reset the time offset to 0.
        arKernel?.setTimeOffset(0.0f)
    }

    fun stopRecording() {
        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.i("MTEEProcessor", "stopRecording")
        }
        arKernel?.setTimeOffset(0.0f)
    }

    /**
     * 更新文本内容
     */
    fun updateTextLayers() {
        // The manager is looked up again before the batch update instead of being cached.
        if (arKernel?.getTextLayerManager() == null) {
            return
        }

        // 获取文本层
        textLayers = arKernel?.getTextLayerManager()?.getTextLayers()

        // 无可更新的文本层，返回
        val oriTextLayers = textLayers
        if (oriTextLayers.isNullOrEmpty()) {
            return
        }

        // 获取可修改文本
        val textItems = ArrayList<TextItem>()


        // 收集所有文本层的文字
        val allItems: MutableList<TextItem> = mutableListOf<TextItem>()

        for (textLayer in oriTextLayers) {
            allItems.addAll(textLayer.allTexts)
        }
        for (index in allItems.indices) {
            val textItem = allItems[index]
            // 当前文本为空时跳过
            val originText: String = textItem.getText() ?: continue

            // Empty strings and the "EMPTY_BASE" marker are left as they are and kept out of the
            // batch.
            if (TextUtils.isEmpty(originText) || "EMPTY_BASE" == originText) {
                continue
            }
            // The item is edited in place and then also passed in the batch, so the manager gets
            // the same objects back with new text.
            textItem.setText(ArTextUtil.formatArText(originText))
            textItems.add(textItem)
        }

        // 批量更新
        val textLayer = arKernel?.getTextLayerManager()
        if (textLayer != null && textItems.isNotEmpty()) {
            textLayer!!.updateTexts(textItems)
        }
    }

    /**
     * 美型配置路径，低端机型使用 cpu 版本
     */
    private fun getBeautyConfigPath(): String {
        // Examples: top-level, not low-end gives
        // ".../SkinCorrect/configuration_compact_beauty_filter_acne.plist"; low-end gives
        // "..._filter_cpu_acne.plist", because "_acne" is inserted after "_cpu"; any other device
        // gives "..._filter_acne.plist".
        var beautyConfigPath = "selfie/medical_anatta/configuration_compact_beauty_filter.plist"
        val beautyGrade = DeviceLevelUtils.isTopLevel() && !isLowEndDevice()
        if (beautyGrade) {
            beautyConfigPath = beautyConfigPath.replace("anatta/", "anatta/SkinCorrect/")
        }
        if (isLowEndDevice()) {
            beautyConfigPath = beautyConfigPath.replace(".plist", "_cpu.plist")
        }

        beautyConfigPath =
            beautyConfigPath.replace(".plist", "_acne.plist")
        return beautyConfigPath
    }

    private fun isLowEndDevice(): Boolean {
        val model = DimenUtils.getDeviceModel()
        // The match is exact and case-sensitive, so a model string that differs even slightly
        // counts as not low-end.
        return "Redmi Note 4X" == model ||
                "M1 E" == model ||
                "Redmi 6A" == model ||
                "vivo 1812" == model ||
                "vivo 1820" == model ||
                "Redmi 6" == model ||
                "V1818CT" == model ||
                "vivo Y83A" == model ||
                "V1818CA" == model ||
                "V1732T" == model ||
                "V1732A" == model ||
                "vivo 1908" == model ||
                "vivo 1908_19" == model
    }

    /**
     * 返回缓存的实例，没有则创建
     *
     * @param effectType
     */
    private fun getOrCreateEffectParam(effectType: Int): BaseEffectParam {
        // The lookup and the insert are two separate map operations, so a new param is created
        // only on the first request for a type.
        val cached = effectParams[effectType]
        if (cached != null) {
            return cached
        }
        val param = effectParamFactory.create(effectType)
        effectParams[effectType] = param
        return param
    }

    /**
     * 重新应用指定类型的效果参数
     */
    fun reApplyEffectParam(effectType: Int, isFullScroll: Boolean = false) {
        arKernel?.editEffectParams { arKernelInstance ->
            if (null == arKernelInstance) {
                Debug.i(
                    "MTEEProcessor",
                    "editParams params is null"
                )
                return@editEffectParams
            }

            // 获取子绑定类
            val param: BaseEffectParam? = getOrCreateEffectParam(effectType)
            if (param == null) return@editEffectParams

            // 自定义值
            val customInfo = faceLiftParams[effectType]
            if (customInfo != null) {
                effectInfo.value = customInfo
            }

            // 执行更新
            param.apply(
                arKernelInstance,
                effectInfo,
                isFullScroll
            )
            effectParams[effectType] = param
        }
    }

    private fun initOptionParams() {
        // Every flag starts as true except the skin mask, which is on only for devices that
        // SimpleCameraConfig rates as high-performance.
        optionParams.enableComplexConfigAR = true
        optionParams.enableFaceliftReplace = true
        optionParams.enableResetEffectWithFaceDisappears = true
        optionParams.enableFilterMouthMask = true
        optionParams.enableMakeupReplace = true
        optionParams.enableMakeupAlphaForFaceId = true
        optionParams.enableMutexBodyAndBodylift = true
        optionParams.enableOnlyCustomPartAlpha = true
        optionParams.enableFilterAfterAR = true
        optionParams.enableForceSkinMask = SimpleCameraConfig.isDeviceHighPerformance()
        bindOptionParamsListener()
    }

    private fun bindOptionParamsListener() {
        // All ten flags are copied together, so the kernel always gets the full current set rather
        // than just the last change.
        arKernel?.editOptionParams { arKernelInstance ->
            arKernelInstance?.let {
                it.enableMakeupReplace = optionParams.enableMakeupReplace
                it.enableResetEffectWithFaceDisappears =
                    optionParams.enableResetEffectWithFaceDisappears
                it.enableMakeupAlphaForFaceId = optionParams.enableMakeupAlphaForFaceId
                it.enableMutexBodyAndBodylift = optionParams.enableMutexBodyAndBodylift
                it.enableComplexConfigAR = optionParams.enableComplexConfigAR
                it.enableFaceliftReplace = optionParams.enableFaceliftReplace
                it.enableFilterMouthMask = optionParams.enableFilterMouthMask
                it.enableOnlyCustomPartAlpha = optionParams.enableOnlyCustomPartAlpha
                it.enableForceSkinMask = optionParams.enableForceSkinMask
                it.enableFilterAfterAR = optionParams.enableFilterAfterAR
            }
        }
    }

    /**
     * 加载PublicParamConfiguration，已加载过相同路径时跳过
     */
    private fun loadPublicParamConfig(loadPublicParamConfigPath: String) {
        arKernel?.loadPublicParams { loader ->
            if (loadedPublicConfigPath == loadPublicParamConfigPath) {
                return@loadPublicParams
            }

            loadedPublicConfigPath = loadPublicParamConfigPath
            loader?.loadConfig(
                0,
                loadPublicParamConfigPath
            )
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.s(
                    "MTEEProcessor",
                    "loadPublicParamConfiguration: $loadPublicParamConfigPath"
                )
            }
        }
    }

    /**
     * 恢复用户上次设置的数据
     */
    fun restoreShareData(mteeShareData: StateSnapshot?, textAsMaterial: Boolean) {
        // The five holders are replaced, but nothing is sent to the kernel; restored values reach
        // the engine only on the next apply or re-apply call.
        if (mteeShareData == null) {
            return
        }
        // 恢复数据
        loadedPlistPaths = mteeShareData.textMap
        faceLiftParams = mteeShareData.floatMap
        effectParams = mteeShareData.listenerMap
        extraInfo = mteeShareData.toggleState
        effectInfo = mteeShareData.valueHolder
    }

    /**
     * 包装当前数据
     */
    fun createShareData(): StateSnapshot {
        val sharedData = StateSnapshot()
        sharedData.apply(this)
        return sharedData
    }

    /**
     * 无参数设置应用材质，路径为空时移除该类型材质
     * @param configPath 材质路径
     * @param paramsUpdateListener 动作完成监听
     */
    fun applyMaterial(
        effectType: Int,
        configPath: String?,
        paramsUpdateListener: Runnable? = null
    ): Boolean {
        if (arKernel == null) return false
        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.d(
                "MTEEProcessor",
                "applyMaterial effectType=$effectType configPath=$configPath"
            )
        }
        // A null or empty path goes to removal and returns true whether or not anything was
        // loaded.
        if (configPath == null || configPath.contentEquals("")) {
            removeMaterial(effectType)
            return true
        }
        val paramPack = ParamUpdate()

        // The result is not checked here; applyParams decides from the pack contents whether the
        // kernel is called.
        updatePlistPath(effectType, configPath, paramPack)

        return applyParams(paramsUpdateListener, paramPack)
    }

    /**
     * Filters always use effect type 2, which removeMaterial and applyMaterial also receive here.
     */
    fun applyFilter(configPath: String?, paramsUpdateListener: Runnable? = null): Boolean {
        if (arKernel == null) return false
        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.d("MTEEProcessor", "applyFilter configPath=$configPath")
        }
        if (configPath == null || configPath.contentEquals("")) {
            removeMaterial(2)
            return true
        }
        // The path counts as present if it resolves either as an engine config or as a file.
        if (!EngineFileUtils.isConfigExists(configPath) && !FileUtils.isFileExist(configPath)) {
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.i("MTEEProcessor", "wjx applyFilter $configPath isn't exist!")
            }
            return false
        }
        if (!extraInfo.enabled) {
            // Example: ".../filterConfig.plist" becomes ".../filterConfig_back.plist". A path
            // without that name is unchanged, so the original file is what the check finds.
            val filterConfigPath_back = configPath.replace(
                "filterConfig.plist",
                "filterConfig_back.plist"
            )
            if (EngineFileUtils.isConfigExists(filterConfigPath_back) || FileUtils.isFileExist(
                    filterConfigPath_back
                )
            ) {
                if (AppSwitches.isNetEnvironmentFlag()) {
                    Debug.d(
                        "MTEEProcessor",
                        "wjx applyFilter filterConfigPath_back=$filterConfigPath_back"
                    )
                }
                return applyMaterial(
                    2,
                    filterConfigPath_back
                )
            }
        }

        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.d("MTEEProcessor", "wjx applyFilter filterConfigPath=$configPath")
        }
        return applyMaterial(2, configPath)
    }

    /**
     * 只要美型材质
     * @param configPath
     * @param paramsUpdateListener
     */
    fun applyOnlyBeauty(configPath: String?, paramsUpdateListener: Runnable?) {
        var beautyConfigPath = configPath ?: ""
        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.i("MTEEProcessor", "applyOnlyBeauty beautyConfigPath = $beautyConfigPath")
        }
        // If this path is already recorded for type 1, the kernel is not called and the listener
        // runs immediately on the calling thread.
        if (loadedPlistPaths.isNotEmpty() && beautyConfigPath == loadedPlistPaths[1]) {
            paramsUpdateListener?.run()
            return
        }

        applyMaterial(1, beautyConfigPath, paramsUpdateListener)
    }

    fun setSpecialMakeupAlpha(alphaValue: Int) {
        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.i("MTEEProcessor", ">>>setSpecialMakeupAlpha=$alphaValue")
        }
        // Example: 150 is clamped to 100, giving 1.0, and -5 becomes 0, giving 0.0, so the range
        // check in setFaceLiftParam can never throw here.
        var resultValue = alphaValue
        if (resultValue > 100) {
            resultValue = 100 // 最大值
        } else if (resultValue < 0) {
            resultValue = 0
        }
        setFaceLiftParam(1197, resultValue / 100f)
    }
}

/*
 * Renders a photo or video offline with the camera's AR effects. Each public entry point first
 * initialises the media kit and builds an editor sized for the output. It then attaches the
 * caller's player listener and loads the content, either a formula model or a list of media clips.
 * Next, on the IO dispatcher and under a mutex, it attaches or detaches the filter, skin, face,
 * makeup, AR and text effects, and sets the project path after a one-second wait. The effect
 * objects and their editor ids live in this singleton's fields, so a later run with the same
 * config and duration re-adds them instead of rebuilding them.
 */
package com.renvozo.chic.basecamera.helper

import android.app.Activity
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.basecamera.bean.c.SlotMode
import com.renvozo.chic.basecamera.config.ChicCameraConfig
import com.renvozo.chic.basecamera.helper.video.VideoSize
import com.renvozo.chic.basecamera.online.config.getImportMakeUpAlpha
import com.renvozo.chic.data.LocalShopMaterialHelper
import com.renvozo.chic.data.bean.mediakit.MediaKitBean
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.chic.camera.state.ArTextUtil
import com.renvozo.library.mtmediakit.ar.ARManager
import com.renvozo.library.mtmediakit.ar.effect.model.ARConfig
import com.renvozo.library.mtmediakit.ar.effect.model.BeautyFaceEffect
import com.renvozo.library.mtmediakit.ar.effect.model.BeautySkinEffect
import com.renvozo.library.mtmediakit.ar.effect.model.MTARBeautyMakeupEffect
import com.renvozo.library.mtmediakit.ar.effect.model.MTARFilterEffect
import com.renvozo.library.mtmediakit.ar.effect.model.TextEffect
import com.renvozo.library.mtmediakit.constants.MTAREffectActionRange
import com.renvozo.library.mtmediakit.constants.MTARFilterEffectType
import com.renvozo.library.mtmediakit.core.MTMediaManager
import com.renvozo.library.mtmediakit.core.MTMediaStatus
import com.renvozo.library.mtmediakit.core.MediaConfig
import com.renvozo.library.mtmediakit.formula.FormulaHelper
import com.renvozo.library.mtmediakit.listener.PlayerListener
import com.renvozo.library.mtmediakit.model.EditModel
import com.renvozo.library.util.Debug.Debug
import com.renvozo.media.mtmvcore.formula.MTFormulaModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Process-wide singleton: effect objects, their ids and cachedConfig persist between exports, so a
 * later export with an equal config and duration reuses the effects already built.
 */
object FormulaOffScreenEffectHelper {
    /**
     * Cached effect objects, each built on demand in updateEffects and set back to null by
     * releaseEffects; the text one is also dropped when it has no input flag.
     */
    private var filterEffect: MTARFilterEffect? = null
    private var beautyEffect: BeautySkinEffect? = null
    private var faceLiftEffect: BeautyFaceEffect? = null
    private var makeupEffect: MTARBeautyMakeupEffect? = null
    private var arEffect: MTARBeautyMakeupEffect? = null
    private var arTextEffect: TextEffect? = null

    /**
     * -1 means the effect is not attached to the AR editor; any other value is the id returned by
     * addEffect and is the handle later passed to removeEffect.
     */
    private var filterEffectId: Int = -1
    private var beautyEffectId: Int = -1
    private var makeupEffectId: Int = -1
    private var faceLiftEffectId: Int = -1
    private var arEffectId: Int = -1
    private var textEffectId: Int = -1

    /**
     * Guards updateEffects together with the cachedConfig and cachedDuration writes, so two runs
     * cannot interleave inside that block.
     */
    private val mutex = Mutex()
    /**
     * Ids passed one by one to setMakeupAlpha by applyEffectAlphas; every id gets the same alpha,
     * and the list order only sets the order of the calls and debug logs.
     */
    private val effectIds = listOf(
        4106,
        4192,
        4194,
        4195,
        4196,
        4197,
        4198,
        4199,
        4200,
        4201,
        4202,
        4203,
        4133,
        4204
    )

    /**
     * Config of the last completed run, compared with equals in updateEffects; it stays null until
     * the first run finishes, which is why that run releases nothing.
     */
    private var cachedConfig: ChicCameraConfig? = null

    /**
     * Effect duration of the last completed run; a different duration also rebuilds the effects.
     */
    private var cachedDuration: Long = -1L

    /**
     * Exports a formula model. The effect pass always runs as a photo (category 3), and isImport
     * chooses between attaching the effects (true) and detaching them (false).
     */
    fun applyFormulaOffScreen(
        activity: Activity,
        savePath: String,
        model: MTFormulaModel,
        chicCameraConfig: ChicCameraConfig,
        isImport: Boolean,
        listener: PlayerListener
    ) {
        // Runs on the main dispatcher, and the function returns without waiting for the coroutine.
        MainScope().launch {
            //初始化编辑器
            ensureMediaKit(chicCameraConfig)
            // Online configs use the model's own canvas size, for both the output canvas and the
            // MV width and height.
            val editModel = if (chicCameraConfig.isOnlineEffect()) {
                createCanvasConfig(
                    model.canvasSizeWidth.toInt(),
                    model.canvasSizeHeight.toInt()
                ).apply {
                    setMVWidth(model.canvasSizeWidth.toInt())
                    setMVHeight(model.canvasSizeHeight.toInt())
                }
            } else {
                // Non-online configs always render into a portrait 1080x1920 canvas, whatever the
                // model's canvas size is.
                createCanvasConfig(1080, 1920)
            }
            val mediaConfig = MediaConfig(activity).apply {
                setEditModel(editModel)
            }
            // A new editor is created on every call from this run's media config.
            val editor = MTMediaManager.getInstance().createEditor(mediaConfig)
            val arConfig =
                ARConfig(BaseApplication.getApplication())
            // The AR manager is initialised again and registered as a media listener on every run,
            // after the editor exists.
            ARManager.getInstance().init(arConfig)
            MTMediaManager.getInstance().addListener(ARManager.getInstance())
            // The listener is attached before the formula is applied and before the export, so it is in
            // place for the whole export.
            editor.playerController.addPlayerListener(listener)
            // The duration is read from model.medias after fillFormula has run, and that sum
            // becomes the span of every effect that is built.
            FormulaHelper().fillFormula(model)
            val duration = getTotalDuration(model)
            // The cache is written only after updateEffects returns, so an exception there leaves
            // the previous config and duration in place.
            withContext(Dispatchers.IO) {
                mutex.withLock {
                    updateEffects(chicCameraConfig, isImport, true, duration)
                    cachedConfig = chicCameraConfig
                    cachedDuration = duration
                }
            }
            // The export always starts at least one second after the effects are attached.
            delay(1000L)
            // Setting the save path is the last step, after the listener, the content and the
            // effects are in place.
            editor.setProjectPath(savePath)
        }
    }

    /**
     * Exports a list of media clips. The canvas matches videoOutput, the clips get their
     * deformations before any effect is added, and the effect pass runs as video (category 2).
     */
    fun applyVideoEffect(
        activity: Activity,
        savePath: String,
        mediaKitBeans: List<MediaKitBean>,
        videoOutput: VideoSize,
        chicCameraConfig: ChicCameraConfig,
        isImport: Boolean,
        listener: PlayerListener,
    ) {
        MainScope().launch {
            ensureMediaKit(chicCameraConfig)
            val editModel = createCanvasConfig(videoOutput.width, videoOutput.height)
            val mediaConfig = MediaConfig(activity).apply {
                setEditModel(editModel)
            }
            val editor = MTMediaManager.getInstance().createEditor(mediaConfig)
            val arConfig =
                ARConfig(BaseApplication.getApplication())
            ARManager.getInstance().init(arConfig)
            MTMediaManager.getInstance().addListener(ARManager.getInstance())
            editor.playerController.addPlayerListener(listener)
            val clips = MediaClipHelper.buildClips(mediaKitBeans.toMutableList(), editor)
            // Clips are set up on the editor before applyDeformation, which works on those same
            // clips together with the beans.
            editor.setupClips(clips, true)
            MediaClipHelper.applyDeformation(editor, clips, mediaKitBeans)

            // Each bean adds its media duration; for example, clips of 3000 and 2000 give 5000 as
            // the span of every effect built in this run.
            val duration = mediaKitBeans.sumOf { it.mediaInfo.duration }
            withContext(Dispatchers.IO) {
                mutex.withLock {
                    updateEffects(chicCameraConfig, isImport, false, duration)
                    cachedConfig = chicCameraConfig
                    cachedDuration = duration
                }
            }
            // Same one-second gap as the formula path between attaching the effects and setting
            // the project path.
            delay(1000L)
            editor.setProjectPath(savePath)
        }
    }

    /**
     * Attaches or detaches the six effects on the AR editor. When isVideoOrPreBeauty is true, each
     * effect whose id is -1 is attached, and it is built first if its object is null. When it is
     * false, every attached effect is removed and its id reset, but the objects are kept, so a
     * later attaching run with an equal config and duration re-adds them without rebuilding. The
     * category (3 for photo, 2 otherwise) goes into the path lookups for filter, face lift,
     * makeup, AR and text; the skin path does not take it.
     */
    private fun updateEffects(
        chicCameraConfig: ChicCameraConfig,
        isVideoOrPreBeauty: Boolean,
        isPhoto: Boolean,
        duration: Long
    ) {
        val category = if (isPhoto) {
            3
        } else {
            2
        }
        val arEffectEditor = ARManager.getInstance().arEditor
        // A differing config or duration drops every cached effect so all are rebuilt from the new
        // paths; the first run (no cachedConfig) keeps nothing to drop.
        if ((chicCameraConfig != cachedConfig || duration != cachedDuration) && cachedConfig != null) {
            // releaseEffects both detaches the effects and nulls the objects, so every branch
            // below builds its effect again from the new paths.
            releaseEffects()
        }
        if (isVideoOrPreBeauty) {
            // Z-order slots come from the config's cache limit: skin in the first slot, face lift
            // second, filter third, makeup fourth and AR fifth; the text effect gets no slot.
            val slotMode = SlotMode(chicCameraConfig.chicEffectConfig.cacheLimit)
            // Each block checks at two levels: an id of -1 means the effect is not attached, and a
            // null object means it must first be built from its config path, starting at 0 and
            // lasting the given duration.
            if (filterEffectId == -1) {
                if (filterEffect == null) {
                    val filterConfigPath = EffectConfigHelper.getFilterPath(chicCameraConfig, category)
                    // The filter, makeup and AR effects also receive the AR kernel parameter file
                    // as their public config.
                    filterEffect = MTARFilterEffect.createWithDuration(
                        filterConfigPath,
                        0,
                        duration
                    )
                    filterEffect?.setPublicConfig(EffectConfigHelper.getArKernelParamPath(chicCameraConfig))
                    if (AppSwitches.isNetEnvironmentFlag()) {
                        Debug.d(
                            "FormulaOffScreenEffectHelper",
                            "configAR filterConfigPath=$filterConfigPath"
                        )
                    }
                }
                val filter = filterEffect
                if (filter != null) {
                    // Type, tag and z order are set on every attach, including when a cached
                    // object is re-added.
                    filter.setFilterEffectType(MTARFilterEffectType.TYPE_FILTER)
                    filter.setTag("filter")
                    filter.setZOrder(slotMode.thirdSlot)
                    filterEffectId = arEffectEditor.addEffect(filter)
                }
            }
            if (beautyEffectId == -1) {
                if (beautyEffect == null) {
                    val beautyConfigPath = EffectConfigHelper.getArConfigPath(chicCameraConfig)
                    beautyEffect = BeautySkinEffect.create(beautyConfigPath, 0, duration)
                    if (AppSwitches.isNetEnvironmentFlag()) {
                        Debug.d(
                            "FormulaOffScreenEffectHelper",
                            "configAR beautyConfigPath=$beautyConfigPath"
                        )
                    }
                }
                val beauty = beautyEffect
                if (beauty != null) {
                    // Face detection and the video action range are turned on for the skin, face
                    // lift, makeup and AR effects, but not for the filter or the text.
                    beauty.rangeConfig.configOpenFaceDetection(true)
                        .configActionRange(MTAREffectActionRange.RANGE_VIDEO)
                    beauty.setTag("beautySkin")
                    beauty.setZOrder(slotMode.firstSlot)
                    beautyEffectId = arEffectEditor.addEffect(beauty)
                }
            }
            if (faceLiftEffectId == -1) {
                if (faceLiftEffect == null) {
                    val faceLiftConfigPath = EffectConfigHelper.getFaceLiftPath(chicCameraConfig, category)
                    faceLiftEffect = BeautyFaceEffect.create(faceLiftConfigPath, 0, duration)
                    if (AppSwitches.isNetEnvironmentFlag()) {
                        Debug.d(
                            "FormulaOffScreenEffectHelper",
                            "configAR faceLiftConfigPath=$faceLiftConfigPath"
                        )
                    }
                }
                val faceLift = faceLiftEffect
                if (faceLift != null) {
                    faceLift.setTag("beautyFace")
                    faceLift.rangeConfig.configOpenFaceDetection(true)
                        .configActionRange(MTAREffectActionRange.RANGE_VIDEO)
                    faceLift.setZOrder(slotMode.secondSlot)
                    faceLiftEffectId = arEffectEditor.addEffect(faceLift)
                }
            }
            if (makeupEffectId == -1) {
                if (makeupEffect == null) {
                    val makeupConfigPath = EffectConfigHelper.getMakeupPath(chicCameraConfig, category)
                    makeupEffect =
                        MTARBeautyMakeupEffect.create(makeupConfigPath, 0, duration, 1)
                    makeupEffect?.setPublicConfig(EffectConfigHelper.getArKernelParamPath(chicCameraConfig))
                    if (AppSwitches.isNetEnvironmentFlag()) {
                        Debug.d(
                            "FormulaOffScreenEffectHelper",
                            "configAR makeupConfigPath=$makeupConfigPath"
                        )
                    }
                }
                val makeup = makeupEffect
                if (makeup != null) {
                    makeup.setTag("makeup")
                    // Alphas are applied again on every attach, so a changed AppSwitches override
                    // also reaches a cached makeup object.
                    applyEffectAlphas(makeup, chicCameraConfig)
                    makeup.rangeConfig.configOpenFaceDetection(true)
                        .configActionRange(MTAREffectActionRange.RANGE_VIDEO)
                    makeup.setZOrder(slotMode.fourthSlot)
                    makeupEffectId = arEffectEditor.addEffect(makeup)
                }
            }
            if (arEffectId == -1) {
                if (arEffect == null) {
                    val arEffectConfigPath = EffectConfigHelper.getArPath(chicCameraConfig, category)
                    // The AR effect uses the makeup effect class, built from the AR config path.
                    arEffect =
                        MTARBeautyMakeupEffect.create(arEffectConfigPath, 0, duration, 1)
                    arEffect?.setPublicConfig(EffectConfigHelper.getArKernelParamPath(chicCameraConfig))
                    if (AppSwitches.isNetEnvironmentFlag()) {
                        Debug.d(
                            "FormulaOffScreenEffectHelper",
                            "configAR arEffectConfigPath=$arEffectConfigPath"
                        )
                    }
                }
                val effect = arEffect
                if (effect != null) {
                    effect.setTag("ar")
                    effect.rangeConfig.configOpenFaceDetection(true)
                        .configActionRange(MTAREffectActionRange.RANGE_VIDEO)
                    effect.setZOrder(slotMode.fifthSlot)
                    arEffectId = arEffectEditor.addEffect(effect)
                }
            }

            if (textEffectId == -1) {
                if (arTextEffect == null) {
                    // 文字特效使用与 AR 特效相同的配置路径
                    val textConfigPath = EffectConfigHelper.getArPath(chicCameraConfig, category)
                    arTextEffect = TextEffect.create(textConfigPath, 0, duration)
                    if (AppSwitches.isNetEnvironmentFlag()) {
                        Debug.d(
                            "FormulaOffScreenEffectHelper",
                            "configAR arTextEffectConfigPath=$textConfigPath"
                        )
                    }
                }
                val textEffect = arTextEffect
                if (textEffect != null) {
                    textEffect.setTag("text")
                    // The text's time pattern is filled with the current date and time.
                    textEffect.setText(ArTextUtil.formatArText(textEffect.text))
                    textEffect.setSelectedToTouchDispatcher(false)
                    // Text is only attached when its layer takes input (a non-empty input flag);
                    // otherwise the object is dropped so the next call rebuilds it from its config.
                    if (textEffect.inputFlag.isNotEmpty()) {
                        textEffectId = arEffectEditor.addEffect(textEffect)
                    } else {
                        arTextEffect = null
                        textEffectId = -1
                    }
                } else {
                    // A null object after the build attempt also leaves the id at -1, so the next
                    // attaching run tries again.
                    textEffectId = -1
                }
            }
        } else {
            // Only attached ids are removed, and each is reset to -1, so a second detaching run in
            // a row removes nothing.
            if (filterEffectId != -1) {
                arEffectEditor.removeEffect(filterEffectId)
                filterEffectId = -1
            }
            if (beautyEffectId != -1) {
                arEffectEditor.removeEffect(beautyEffectId)
                beautyEffectId = -1
            }
            if (faceLiftEffectId != -1) {
                arEffectEditor.removeEffect(faceLiftEffectId)
                faceLiftEffectId = -1
            }
            if (makeupEffectId != -1) {
                arEffectEditor.removeEffect(makeupEffectId)
                makeupEffectId = -1
            }
            if (arEffectId != -1) {
                arEffectEditor.removeEffect(arEffectId)
                arEffectId = -1
            }
            if (textEffectId != -1) {
                arEffectEditor.removeEffect(textEffectId)
                textEffectId = -1
            }
        }
    }

    /**
     * Removes each effect id from the AR editor, then forgets both the ids and the objects, so the
     * next attaching run builds all six from fresh config paths. It is called on a config or
     * duration change, and after resetMediaKit in ensureMediaKit.
     */
    private fun releaseEffects() {
        val arEffectEditor = ARManager.getInstance().arEditor
        arEffectEditor.removeEffect(filterEffectId)
        arEffectEditor.removeEffect(beautyEffectId)
        arEffectEditor.removeEffect(faceLiftEffectId)
        arEffectEditor.removeEffect(makeupEffectId)
        arEffectEditor.removeEffect(arEffectId)
        arEffectEditor.removeEffect(textEffectId)
        filterEffectId = -1
        beautyEffectId = -1
        faceLiftEffectId = -1
        makeupEffectId = -1
        arEffectId = -1
        textEffectId = -1
        filterEffect = null
        beautyEffect = null
        makeupEffect = null
        faceLiftEffect = null
        arEffect = null
        arTextEffect = null
    }

    /**
     * Prepares the media kit and AR manager before an editor is created. It initialises them when
     * the status is null or NONE, or when reading arEditor throws or gives null. Then, when
     * checkStatus(false, PREVIEW) reports true, it destroys the kit and clears the cached effects.
     */
    private suspend fun ensureMediaKit(config: ChicCameraConfig) {
        val mediaManager = MTMediaManager.getInstance()
        val status = mediaManager.status
        // An exception from the arEditor getter is treated the same as a missing editor.
        val editor = try {
            ARManager.getInstance().arEditor
        } catch (e: Exception) {
            null
        }
        if (status == null || MTMediaStatus.NONE == status || editor == null) {
            mediaManager.init(BaseApplication.getApplication())
            ARManager.getInstance().initManagers()
        }
        if (mediaManager.checkStatus(
                false,
                MTMediaStatus.PREVIEW
            )
        ) {
            resetMediaKit()
            releaseEffects()
        }
    }

    /**
     * Output canvas whose bitrate is six per pixel; for example, 1080x1920 gives 1080 * 1920 * 6 =
     * 12,441,600.
     */
    private fun createCanvasConfig(width: Int, height: Int): EditModel {
        return EditModel().apply {
            setOutputComplete(true)
            setWidth(width)
            setHeight(height)
            bitrate = (width * height * 6).toLong()
        }
    }

    /**
     * Adds up the duration of each media; an empty list gives 0.
     */
    private fun getTotalDuration(formulaModel: MTFormulaModel): Long {
        return formulaModel.medias.sumOf { it.duration }
    }

    /**
     * Sets one alpha, taken as a percentage, on the makeup effect for every id in effectIds. For
     * example, an online alpha of -1 with a Lofi/LiveLog material becomes 60, and 60 / 100f = 0.6
     * is set for each id. If the final value is -1, the effect's own alphas are left as they are.
     */
    private fun applyEffectAlphas(makeupEffect: MTARBeautyMakeupEffect, config: ChicCameraConfig) {
        // Precedence: the online makeup alpha first, then 60 for Lofi/LiveLog materials left at
        // -1, and the AppSwitches override wins over both.
        var selectedAlpha = getImportMakeUpAlpha(config.onlineConfig)
        // A missing shop material gives an empty id for the Lofi/LiveLog check.
        val materialId = config.shopMaterial?.materialId ?: ""
        // Lofi/LiveLog 素材未配置透明度时默认使用 60
        if (LocalShopMaterialHelper.isLofiOrLiveLog(materialId) && selectedAlpha == -1) {
            selectedAlpha = 60
        }
        if (AppSwitches.isMakeUpAlphaEnabled) {
            selectedAlpha = AppSwitches.makeUpAlpha
        }
        if (selectedAlpha == -1) {
            return
        }
        effectIds.forEach {
            setEffectAlpha(
                makeupEffect, it,
                selectedAlpha / 100f, AppSwitches.isNetEnvironmentFlag()
            )
        }

    }

    private fun setEffectAlpha(
        mtarBeautyMakeupEffect: MTARBeautyMakeupEffect,
        effectId: Int,
        percent: Float,
        isDebug: Boolean
    ) {
        // The current value is only read for logging when debug is on; setMakeupAlpha always runs.
        if (isDebug) {
            Debug.d(
                "FormulaOffScreenEffectHelper",
                "set[$effectId]AlphaBefore:" + mtarBeautyMakeupEffect.getMakeupAlpha(
                    effectId
                )
            )
        }
        mtarBeautyMakeupEffect.setMakeupAlpha(effectId, percent)
        if (isDebug) {
            Debug.d(
                "FormulaOffScreenEffectHelper",
                "set[$effectId]AlphaAfter:" + mtarBeautyMakeupEffect.getMakeupAlpha(
                    effectId
                )
            )
        }
    }

    /**
     * 释放 MediaKit
     */
    private fun resetMediaKit() {
        // Destroys the media kit, then clears the AR manager. An exception is only printed, so
        // ensureMediaKit still goes on to releaseEffects.
        try {
            MTMediaManager.getInstance().destroyMediaKit()
            ARManager.getInstance().onClear()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

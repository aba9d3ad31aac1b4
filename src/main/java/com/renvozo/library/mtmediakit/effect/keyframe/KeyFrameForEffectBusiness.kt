/*
 * Keeps the keyframes of one editing effect in step between the effect's render track and its
 * model. Most operations first check canUseKeyFrame, which needs the effect's type name in the
 * shared supported set and a valid track, then reach the track and model through getTrack and
 * getEffectModel. When the effect's bind type is 5, times are shifted between track time and time
 * relative to the bound clip, using that clip's start, end and file duration, and the bind info is
 * resolved lazily and cached. Writes go to the track first and are then followed by
 * refreshKeyFrames, which makes the model rebuild its keyframes from the track. Subclasses change
 * behaviour through open hooks such as convertKeyFrameInfo and adjustKeyFrameInfo.
 */
package com.renvozo.library.mtmediakit.effect.keyframe

import com.renvozo.library.mtmediakit.baseeffect.BaseEffect
import com.renvozo.library.mtmediakit.baseeffect.MusicEffectCreator
import com.renvozo.library.mtmediakit.constants.MTMediaEffectType
import com.renvozo.library.mtmediakit.constants.MTMediaSpecialIdConstants
import com.renvozo.library.mtmediakit.core.MTMediaEditor
import com.renvozo.library.mtmediakit.model.MTKeyFrameModel
import com.renvozo.library.mtmediakit.model.clip.MTSingleMediaClip
import com.renvozo.library.mtmediakit.model.timeline.MTBaseEffectModel
import com.renvozo.library.mtmediakit.model.timeline.MTMusicModel
import com.renvozo.library.mtmediakit.utils.ArrayUtils
import com.renvozo.library.mtmediakit.utils.CollectionsUtils
import com.renvozo.library.mtmediakit.utils.log.LogHelper
import com.renvozo.media.mtmvcore.MTITrack
import com.renvozo.media.mtmvcore.MTITrack.MTBaseKeyframeInfo
import com.renvozo.media.mtmvcore.MTITrack.MTTrackKeyframeInfo

/**
 * 具体的关键帧操作，每种特效可以自己派生
 *
 * 这里面可以一个 Effect 一个实例，可以支持所有 Effect
 */
open class KeyFrameForEffectBusiness<I : MTITrack.MTBaseKeyframeInfo> {

    /**
     * Used as the log tag in every LogHelper call; the constructor replaces this default.
     */
    var tag = "BaseKeyFrameForEffectBusinessDelegate"
    /**
     * While this is null, canUseKeyFrame is false, so most methods return false, null or -1
     * without doing anything.
     */
    var effect: BaseEffect<*, *>? = null
    /**
     * Only resolveBindInfo assigns this, and it keeps a resolved value for later calls.
     */
    private var bindClipOrPipWrap: MTMediaSpecialIdConstants.BindInfo? = null

    companion object {
        /**
         * Lives in the companion object, so all instances share one set of supported effect type
         * names, which isSupportedEffectType checks.
         */
        val supportEffectType: HashSet<String> by lazy { HashSet<String>() }
    }

    /**
     * Each new instance adds the same four names again; the set keeps only one copy of each.
     */
    init {
        supportEffectType.add(MTMediaEffectType.Filter.name)
        supportEffectType.add(MTMediaEffectType.MATTE.name)
        supportEffectType.add(MTMediaEffectType.PIP.name)
        supportEffectType.add(MTMediaEffectType.MUSIC.name)
    }

    constructor(tag: String) {
        this.tag = tag
    }

    //region 公共方法

    /**
     * 将模型中的关键帧同步到 Track 上
     */
    open fun syncKeyFrames() {
        val model = getEffectModel<MTBaseEffectModel<I>>() ?: return
        val keyframes = model.keyFrame
        val track = getTrack<MTITrack>() ?: return
        track.enableKeyframe = model.enableKeyframe
        // Clears the track before re-adding, so keyframes that are no longer in the model do not
        // stay on the track.
        removeAllKeyFrames()
        if (model.enableKeyframe && keyframes != null && keyframes.isNotEmpty()) {
            for (keyframe in keyframes) {
                val info = convertKeyFrameInfo(keyframe.value)
                // For bound effects the time becomes clip-relative: with clip start 2000 and end
                // 6000, a keyframe at 3500 becomes 1500, clamped to the range 0 to 4000.
                convertKeyFrameToClipTime(info)
                // The info is not null here, so addKeyFrame uses the info's own converted time and
                // not the timestamp passed.
                addKeyFrame(keyframe.value.time, info)
            }
        }
        // Runs even when keyframes are disabled or empty, so the model always ends up matching the
        // track.
        refreshKeyFrames()
    }

    /**
     * 判断是否存在有效的关键帧
     */
    fun hasEffectiveKeyFrames(): Boolean {
        if (!canUseKeyFrame()) {
            return false
        }
        // The cast cannot fail, because canUseKeyFrame only returns true when effect is not null.
        val effect = effect as BaseEffect<*, *>
        // Returns false when the effect has no track.
        val track = getTrack<MTITrack>() ?: return false
        val model = getEffectModel<MTBaseEffectModel<I>>() ?: return false
        // 5: 绑定在片段或画中画上
        if (effect.rangeConfig.mBindType == 5) {
            if (!resolveBindInfo()) return false
            val clip = bindClip
            // A bound effect counts as having keyframes if the bound clip has its own keyframes or
            // the model has any; if the binding cannot be resolved, the result is false.
            return clip != null && (clip.keyframesSize > 0 || !model.keyFrame.isNullOrEmpty())
        }

        return !model.keyFrame.isNullOrEmpty()
    }

    /**
     * 是否是支持的特效类型
     */
    protected open fun isSupportedEffectType(): Boolean = effect?.let { supportEffectType.contains(it.effectType.name) } ?: false

    /**
     * 判断是否可以使用关键帧
     */
    open fun canUseKeyFrame(): Boolean = effect?.let { isSupportedEffectType() && it.isTrackValid() } ?: false

    /**
     * 补充缺失的关键帧
     */
    fun fillMissingKeyFrames() = addMissingKeyFrames()

    /**
     * 刷新模型的关键帧
     * 这里填充所有要支持的操作
     */
    open fun refreshModels(baseEffectModel: Any?, track: MTITrack) {
        // The baseEffectModel argument is not read; the model always comes from the current
        // effect.
        val model = getEffectModel<MTBaseEffectModel<I>>()
        model ?: return
        model.refreshModelsForKeyFrames(null, track)
    }

    /**
     * 刷新关键帧
     */
    open fun refreshKeyFrames() {
        val track = getTrack<MTITrack>() ?: return
        refreshModels(null, track)
    }

    /**
     * 清空所有关键帧，重置 Track 的关键帧属性和模型的关键帧信息
     *
     * @return 是否清空成功
     */
    open fun resetKeyFrames(): Boolean {
        if (!canUseKeyFrame()) {
            return false
        }
        if (!isTrackKeyFrameEnabled()) {
            return false
        }
        removeAllKeyFrames()
        refreshKeyFrames()
        return true
    }

    /**
     * 清空所有关键帧，仅仅清空 Track 上的关键帧属性，没有和模型进行同步
     *
     * @return 是否清空成功
     */
    open fun removeAllKeyFrames(): Boolean {
        // Changes only the track, so the model stays out of date until refreshKeyFrames runs;
        // returns false when there is no usable track.
        val track = getTrack<MTITrack>()
        return track?.removeAllKeyframes() ?: false
    }

    /**
     * 移除关键帧
     *
     * @param trackTime 关键帧时间
     * @return 是否删除成功
     */
    open fun removeKeyFrame(trackTime: Long, keepEffect: Boolean): Boolean {
        if (!canUseKeyFrame()) {
            return false
        }
        if (!isTrackKeyFrameEnabled()) {
            return false
        }
        // With keepEffect set and exactly one keyframe in the model, that keyframe is kept before
        // removal so its volume can be written back to the model afterwards.
        var info: MTBaseKeyframeInfo? = null
        if (keepEffect) {
            val baseEffectModel = getEffectModel<MTBaseEffectModel<I>>() ?: return false
            if (!baseEffectModel.keyFrame.isNullOrEmpty()) {
                val values = baseEffectModel.keyFrame ?: throw RuntimeException("key frame is null")
                if (values.size == 1) {
                    info = values.values.toList()[0]
                }
            }
        }
        val track = getTrack<MTITrack>() ?: return false
        // The result of removeKeyframe is not checked; once a track exists, this method returns
        // true.
        track.removeKeyframe(trackTime)
        refreshKeyFrames()

        if (info != null) {
            applyVolumeFromKeyFrame(info)
        }
        return true
    }

    /**
     * @param targetSpecialId 目标特效的 uuid，clip 的中的是 clipId，Track 中的是 trackId、pip 中的是 pipId
     * @param targetType 类型
     * @param targetOldTrackTime 关键帧所在目标特效的时间
     * @param targetNewTrackTime 关键帧要变更目标帧的时间
     * @param trackKeyframeInfo 关键帧变更的信息，可以为 null
     * @param targetEffect 目标特效
     * @param effectType 目标特效类型
     */
    fun updateKeyFrameOnTarget(
            targetSpecialId: String, targetType: Int,
            targetOldTrackTime: Long?, targetNewTrackTime: Long?, trackKeyframeInfo: MTTrackKeyframeInfo?,
            targetEffect: BaseEffect<*, *>?, effectType: Int
    ): Boolean {
        if (!canUseKeyFrame()) {
            return false
        }
        val editor = core ?: return false
        // Carries on only while editor.isPreviewReady() returns false; otherwise it returns false
        // without delegating.
        if (editor.isPreviewReady()) return false
        // Passes the times through unchanged; this method does no clip-relative conversion of its
        // own.
        editor.clipFieldEdit.applyKeyframeToEffects(
                targetSpecialId, targetType, targetOldTrackTime, targetNewTrackTime, trackKeyframeInfo, targetEffect, effectType
        )
        return true
    }

    /**
     *  将轨道时间转成片段时间，无法转换时返回 -1
     */
    protected open fun toClipRelativeTime(trackTime: Long): Long {
        // Example with clip start 2000 and end 6000: track time 7000 gives 5000, which is clamped
        // to 4000, and 1000 gives 0. Unbound effects get the input back unchanged.
        val effect = effect as BaseEffect<*, *>
        var clipRelativeTime = trackTime
        if (effect.rangeConfig.mBindType == 5) {
            // Returns -1 when the binding cannot be resolved, and also when the bound clip is
            // missing.
            if (!resolveBindInfo()) return -1
            val clip = bindClip
            if (clip != null) {
                clipRelativeTime = ArrayUtils.clamp(clipRelativeTime - clip.startTime, 0L, clip.endTime - clip.startTime)
            } else {
                clipRelativeTime = -1
            }
        }
        return clipRelativeTime
    }

    /**
     *  将关键帧轨道时间转成片段时间
     */
    protected open fun convertKeyFrameToClipTime(info: MTBaseKeyframeInfo?) {
        // Changes info in place; does nothing for unbound effects or a null info.
        val effect = effect as BaseEffect<*, *>
        if (effect.rangeConfig.mBindType == 5) {
            if (!resolveBindInfo()) return
            if (info != null) {
                val clip = bindClip
                if (clip != null) {
                    info.time = ArrayUtils.clamp(info.time - clip.startTime, 0L, clip.endTime - clip.startTime)
                }
            }
        }
    }

    /**
     *  将关键帧时间统一为轨道时间
     */
    protected open fun convertKeyFrameToAbsoluteTime(info: MTBaseKeyframeInfo?) {
        // The reverse of convertKeyFrameToClipTime, also done in place.
        val effect = effect as BaseEffect<*, *>
        info ?: return
        if (effect.rangeConfig.mBindType == 5) {
            if (!resolveBindInfo()) return
            val clip = bindClip
            if (clip != null) {
                // The start time is added back and the result is clamped between the clip start
                // and its fileDuration: with start 2000, a time of 1500 becomes 3500.
                info.time = ArrayUtils.clamp(info.time + clip.startTime, clip.startTime, clip.fileDuration)
            }
        }
    }

    /**
     * 设置启动关键帧，打开后关键帧才生效
     * - track 和模型会被同步
     * - 支持不支持关键帧的特效，需要自己处理，判断是否设置成功
     */
    fun setEnableKeyFrame(enable: Boolean): Boolean {
        if (!canUseKeyFrame()) {
            return false
        }
        val track = getTrack<MTITrack>() ?: return false
        val model = getEffectModel<MTBaseEffectModel<I>>() ?: return false
        track.enableKeyframe = enable
        // The model copies the value read back from the track, so it mirrors what the track
        // actually holds.
        model.enableKeyframe = track.enableKeyframe
        return true
    }

    /**
     * 更新关键帧
     *
     * @param trackTime 关键帧所在轨道时间
     * @param trackKeyframeInfo 关键帧变更的信息
     *
     * @return 是否更新成功，这个是底层的实现
     */
    open fun updateKeyFrame(trackTime: Long, trackKeyframeInfo: MTBaseKeyframeInfo): Boolean {
        val core = getTrack<MTITrack>()
        // The cast throws ClassCastException if trackKeyframeInfo is some other MTBaseKeyframeInfo
        // subtype.
        return core?.updateKeyframe(trackTime, trackKeyframeInfo as MTTrackKeyframeInfo) ?: false
    }

    /**
     * 更新关键帧
     *
     * @param trackTime 关键帧所在轨道时间
     * @param trackKeyframeInfo 关键帧变更的信息
     *
     * @return 是否更新成功，这个是底层的实现
     */
    open fun updateKeyFrameByLookup(trackTime: Long, trackKeyframeInfo: MTBaseKeyframeInfo): Boolean {
        // Asks the track for the complete keyframe at trackTime with the given changes applied;
        // the update then uses that looked-up info and not the caller's object.
        val info = getKeyFrameByOutside(trackTime, trackKeyframeInfo)
        if (info == null) {
            LogHelper.e(tag, "getKeyframeByOutsideNative fail is null")
            return false
        }
        val result = updateKeyFrame(trackTime, info)
        LogHelper.d(tag, "updateKeyframe info $trackTime -> ${trackKeyframeInfo.time}")
        return result
    }

    /**
     * 添加关键帧
     *
     * @param keyframeInfo 关键帧的信息
     * @return 是否添加成功，这个是底层的实现
     */
    open fun addKeyFrameWithInfo(keyframeInfo: MTBaseKeyframeInfo?): Boolean {
        val track = getTrack<MTITrack>() ?: return false
        keyframeInfo ?: run {
            LogHelper.e(tag, "addKeyframeWithInfoNative fail info is null")
            return false
        }
        // Same cast rule as updateKeyFrame: only MTTrackKeyframeInfo is accepted.
        return track.addKeyframeWithInfo(keyframeInfo as MTTrackKeyframeInfo)
    }

    /**
     * 底层的实现，传入时间，创建关键帧信息并直接添加
     */
    open fun addKeyFrameAtTime(time: Long): Boolean {
        val track = getTrack<MTITrack>() ?: return false
        val effect = effect ?: return false
        // Builds a fresh keyframe at the given time; for a music effect it copies the model's
        // current volumn so the new point keeps the present volume.
        val keyFrameInfo = MTTrackKeyframeInfo()
        keyFrameInfo.time = time

        if (effect.effectType == MTMediaEffectType.MUSIC) {
            // Throws ClassCastException if a music effect's model is not an MTMusicModel.
            val musicModel = getEffectModel<MTBaseEffectModel<I>>() as MTMusicModel
            keyFrameInfo.volume = musicModel.volumn
        }
        return track.addKeyframeWithInfo(keyFrameInfo)
    }

    /**
     * With an info, timeStamp is ignored and the info's own time is used. Without one, an empty
     * track gets a fresh keyframe at timeStamp; otherwise the info the track reports for timeStamp
     * is added.
     */
    protected open fun addKeyFrame(timeStamp: Long, keyframeInfo: MTBaseKeyframeInfo? = null): Boolean {
        return keyframeInfo?.let {
            addKeyFrameWithInfo(it)
        } ?: run {
            val keyFrames = getKeyFrames()
            if (keyFrames.isNullOrEmpty()) {
                addKeyFrameAtTime(timeStamp)
            } else {
                addKeyFrameWithInfo(getKeyFrameByTime(timeStamp))
            }
        }
    }

    /**
     * 同步缺失的关键帧点
     */
    open fun addMissingKeyFrames() {
        // Only acts on bound effects: any keyframe time the bound clip has that this track lacks
        // is added here.
        if (!canUseKeyFrame()) {
            return
        }
        val core = core ?: return
        // Skipped while the editor reports preview ready.
        if (core.isPreviewReady()) return
        val effect = effect ?: return
        if (effect.rangeConfig.mBindType == 5) {
            if (!resolveBindInfo()) return
            val clip = bindClip
            val allKeyFrameTimeList = clip?.allKeyframesTrackTimes ?: return //图层不存在，直接返回
            val keyFrameTimeList = getKeyFrames() ?: emptyArray()
            val missingKeyFrameTimes = getMissingKeyFrameTimes(keyFrameTimeList, allKeyFrameTimeList)
            if (missingKeyFrameTimes.isNotEmpty()) {
                missingKeyFrameTimes.forEach {
                    // Added with no info, so addKeyFrame creates each point from its time; the
                    // clip's track times are passed as given.
                    LogHelper.d(tag, " not exist $it  => " + addKeyFrame(it) + " ")
                }
                // Refreshes once after all the additions, and only if something was added.
                refreshKeyFrames()
            }
        }
    }

    /**
     * Public entry point: action 1 adds at addTimeForAddUse and action 2 updates the keyframe at
     * oriTimeForUpdateUse. Adding goes through addKeyFrame, updating goes through
     * updateKeyFrameByLookup, and refreshKeyFrames runs last. Returns the resulting time, or -1 on
     * failure.
     */
    fun addOrUpdateKeyFrame(
            addTimeForAddUse: Long?, oriTimeForUpdateUse: Long?, updateTimeForUpdateUse: Long?,
            keyframeInfo: MTBaseKeyframeInfo?, needSyncKeyFrame: Boolean, action: Int
    ): Long {
        return addOrUpdateKeyFrameCore(
                addTimeForAddUse, oriTimeForUpdateUse, updateTimeForUpdateUse, keyframeInfo, needSyncKeyFrame, action
        ) { keyframeWrap ->
            applyKeyFrameWrap(
                    keyframeWrap, { time, info ->
                addKeyFrame(time, info)
            }, { trackTime, keyframeInfo ->
                updateKeyFrameByLookup(trackTime, keyframeInfo)
            }, {
                // The set argument passed to this callback is ignored.
                refreshKeyFrames()
            })
        }
    }
    //矫正
    open fun adjustKeyFrameInfo(info: MTBaseKeyframeInfo?): MTBaseKeyframeInfo? {
        // Default is the identity; getKeyFrameAtTime calls it before converting the time back to
        // track time.
        return info
    }

//endregion

//region 秘技方法
    /**
     * 解析特效绑定的片段或画中画，-1 表示没有绑定
     */
    protected fun resolveBindInfo(): Boolean {

        // Needs both a usable effect and an editor.
        if (!canUseKeyFrame()) {
            return false
        }
        val editor = core ?: return false
        // Resolves again only when nothing is cached or the cached target is -1.
        if (bindClipOrPipWrap == null || bindClipOrPipWrap?.bindTarget == -1) {
            val bindInfo = editor.effectEdit?.resolveBindTarget(effect)
            // A failed resolve is not cached, so the next call tries again.
            if (bindInfo == null || bindInfo.bindTarget == -1) {
                return false
            }
            bindClipOrPipWrap = bindInfo
        }
        return true
    }

    /**
     * 内部转换了一下数据
     */
    open fun convertKeyFrameInfo(info: MTBaseKeyframeInfo?): MTBaseKeyframeInfo? {
        // Default returns the same object, so callers that shift its time change the caller's info
        // directly.
        return info
    }

    /**
     * 直接对同步关键帧的操作
     */
    protected open fun addOrUpdateKeyFrameCore(
            addTimeForAddUse: Long?, oriTimeForUpdateUse: Long?, updateTimeForUpdateUse: Long?,
            keyframeInfo: MTBaseKeyframeInfo?, needSyncKeyFrame: Boolean, action: Int,
            addOrUpdateKeyFrameRealCallback: (keyFrameWrap: MTKeyFrameModel) -> Boolean
    ): Long {
        // Returns -1 when there is no effect, the binding does not resolve, the clip is missing,
        // or the callback fails.
        val effect = effect ?: return -1
        var clipInPointTime = 0L
        var clipFileDuration = 0L
        val clipTimeRange: Long
        // Bound effects are limited to the clip's length (end minus start); unbound effects are
        // limited to the effect duration.
        if (effect.rangeConfig.mBindType == 5) {
            if (!resolveBindInfo()) return -1
            val clip = bindClip ?: return -1
            clipFileDuration = clip.fileDuration
            clipInPointTime = clip.startTime
            clipTimeRange = clip.endTime - clip.startTime
        } else {
            clipTimeRange = effect.duration
        }
        val keyFrameWrap = MTKeyFrameModel()
        keyFrameWrap.action = action

        if (effect.rangeConfig.mBindType == 5) {
            // Example with clip start 2000 and end 6000 (range 4000): an update time of 5000
            // becomes 3000, and 9000 is clamped to 4000.
            keyFrameWrap.oriTime = oriTimeForUpdateUse?.let { ArrayUtils.clamp(it - clipInPointTime, 0L, clipTimeRange) }
            keyFrameWrap.updateTime = updateTimeForUpdateUse?.let { ArrayUtils.clamp(it - clipInPointTime, 0L, clipTimeRange) }
            val adjustKeyFrame = convertKeyFrameInfo(keyframeInfo)
            adjustKeyFrame?.let { it.time = ArrayUtils.clamp(it.time - clipInPointTime, 0L, clipTimeRange) }//-1 也会转成 0
            keyFrameWrap.keyFrameInfo = adjustKeyFrame

            keyFrameWrap.addTime = addTimeForAddUse?.let { ArrayUtils.clamp(it - clipInPointTime, 0L, clipTimeRange) }
        } else {
            // Unbound times are only clamped to the range from 0 to the effect duration.
            keyFrameWrap.oriTime = oriTimeForUpdateUse?.let { ArrayUtils.clamp(it, 0L, clipTimeRange) }
            keyFrameWrap.updateTime = updateTimeForUpdateUse?.let { ArrayUtils.clamp(it, 0L, clipTimeRange) }
            val adjustKeyFrame = convertKeyFrameInfo(keyframeInfo)
            adjustKeyFrame?.let { it.time = ArrayUtils.clamp(it.time, 0L, clipTimeRange) }//-1 也会转成 0
            keyFrameWrap.keyFrameInfo = adjustKeyFrame

            keyFrameWrap.addTime = addTimeForAddUse?.let { ArrayUtils.clamp(it, 0L, clipTimeRange) }
        }
        keyFrameWrap.syncRequired = needSyncKeyFrame
        if (!addOrUpdateKeyFrameRealCallback(keyFrameWrap)) return -1
        // Turns the chosen time back into track time for bound effects: an add time of 3000 with
        // start 2000 returns 5000, clamped between the start and fileDuration.
        return if (effect.rangeConfig.mBindType == 5) {
            ArrayUtils.clamp(
                    when (action) {
                        // The !! throws if the caller did not supply the time that matches the
                        // action; actions other than 1 and 2 throw after the callback has already
                        // run.
                        1 -> keyFrameWrap.addTime!!
                        2 -> keyFrameWrap.updateTime!!
                        else -> throw RuntimeException("action error:$action")
                    } + clipInPointTime, clipInPointTime, clipFileDuration
            )
        } else {
            when (action) {
                1 -> keyFrameWrap.addTime!!
                2 -> keyFrameWrap.updateTime!!
                else -> throw RuntimeException("action error:$action")
            }
        }
    }

    /**
     * Applies one prepared wrap. An optional sync step comes first, then keyframes are enabled if
     * needed, then one add or update is made through the callbacks, and the refresh callback runs
     * last.
     */
    protected fun applyKeyFrameWrap(
            keyFrameWrap: MTKeyFrameModel,
            addKeyframeCallback: (Long, MTBaseKeyframeInfo?) -> Boolean,
            updateKeyframeCallback: (Long, MTBaseKeyframeInfo) -> Boolean,
            refreshModelsForKeyFramesCallback: (Set<Long>?) -> Unit
    ): Boolean {
        if (!canUseKeyFrame()) {
            return false
        }
        val action = keyFrameWrap.action
        val keyFrameInfo = keyFrameWrap.keyFrameInfo
        val oriTimeForUpdate: Long? = keyFrameWrap.oriTime
        // When sync is required, the binding must resolve and missing keyframes are filled first;
        // an add is then also handed to effectEdit with the cached binding.
        if (keyFrameWrap.syncRequired) {
            if (!resolveBindInfo()) return false
            addMissingKeyFrames()  //关键帧需要同步
            val editor = core ?: return false
            when (action) {
                1 -> {
                    //将关键帧同步到视频片段上面
                    val effectEdit = editor.effectEdit ?: return false
                    effectEdit.requestSyncKeyFrame(keyFrameWrap, effect, bindClipOrPipWrap)
                }
            }
        }
        // Turns keyframes on for both the track and the model before writing, so the first add
        // works even while they are disabled.
        if (!isTrackKeyFrameEnabled()) setEnableKeyFrame(true)
        when (action) {
            1 -> {
                // An add needs addTime; a missing one throws instead of returning false.
                val addTime = keyFrameWrap.addTime ?: throw RuntimeException("not add time")
                if (addKeyframeCallback(addTime, keyFrameInfo)) {
                    LogHelper.d(tag, "addKeyframeWithInfo success,$addTime")
                } else {
                    LogHelper.e(tag, "addKeyframeWithInfo fail, $addTime")
                    return false
                }
            }
            2 -> {
                // An update looks up the keyframe by oriTime, which is already clip-relative, and
                // needs an info; either one missing throws.
                val updateTime = oriTimeForUpdate ?: throw RuntimeException("oriTime is null")
                keyFrameInfo ?: throw RuntimeException("info is null")
                if (updateKeyframeCallback(updateTime, keyFrameInfo)) {
                    LogHelper.d(tag, "updateKeyframeWithInfo success,$updateTime")
                } else {
                    LogHelper.e(tag, "updateKeyframeWithInfo fail, $updateTime")
                    return false
                }
            }
        }
        // Runs only on success; failures return before any refresh.
        refreshModelsForKeyFramesCallback(null)
        return true
    }

    /**
     * 镜像音量到模型和特效上，确保是相同的
     */
    protected open fun applyVolumeFromKeyFrame(tInfo: MTBaseKeyframeInfo): Boolean {
        val baseEffectModel = getEffectModel<MTBaseEffectModel<I>>() ?: return false
        // Returns false for info that is not an MTTrackKeyframeInfo; otherwise returns true even
        // when no volume was copied.
        val info = tInfo as? MTTrackKeyframeInfo ?: return false
        // Only a music effect mirrors the keyframe's volume into its model.
        if (effect is MusicEffectCreator) {
            // Throws ClassCastException if the music effect's model is not an MTMusicModel.
            val musicModel = baseEffectModel as MTMusicModel
            musicModel.volumn = info.volume
        }
        return true
    }
//endregion


//region 底层访问属性

    protected val bindClip: MTSingleMediaClip?
        get() = bindClipOrPipWrap?.let {
            // Picks the clip from the cached binding by bindTarget 1 or 2; any other value, or no
            // cache, gives null.
            when (it.bindTarget) {
                1 -> {
                    it.clipWrap.defClip
                }
                2 -> {
                    it.effectHandle.singleMediaClip
                }
                else -> null
            }
        }

    /**
     * The as? cast to a type parameter is unchecked, so a wrong M is not caught here but only
     * where the result is used.
     */
    open fun <M : MTBaseEffectModel<I>> getEffectModel(): M? {
        if (!canUseKeyFrame()) {
            return null
        }
        val effect = effect ?: return null
        return effect.model as? M
    }

    fun isTrackKeyFrameEnabled(): Boolean {
        if (!canUseKeyFrame()) {
            return false
        }
        val effect = effect ?: return false
        val track = effect.track ?: return false
        // Reads the flag straight from the track, not from the model.
        return track.enableKeyframe
    }

    open fun isSyncKeyFrameWithClipOrPip(): Boolean {
        if (!canUseKeyFrame()) {
            return false
        }
        val model = getEffectModel<MTBaseEffectModel<I>>() ?: return false
        return model.enableSyncKeyframeWithClipOrPip
    }

    /**
     * 传进来的 info 一般要有值
     */
    open fun getKeyFrameByOutside(trackTime: Long, info: MTBaseKeyframeInfo): MTBaseKeyframeInfo? {
        val core = getTrack<MTITrack>()
        // Returns null when no track is usable, and throws on the cast if info is not an
        // MTTrackKeyframeInfo.
        return core?.getKeyframeByOutside(trackTime, info as MTTrackKeyframeInfo)
    }

    /**
     * - `null` - 没有关键帧
     * - info.time == -1，自己也没有关键帧点信息
     */
    open fun getKeyFrameByTime(trackTime: Long): MTBaseKeyframeInfo? {
        val core = getTrack<MTITrack>()
        // Returns null when no track is usable.
        return core?.getKeyframeByTime(trackTime)
    }

    /**
     * 获取轨道时间上的关键帧，返回的关键帧时间为轨道时间
     */
    open fun getKeyFrameAtTime(trackTime: Long): MTBaseKeyframeInfo? {
        if (!canUseKeyFrame()) {
            return null
        }
        if (!isTrackKeyFrameEnabled()) {
            return null
        }
        // The track time is made clip-relative before the lookup; an unresolved binding sends -1
        // as the query time.
        val info = getKeyFrameByTime(toClipRelativeTime(trackTime)) ?: return null
        // A time of -1 means the track has no keyframe point there.
        if (info.time == -1L) return null
        val msg = adjustKeyFrameInfo(info)
        // Changes the adjusted info in place so the caller receives track time.
        convertKeyFrameToAbsoluteTime(msg)
        return msg

    }

    open fun getKeyFrames(): Array<MTBaseKeyframeInfo>? {
        // Returns the track's raw keyframes; for bound effects their times are clip-relative.
        return getTrack<MTITrack>()?.keyframes
    }

    /**
     * Compares by time only; an existing keyframe with any other differences still counts as
     * present.
     */
    protected fun getMissingKeyFrameTimes(exists: Array<MTBaseKeyframeInfo>, times: Set<Long>): List<Long> =
            CollectionsUtils.getNotExistElements(exists.map { it.time }, times)

    //endregion

//region 底层访问属性
    open fun <T : MTITrack> getTrack(): T? {
        // Unchecked cast, like getEffectModel: a wrong T fails only where the result is used.
        if (!canUseKeyFrame()) {
            return null
        }
        val track = effect?.track ?: return null
        return track as? T
    }

    /**
     * Gives the effect's editor, but null whenever canUseKeyFrame is false.
     */
    val core: MTMediaEditor?
        get() {
            if (!canUseKeyFrame()) {
                return null
            }
            return effect?.editor
        }

//endregion


}

/*
 * Connects text label effects to KeyFrameForEffectBusiness by sending keyframe reads and writes to
 * the effect's MTARLabelTrack and using MTARTextModel for resyncing and for new keyframe values.
 * Behaviour branches on the effect's range bind type. With bind type 5, the bound clip is resolved
 * and adjusted keyframes receive TextEffect default params. With any other bind type, the model is
 * refreshed without a clip. Converting a keyframe and applying one to the model do no
 * text-specific work.
 */
package com.renvozo.library.mtmediakit.ar.keyframe

import com.renvozo.library.mtmediakit.ar.effect.model.MTARBaseEffect
import com.renvozo.library.mtmediakit.ar.effect.model.TextEffect
import com.renvozo.library.mtmediakit.ar.model.MTARTextModel
import com.renvozo.library.mtmediakit.constants.MTAREffectType
import com.renvozo.library.mtmediakit.effect.keyframe.KeyFrameForEffectBusiness
import com.renvozo.library.mtmediakit.utils.log.LogHelper
import com.renvozo.media.mtmvcore.MTITrack
import com.renvozo.media.mtmvcore.MTITrack.MTBaseKeyframeInfo
import com.renvozo.mvar.MTARLabelTrack
import com.renvozo.mvar.MTARLabelTrack.MTARLabelTrackKeyframeInfo

/**
 * 字幕关键帧业务实现类
 */
class TextKeyFrameBusiness(tag: String) : KeyFrameForEffectBusiness<MTARLabelTrackKeyframeInfo>(tag) {

    /**
     * A label track and an effect must both exist, or nothing happens.
     */
    override fun refreshModels(oldValue: Any?, newValue: MTITrack) {
        val track = getTrack<MTARLabelTrack>() ?: return
        val effect = effect ?: return
        // With bind type 5, the refresh gives up if resolving fails or no clip is bound; any other
        // bind type refreshes with a null clip.
        if (effect.getRangeConfig().mBindType == 5) {
            //更新模型
            if (!resolveBindInfo()) {
                return
            }
            val singleClip = bindClip ?: return
            getEffectModel<MTARTextModel>()?.run {
                // Passes the label track from getTrack, not newValue.
                refreshModelsForKeyFrames(singleClip, track)
            }
        } else {
            getEffectModel<MTARTextModel>()?.run {
                refreshModelsForKeyFrames(null, track)
            }
        }
    }

    /**
     * 更新指定时间指定关键帧
     */
    override fun updateKeyFrame(newTime: Long, updateInfo: MTBaseKeyframeInfo): Boolean {
        // Returns false without a label track, and the cast throws for a keyframe info that is not
        // a label keyframe.
        return getTrack<MTARLabelTrack>()?.updateKeyframe(newTime, updateInfo as MTARLabelTrackKeyframeInfo)
                ?: false
    }

    /**
     * 按照给定的关键帧信息添加新的关键帧
     */
    override fun addKeyFrameWithInfo(addKeyframeParam: MTBaseKeyframeInfo?): Boolean {
        // A missing track gives false. A null info is logged, and the return inside run exits the
        // whole method with false.
        return getTrack<MTARLabelTrack>()?.run {
            if (addKeyframeParam == null) {
                LogHelper.e(tag, "addKeyframeWithInfoNative fail info is null")
                return false
            }
            addKeyframeWithInfo(addKeyframeParam as MTARLabelTrackKeyframeInfo)
        } ?: false
    }

    /**
     * 在指定时间按当前模型数值添加关键帧
     */
    override fun addKeyFrameAtTime(frameTimeStampNs: Long): Boolean {
        val model = getEffectModel<MTARTextModel>() ?: return false
        val keyframeInfo = MTARLabelTrackKeyframeInfo()
        keyframeInfo.time = frameTimeStampNs
        // Defaults are applied before key 4106 is set, so the model alpha replaces any default
        // stored under that key.
        TextEffect.withDefaultParams(keyframeInfo)
        //扩展参数
        keyframeInfo.params[4106] = model.getFilterAlpha()

        return addKeyFrameWithInfo(keyframeInfo)
    }

    /**
     * 修正关键帧
     */
    override fun adjustKeyFrameInfo(keyframeInfo: MTBaseKeyframeInfo?): MTBaseKeyframeInfo? {
        // Null passes through as null, while a non-null info of another type throws
        // RuntimeException before the base adjustment.
        val realInfo = if (keyframeInfo != null) {
            keyframeInfo as? MTARLabelTrackKeyframeInfo
                    ?: throw RuntimeException("info is not valid $keyframeInfo")
        } else {
            null
        }
        super.adjustKeyFrameInfo(realInfo)
        (effect as TextEffect).run {
            // Default params are added only for bind type 5; otherwise the info comes back exactly
            // as the base class left it.
            if (getRangeConfig().mBindType == 5 && realInfo != null) {
                TextEffect.withDefaultParams(realInfo)
            }
            return realInfo
        }
    }

    /**
     * 转换关键帧
     */
    override fun convertKeyFrameInfo(keyframeInfo: MTBaseKeyframeInfo?): MTBaseKeyframeInfo? {
        // No cast or defaults are applied here: the info, including null, goes through the base
        // conversion and the same object is returned.
        super.convertKeyFrameInfo(keyframeInfo)
        return keyframeInfo
    }

    override fun applyVolumeFromKeyFrame(keyframeInfo: MTBaseKeyframeInfo): Boolean {
        // Reports success for any keyframe without writing anything to the text model.
        return true
    }

    override fun getKeyFrameByOutside(
        outsideFrameTimeStampNs: Long,
        deepClone: MTBaseKeyframeInfo
    ): MTBaseKeyframeInfo? {
        // Returns null without a label track, and deepClone must be a label keyframe or the cast
        // throws.
        return getTrack<MTARLabelTrack>()?.getKeyframeByOutside(
            outsideFrameTimeStampNs,
            deepClone as MTARLabelTrackKeyframeInfo
        )
    }

    override fun getKeyFrameByTime(keyframeTime: Long): MTBaseKeyframeInfo? {
        return getTrack<MTARLabelTrack>()?.getKeyframeByTime(keyframeTime)
    }

    override fun getKeyFrames(): Array<MTBaseKeyframeInfo>? {
        // Returns null when the effect has no label track.
        return getTrack<MTARLabelTrack>()?.keyframes
    }

    override fun isSupportedEffectType(): Boolean {
        return effect?.let {
            // Returns true only when an effect is set and its AR effect type name is in the shared
            // supportEffectType collection.
            return KeyFrameForEffectBusiness.supportEffectType.contains((it as MTARBaseEffect<*, *>).getArEffectType().name)
        } ?: false
    }

    init {
        // Each construction adds the text type name to the shared supportEffectType collection.
        this.tag = tag
        //增加支持的类型
        KeyFrameForEffectBusiness.supportEffectType.add(MTAREffectType.TYPE_TEXT.name)
    }

}

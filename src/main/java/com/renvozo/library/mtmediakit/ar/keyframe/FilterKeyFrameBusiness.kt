/*
 * Connects filter effects to the keyframe handling of KeyFrameForEffectBusiness by sending
 * keyframe reads and writes to the effect's MTARFilterTrack and copying keyframe values to and
 * from the MTARFilterModel. A new keyframe is built from the model's current values and then
 * passed through addKeyFrameWithInfo to the track. Applying a keyframe works the other way and
 * pushes its tone values and alpha back into the model. Keyframe infos that arrive as the base
 * type are cast to the filter type, so an info of another type throws. When the track changes,
 * refreshModels resolves the bound clip again and asks the model to resync from the new track.
 */
package com.renvozo.library.mtmediakit.ar.keyframe

import com.renvozo.library.mtmediakit.ar.effect.model.MTARBaseEffect
import com.renvozo.library.mtmediakit.ar.effect.model.MTARFilterEffect
import com.renvozo.library.mtmediakit.ar.model.MTARFilterModel
import com.renvozo.library.mtmediakit.constants.MTAREffectType
import com.renvozo.library.mtmediakit.effect.keyframe.KeyFrameForEffectBusiness
import com.renvozo.library.mtmediakit.utils.log.LogHelper
import com.renvozo.media.mtmvcore.MTITrack
import com.renvozo.media.mtmvcore.MTITrack.MTBaseKeyframeInfo
import com.renvozo.mvar.MTARFilterTrack
import com.renvozo.mvar.MTARFilterTrack.MTARFilterTrackKeyframeInfo

/**
 * 滤镜关键帧业务实现类
 */
class FilterKeyFrameBusiness(tag: String) : KeyFrameForEffectBusiness<MTARFilterTrackKeyframeInfo>(tag) {

    /**
     * The model is resynced only when a filter model exists, resolveBindInfo succeeds and a clip
     * is bound; in every other case the method returns without doing anything.
     */
    override fun refreshModels(oldValue: Any?, newValue: MTITrack) {
        //更新模型
        val model = getEffectModel<MTARFilterModel>() ?: return

        //更新材料数据到模型
        if (!resolveBindInfo()) {
            //解析失败，直接返回
            return
        }

        val singleClip = bindClip ?: return

        // refreshModelsForKeyFrames receives the bound clip and newValue, and oldValue is not used
        // here.
        model.refreshModelsForKeyFrames(singleClip, newValue)
    }

    /**
     * 更新指定时间指定关键帧
     */
    override fun updateKeyFrame(newTime: Long, updateInfo: MTBaseKeyframeInfo): Boolean {
        // Returns false when the effect has no filter track, and the cast throws
        // ClassCastException for a keyframe info that is not a filter keyframe.
        return getTrack<MTARFilterTrack>()?.updateKeyframe(newTime, updateInfo as MTARFilterTrackKeyframeInfo)
                ?: false
    }

    /**
     * 按照给定的关键帧信息添加新的关键帧
     */
    override fun addKeyFrameWithInfo(addKeyframeParam: MTBaseKeyframeInfo?): Boolean {
        // A missing track gives false through the trailing elvis. A null info is logged, and the
        // return inside run then exits the whole method with false.
        return getTrack<MTARFilterTrack>()?.run {
            if (addKeyframeParam == null) {
                LogHelper.e(tag, "addKeyframeWithInfoNative fail info is null")
                return false
            }
            addKeyframeWithInfo(addKeyframeParam as MTARFilterTrackKeyframeInfo)
        } ?: false
    }

    /**
     * 在指定时间按当前模型数值添加关键帧
     */
    override fun addKeyFrameAtTime(frameTimeStampNs: Long): Boolean {
        val model = getEffectModel<MTARFilterModel>() ?: return false
        val keyframeInfo = MTARFilterTrackKeyframeInfo()
        keyframeInfo.time = frameTimeStampNs
        // initKeyframeInfo runs before the params are written, so the model values set next
        // replace anything it places under the same keys.
        MTARFilterEffect.initKeyframeInfo(keyframeInfo)
        //扩展参数
        keyframeInfo.params[4376] = model.getFloatParams(4376)
        // Key 4106 holds the model alpha, and this is the same key that applyVolumeFromKeyFrame
        // reads back.
        keyframeInfo.params[4106] = model.getFilterAlpha()
        //关键帧中的调节数值
        keyframeInfo.toneParams.putAll(model.getToneValues() ?: mutableMapOf())
        // Goes through addKeyFrameWithInfo, so a missing track makes this return false.
        return addKeyFrameWithInfo(keyframeInfo)
    }

    /**
     * 修正关键帧
     */
    override fun adjustKeyFrameInfo(keyframeInfo: MTBaseKeyframeInfo?): MTBaseKeyframeInfo? {
        // Null passes through as null, while a non-null info of another type throws
        // RuntimeException before the base adjustment runs.
        val realInfo = if (keyframeInfo != null) {
            keyframeInfo as? MTARFilterTrackKeyframeInfo
                    ?: throw RuntimeException("info is not valid $keyframeInfo")
        } else {
            null
        }
        // The base class adjusts first, and initKeyframeInfo is then applied to the same object,
        // which is the object returned.
        super.adjustKeyFrameInfo(realInfo)
        realInfo?.let {
            MTARFilterEffect.initKeyframeInfo(it)
        }
        return realInfo
    }

    /**
     * 转换关键帧
     */
    override fun convertKeyFrameInfo(keyframeInfo: MTBaseKeyframeInfo?): MTBaseKeyframeInfo? {
        // Uses the same cast and order as adjustKeyFrameInfo, but wrapped around the base class
        // conversion.
        val realInfo = if (keyframeInfo != null) {
            keyframeInfo as? MTARFilterTrackKeyframeInfo
                    ?: throw RuntimeException("info is not valid $keyframeInfo")
        } else {
            null
        }
        super.convertKeyFrameInfo(realInfo)
        realInfo?.let {
            MTARFilterEffect.initKeyframeInfo(it)
        }
        return realInfo
    }


    /**
     * Tone values are always copied to the model, but alpha is copied only when params is
     * non-empty and key 4106 holds a value. Returns false when there is no filter model or the
     * info is not a filter keyframe.
     */
    override fun applyVolumeFromKeyFrame(keyframeInfo: MTBaseKeyframeInfo): Boolean {
        //将关键帧数据应用到模型
        getEffectModel<MTARFilterModel>()?.run {
            val filterKeyframeInfo = (keyframeInfo as? MTARFilterTrackKeyframeInfo) ?: return false
            setToneValues(filterKeyframeInfo.toneParams)
            if (!filterKeyframeInfo.params.isNullOrEmpty()) {
                //尝试更新滤镜透明度
                val alpha = filterKeyframeInfo.params[4106] as Float?
                alpha?.let {
                    setFilterAlpha(it)
                }
            }
            return true

        }
        return false
    }

    override fun getKeyFrameByOutside(
        outsideFrameTimeStampNs: Long,
        deepClone: MTBaseKeyframeInfo
    ): MTBaseKeyframeInfo? {
        // Returns null when there is no filter track, and deepClone must be a filter keyframe or
        // the cast throws.
        return getTrack<MTARFilterTrack>()?.getKeyframeByOutside(
            outsideFrameTimeStampNs,
            deepClone as MTARFilterTrackKeyframeInfo
        )
    }

    override fun getKeyFrameByTime(keyframeTime: Long): MTBaseKeyframeInfo? {
        return getTrack<MTARFilterTrack>()?.getKeyframeByTime(keyframeTime)
    }

    override fun getKeyFrames(): Array<MTBaseKeyframeInfo>? {
        // The track's keyframe array is cast unchecked to the base info array type, and the result
        // is null when there is no track.
        return getTrack<MTARFilterTrack>()?.keyframes as Array<MTBaseKeyframeInfo>?
    }

    override fun isSupportedEffectType(): Boolean {
        return effect?.let {
            // Returns true only when an effect is set and its AR effect type name is in the shared
            // supportEffectType collection. The inner return exits the method directly.
            return KeyFrameForEffectBusiness.supportEffectType.contains((it as MTARBaseEffect<*, *>).getArEffectType().name)
        } ?: false
    }

    init {
        // Each construction adds the filter type name to the shared supportEffectType collection,
        // which isSupportedEffectType reads.
        this.tag = tag
        //增加支持的类型
        KeyFrameForEffectBusiness.supportEffectType.add(MTAREffectType.TYPE_FILTER.name)
    }

}

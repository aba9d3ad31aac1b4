/*
 * Links a filter effect's MTFilterModel to the MTFilterTrack that holds its keyframes. Each
 * track-facing method casts the inherited track to MTFilterTrack, returns false or null when there
 * is no track, and otherwise forwards to the track's filter-specific keyframe calls. Adding a
 * keyframe at a time records the model's current intensity and percent, and
 * applyVolumeFromKeyFrame copies those same two values from a keyframe back into the model.
 * refreshModels runs only after resolveBindInfo succeeds and the bind clip is an
 * MTSingleMediaClip.
 */
package com.renvozo.library.mtmediakit.effect.keyframe

import com.renvozo.library.mtmediakit.baseeffect.KeyframeInfoHelper
import com.renvozo.library.mtmediakit.model.clip.MTSingleMediaClip
import com.renvozo.library.mtmediakit.model.timeline.MTFilterModel
import com.renvozo.library.mtmediakit.utils.log.LogHelper
import com.renvozo.media.mtmvcore.MTFilterTrack
import com.renvozo.media.mtmvcore.MTFilterTrack.MTFilterTrackKeyframeInfo
import com.renvozo.media.mtmvcore.MTITrack
import com.renvozo.media.mtmvcore.MTITrack.MTBaseKeyframeInfo

/**
 * 滤镜特效关键帧添加业务类
 *
 */

class FilterKeyframeBusiness(pTag: String) : KeyFrameForEffectBusiness<MTFilterTrackKeyframeInfo>(pTag) {
    init {
        setTag(pTag)
    }

    /*
     *  更新特效绑定的模型数据
     * */
    override fun refreshModels(obj: Any?, track: MTITrack) {
        // With no filter model there is nothing to refresh, and the bind info must resolve before
        // bindClip is read.
        val effectModel = effectModel as MTFilterModel? ?: return
        if (!resolveBindInfo()) return
        val mClip = bindClip as? MTSingleMediaClip ?: return
        effectModel.refreshModelsForKeyFrames(mClip, track)
    }

    /**
     *  MTFilterTrack 更新关键帧信息
     */
    override fun updateKeyFrame(time: Long, info: MTBaseKeyframeInfo): Boolean {
        val track = track as MTFilterTrack? ?: return false
        // This cast throws ClassCastException for any other keyframe subtype, so callers must pass
        // a filter keyframe.
        return track.updateFilterKeyframe(time, info as MTFilterTrackKeyframeInfo)
    }

    /**
     *  MTFilterTrack 添加关键帧信息
     */
    override fun addKeyFrameWithInfo(info: MTBaseKeyframeInfo?): Boolean {
        val track = track as MTFilterTrack? ?: return false
        if (info == null) {
            LogHelper.warn(tag, "addKeyframeWithInfoNative fail info is null")
            return false
        }
        return track.addFilterKeyframeWithInfo(info as MTFilterTrackKeyframeInfo)
    }

    /*
     * 根据指定时间点添加关键帧
     * */
    override fun addKeyFrameAtTime(time: Long): Boolean {
        val effectModel = effectModel as MTFilterModel? ?: return false
        // The new keyframe records the model's current intensity and percent at the given time,
        // which are the two values applyVolumeFromKeyFrame later reads back.
        val info = MTFilterTrackKeyframeInfo().also {
            it.time = time
            KeyframeInfoHelper.prepareFilterKeyframe(it)
            KeyframeInfoHelper.setFilterIntensity(it, effectModel.intensity)
            KeyframeInfoHelper.setFilterPercent(it, effectModel.percent)
        }
        return addKeyFrameWithInfo(info)
    }

    override fun adjustKeyFrameInfo(info: MTITrack.MTBaseKeyframeInfo?): MTBaseKeyframeInfo? {
        // Null passes through, and any other keyframe type throws. The base adjustment works on
        // the same object and its return value is ignored, so only in-place changes take effect.
        if (info != null && info !is MTFilterTrackKeyframeInfo) {
            throw RuntimeException("info is not valid $info")
        }
        return info.also {
            super.adjustKeyFrameInfo(it)
        }
    }

    override fun convertKeyFrameInfo(info: MTITrack.MTBaseKeyframeInfo?): MTBaseKeyframeInfo? {
        // The base conversion runs first and its result is discarded. A filter keyframe is then
        // prepared in place and returned, while null is returned as is.
        super.convertKeyFrameInfo(info)
        if (info != null && info !is MTFilterTrackKeyframeInfo) {
            throw RuntimeException("info is not valid $info")
        }
        val keyInfo = info as? MTFilterTrackKeyframeInfo ?: return info
        return keyInfo.also {
            KeyframeInfoHelper.prepareFilterKeyframe(it)
        }
    }

    /*
     * 从关键帧中应用对数据，更新到模型数据
     * */
    override fun applyVolumeFromKeyFrame(tInfo: MTITrack.MTBaseKeyframeInfo): Boolean {
        val effectModel = effectModel as MTFilterModel? ?: return false
        val info = tInfo as? MTFilterTrackKeyframeInfo ?: return false

        // Only intensity and percent come from the keyframe, and true is returned whenever both
        // casts succeed.
        val intensity = KeyframeInfoHelper.getFilterIntensity(info)
        val percent = KeyframeInfoHelper.getFilterPercent(info)
        effectModel.intensity = intensity
        effectModel.percent = percent
        return true
    }

    override fun getKeyFrameByOutside(time: Long, info: MTITrack.MTBaseKeyframeInfo): MTBaseKeyframeInfo? {
        val track = track as MTFilterTrack? ?: return null
        // The cast is nullable, so a null result from the track is returned as null.
        return track.getFilterKeyframeByOutside(time, info as MTFilterTrackKeyframeInfo) as MTFilterTrackKeyframeInfo?
    }

    override fun getKeyFrameByTime(time: Long): MTBaseKeyframeInfo? {
        val track = track as MTFilterTrack? ?: return null
        return track.getFilterKeyframeByTime(time) as MTFilterTrackKeyframeInfo?
    }

    override fun getKeyFrames(): Array<MTBaseKeyframeInfo>? {
        val track = track as MTFilterTrack? ?: return null
        // With the as? cast, an array of some other type gives null rather than an exception.
        return track.filterKeyframes as? Array<MTBaseKeyframeInfo>
    }
}

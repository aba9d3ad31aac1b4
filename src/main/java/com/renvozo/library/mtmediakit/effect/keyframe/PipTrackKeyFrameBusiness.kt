/*
 * Manages keyframes for a picture-in-picture track. It converts between absolute timeline times
 * and times relative to the clip, and between positions relative to the edit size and pixel
 * positions. New keyframes come from addKeyFrameAtTime or addKeyframeAt. addOrUpdateKeyFrameCore
 * turns each one into a clip-relative MTKeyFrameModel, passes it to a callback, and maps the time
 * the callback produces back to absolute time. Adds, removals and resets are also reported to the
 * effect's target through updateKeyFrameOnTarget, and adjustKeyFrameInfo reverses
 * convertKeyFrameInfo.
 */
package com.renvozo.library.mtmediakit.effect.keyframe

import com.renvozo.library.mtmediakit.baseeffect.BaseEffect
import com.renvozo.library.mtmediakit.baseeffect.EffectHandle
import com.renvozo.library.mtmediakit.model.MTKeyFrameModel
import com.renvozo.library.mtmediakit.model.clip.MTVideoClip
import com.renvozo.library.mtmediakit.model.timeline.MTPipModel
import com.renvozo.library.mtmediakit.utils.ArrayUtils
import com.renvozo.media.mtmvcore.MTITrack

class PipTrackKeyFrameBusiness(tag: String) :
    KeyFrameForEffectBusiness<MTITrack.MTTrackKeyframeInfo>(tag) {

    init {
        setTag(tag)
    }

    /**
     * Builds a new MTTrackKeyframeInfo that copies every field, so callers can rescale the copy
     * without changing the original. A time of -1, or any info that is not an MTTrackKeyframeInfo,
     * yields null.
     */
    private fun copyKeyframeInfo(info: MTITrack.MTBaseKeyframeInfo?): MTITrack.MTBaseKeyframeInfo? {
        info ?: return null
        if (info.time == -1L) {
            return null
        } else if (info is MTITrack.MTTrackKeyframeInfo) {
            return MTITrack.MTTrackKeyframeInfo().apply {
                time = info.time
                posX = info.posX
                posY = info.posY
                scaleX = info.scaleX
                scaleY = info.scaleY
                scaleZ = info.scaleZ
                rotation = info.rotation
                volume = info.volume
                alpha = info.alpha
            }
        }
        return null
    }


    override fun syncKeyFrames() {
        super.syncKeyFrames()
        // The base sync runs first. Then, only when a track exists and the effect's clip is a
        // video clip, the clip's volume-keyframe switch is copied onto the track.
        track?.let { track ->
            (effect as EffectHandle).let { action ->
                //同步VideoClip特有的关键帧属性
                (action.getClip() as? MTVideoClip)?.let {
                    track.setEnableVolumeKeyframe(it.getEnableVolumeKeyframe())
                }
            }
        }
    }

    override fun refreshModels(target: Any?, track: MTITrack) {
        core?.let { editor ->
            (effectModel as MTPipModel?)?.refreshModelsForKeyFrames(editor.editModel, track)
        }
    }


    override fun resetKeyFrames(): Boolean {
        val ret = super.resetKeyFrames()
        effect?.apply {
            // Tells the target that all keyframes were cleared: time is null and the last argument
            // is 4. If effect is null, the method returns false even though the base reset has
            // already run.
            updateKeyFrameOnTarget(specialId, 2, null, null, null, null, 4)
        } ?: return false
        return ret
    }

    override fun removeKeyFrame(time: Long, fromOtherEffect: Boolean): Boolean {
        return effect?.let {
            val ret = super.removeKeyFrame(time, fromOtherEffect)
            // The base removal runs first, and then the target is told about the removed time with
            // code 3. The base result is returned whatever the target update does.
            updateKeyFrameOnTarget(it.specialId, 2, time, null, null, null, 3)
            ret
        } ?: false
    }



    override fun toClipRelativeTime(time: Long): Long {
        return (effect as EffectHandle).let {
            // Example: for a clip from 1000 to 5000, time 3000 gives 2000, time 500 clamps to 0,
            // and time 7000 clamps to 4000.
            ArrayUtils.clamp(time - it.getClip().getStartTime(), 0, (it.getClip().getEndTime() - it.getClip().getStartTime()))
        }
    }

    override fun convertKeyFrameToClipTime(info: MTITrack.MTBaseKeyframeInfo?) {
        (effect as EffectHandle).let { pipEffect ->
            info?.let {
                info.time = ArrayUtils.clamp(info.time - pipEffect.getClip().getStartTime(), 0, (pipEffect.getClip().getEndTime() - pipEffect.getClip().getStartTime()))
            }
        }
    }

    override fun convertKeyFrameToAbsoluteTime(info: MTITrack.MTBaseKeyframeInfo?) {
        (effect as EffectHandle).let { pipEffect ->
            info?.let {
                // Reverses the clip-relative shift, but the upper bound is the clip's file
                // duration rather than its end time. For example, clip start 1000 and relative
                // time 2000 give 3000.
                info.time = ArrayUtils.clamp(info.time + pipEffect.getClip().getStartTime(), pipEffect.getClip().getStartTime(), pipEffect.getClip().getFileDuration())
            }
        }
    }

    fun addKeyframeAt(info: MTITrack.MTTrackKeyframeInfo, needSycToEffect: Boolean, skipEffect: BaseEffect<*, *>?): Long {
        if (!canUseKeyFrame()) {
            return -1
        }
        // The keyframe time is passed as both start and end time, with action 1. A result of -1
        // means failure and stops the method before any sync.
        val result = addOrUpdateKeyFrame(info.time, null, info.time, info, false, 1)
        if (result == -1L) {
            return result
        }
        if (needSycToEffect) {
            effect?.let {
                // skipEffect is handed to the target update. If effect is null, -1 is returned
                // even though the keyframe was already stored.
                updateKeyFrameOnTarget(it.specialId, 2, info.time, null, null, skipEffect, 1)
            } ?: return -1
        }
        return result
    }

    override fun addKeyFrameAtTime(time: Long): Boolean {
        (effectModel as MTPipModel?)?.let { pipModel ->
            val clipModel = pipModel.getClip()
            // Records the clip's current scale, center, rotation and volume, plus the pip alpha.
            // convertKeyFrameInfo then multiplies the center by the edit width and height before
            // the keyframe is added.
            val info = MTITrack.MTTrackKeyframeInfo()
            info.time = time
            info.scaleX = clipModel.getScaleX()
            info.scaleY = clipModel.getScaleY()
            info.posX = clipModel.getCenterX()
            info.posY = clipModel.getCenterY()
            info.rotation = clipModel.getMVRotation()
            if (clipModel is MTVideoClip) {
                info.volume = clipModel.getOriMusics().volumn
            } else {
                // Clips that are not video clips get a fixed volume of 1.0.
                info.volume = 1.0f
            }
            info.alpha = pipModel.getAlpha()
            val keyFrameInfo = convertKeyFrameInfo(info)
            return addKeyFrameWithInfo(keyFrameInfo)
        }
        return false
    }

    override fun adjustKeyFrameInfo(info: MTITrack.MTBaseKeyframeInfo?): MTITrack.MTBaseKeyframeInfo? {
        info?.let {
            if (it !is MTITrack.MTTrackKeyframeInfo) {
                throw RuntimeException("info is not valid $info")
            }
        }
        (effectModel as MTPipModel?)?.let { pipModel ->
            (copyKeyframeInfo(info) as? MTITrack.MTTrackKeyframeInfo)?.let { keyframeInfo ->
                core?.let { editor ->
                    val clip = pipModel.getClip()
                    // Shifts the time from clip-relative to absolute, clamped between the clip
                    // start and the file duration, and divides the pixel positions by the edit
                    // size, e.g. posX 540 on width 1080 gives 0.5. Info that cannot be copied,
                    // such as time -1, is returned unchanged, while a missing model or editor
                    // yields null.
                    keyframeInfo.time = ArrayUtils.clamp(keyframeInfo.time + clip.getStartTime(), clip.getStartTime(), clip.getFileDuration())
                    keyframeInfo.posX = keyframeInfo.posX / editor.editModel.getWidth()
                    keyframeInfo.posY = keyframeInfo.posY / editor.editModel.getHeight()
                    return keyframeInfo
                } ?: return null
            } ?: return info
        } ?: return null
    }

    override fun convertKeyFrameInfo(info: MTITrack.MTBaseKeyframeInfo?): MTITrack.MTBaseKeyframeInfo? {
        info?.let {
            if (it !is MTITrack.MTTrackKeyframeInfo) {
                throw RuntimeException("info is not valid $info")
            }
        }
        (copyKeyframeInfo(info) as? MTITrack.MTTrackKeyframeInfo)?.let { keyframeInfo ->
            core?.let { editor ->
                keyframeInfo.posX = keyframeInfo.posX * editor.editModel.getWidth()
                // Positions are scaled by the edit size, e.g. posX 0.5 on width 1080 gives 540.
                // The result is a copy, so the caller's info stays relative.
                keyframeInfo.posY = keyframeInfo.posY * editor.editModel.getHeight()
                return keyframeInfo
            } ?: return null
        } ?: return info
    }

    override fun addOrUpdateKeyFrameCore(
        startTime: Long?,
        currentTime: Long?,
        endTime: Long?,
        info: MTITrack.MTBaseKeyframeInfo?,
        dataUpdateOnly: Boolean,
        action: Int,
        addOrUpdateKeyFrameRealCallback: (keyFrame: MTKeyFrameModel) -> Boolean
    ): Long {
        (effect as EffectHandle).run {
            // All incoming times are absolute and are made relative to the clip, clamped to
            // 0..clip length. For example, with clip start 1000 and end 5000, a start time of 6000
            // becomes 4000.
            val clipStartTime = getClip().getStartTime()
            val clipFileDuration = getClip().getFileDuration()
            val durationTime = getClip()!!.getEndTime() - getClip()!!.getStartTime()
            val keyFrame = MTKeyFrameModel().apply {
                setAction(action)
                setStartTime(
                    startTime?.run {
                        ArrayUtils.clamp(this - clipStartTime, 0, durationTime)
                    }
                )
                setEndTime(
                    endTime?.run {
                        ArrayUtils.clamp(this - clipStartTime, 0, durationTime)
                    }
                )
                // Converts a copy to pixel positions and then makes its time clip-relative, so the
                // stored keyframe matches the other clip-relative times.
                val absoluteInfo = convertKeyFrameInfo(info)?.apply {
                    time = ArrayUtils.clamp(time - clipStartTime, 0, durationTime)
                }
                setKeyInfo(
                    absoluteInfo
                )
                setCurrentTime(
                    currentTime?.run {
                        ArrayUtils.clamp(this - clipStartTime, 0, durationTime)
                    }
                )
                // Forces an update only for data-only calls while keyframes are synced with the
                // clip or pip.
                setForceUpdate(dataUpdateOnly && isSyncKeyFrameWithClipOrPip())
            }
            if (!addOrUpdateKeyFrameRealCallback(keyFrame)) {
                return -1
            }
            // Action 1 maps the callback's new start time back to absolute time, and action 2 maps
            // the new end time. For example, with clip start 1000, a new start of 500 gives 1500,
            // clamped to 1000..file duration. Any other action throws.
            return when (action) {
                1 -> {
                    ArrayUtils.clamp(keyFrame.getNewStartTime()!! + clipStartTime, clipStartTime, clipFileDuration)
                }
                2 -> {
                    ArrayUtils.clamp(keyFrame.getNewEndTime()!! + clipStartTime, clipStartTime, clipFileDuration)
                }
                else -> throw RuntimeException("action error:$action")
            }
        }
    }

}

/*
 * Links a matte effect's MTTrackMatteModel to the MTTrkMatteEffectTrack that holds its keyframes.
 * Positions are rescaled against the bind clip's showWidth and showHeight. convertKeyFrameInfo
 * multiplies posX and posY, and adjustKeyFrameInfo divides them, each working on a copy made by
 * copyMatteKeyframe. addKeyFrameAtTime divides the model centre by the shown size and then passes
 * the result through convertKeyFrameInfo. For example, centerX 540 with showWidth 1080 becomes
 * 0.5, then 540 again before it reaches the track. Most steps that read bindClip first need
 * resolveBindInfo to succeed.
 */
package com.renvozo.library.mtmediakit.effect.keyframe

import com.renvozo.library.mtmediakit.model.clip.MTSingleMediaClip
import com.renvozo.library.mtmediakit.model.timeline.MTTrackMatteModel
import com.renvozo.library.mtmediakit.utils.log.LogHelper
import com.renvozo.media.mtmvcore.MTITrack
import com.renvozo.media.mtmvcore.MTITrack.MTBaseKeyframeInfo
import com.renvozo.media.mtmvcore.MTTrkMatteEffectTrack
import com.renvozo.media.mtmvcore.MTTrkMatteEffectTrack.MTMatteTrackKeyframeInfo

/**
 * 抠图特效关键帧添加业务类
 *
 */

open class MatteKeyframeBusiness(pTag: String) : KeyFrameForEffectBusiness<MTMatteTrackKeyframeInfo>(pTag) {
    init {
        setTag(pTag)
    }

    /**
     * Builds a new keyframe from the fields listed here, so rescaling never touches the caller's
     * object. A null or non-matte input gives null.
     */
    private fun copyMatteKeyframe(info: MTITrack.MTBaseKeyframeInfo?): MTBaseKeyframeInfo? {
        val targetInfo = info as? MTMatteTrackKeyframeInfo ?: return null
        val keyInfo = MTMatteTrackKeyframeInfo()
        keyInfo.time = targetInfo.time
        keyInfo.mattePer = targetInfo.mattePer
        keyInfo.scaleX = targetInfo.scaleX
        keyInfo.scaleY = targetInfo.scaleY
        keyInfo.pathWidth = targetInfo.pathWidth
        keyInfo.pathHeight = targetInfo.pathHeight
        keyInfo.circular = targetInfo.circular
        keyInfo.rotation = targetInfo.rotation
        keyInfo.posX = targetInfo.posX
        keyInfo.posY = targetInfo.posY
        keyInfo.scaleX = targetInfo.scaleX
        keyInfo.scaleY = targetInfo.scaleY
        keyInfo.lineSpacing = targetInfo.lineSpacing
        keyInfo.textSpacing = targetInfo.textSpacing
        keyInfo.tag = targetInfo.tag
        return keyInfo
    }

    /*
     *  更新特效绑定的模型数据
     * */
    override fun refreshModels(obj: Any?, track: MTITrack) {
        // Bind info is resolved before the model check, so a failed resolve returns even when a
        // model exists.
        if (!resolveBindInfo()) return
        val mClip = bindClip as? MTSingleMediaClip ?: return
        val effectModel = effectModel as MTTrackMatteModel? ?: return
        effectModel.refreshModelsForKeyFrames(mClip, track)
    }

    /**
     *  MTTrkMatteEffectTrack 更新关键帧信息
     */
    override fun updateKeyFrame(time: Long, info: MTBaseKeyframeInfo): Boolean {
        val track = track as MTTrkMatteEffectTrack? ?: return false
        // This cast throws for non-matte keyframes.
        return track.updateKeyframe(time, info as MTMatteTrackKeyframeInfo)
    }

    /**
     *  MTTrkMatteEffectTrack 添加关键帧信息
     */
    override fun addKeyFrameWithInfo(info: MTBaseKeyframeInfo?): Boolean {
        val track = track as MTTrkMatteEffectTrack? ?: return false
        if (info == null) {
            LogHelper.warn(tag, "addKeyframeWithInfoNative fail info is null")
            return false
        }
        return track.addKeyframeWithInfo(info as MTMatteTrackKeyframeInfo)
    }

    /*
     * 根据指定时间点添加关键帧
     * */
    override fun addKeyFrameAtTime(time: Long): Boolean {
        val model = effectModel as MTTrackMatteModel? ?: return false
        val info = MTMatteTrackKeyframeInfo().also {
            it.time = time
            // Feather percent, path size and corner value come straight from the model, without
            // any scaling.
            it.mattePer = model.matteEclosionPercent
            it.pathWidth = model.width
            it.pathHeight = model.height
            it.circular = model.radioDegree
            // Line and letter spacing are copied from the text builder only when maskType is 7.
            if (model.maskType == 7) {
                val textParam = model.textBuilder
                it.lineSpacing = textParam.lineSpacing
                it.textSpacing = textParam.letterSpacing
            }
            it.scaleX = model.scaleX
            it.scaleY = model.scaleY
            // Because also is inline, this return leaves addKeyFrameAtTime itself, so no keyframe
            // is added when the bind clip can't be resolved.
            if (!resolveBindInfo()) return false
            val mClip = bindClip as? MTSingleMediaClip ?: return false
            // The centre is stored as a fraction of the shown size. For example, centerY 300 with
            // showHeight 1200 gives 0.25.
            it.posX = model.centerX / mClip.showWidth
            it.posY = model.centerY / mClip.showHeight
            it.rotation = model.rotateAngle
        }
        // The conversion multiplies the fractions back by the shown size, so the track receives
        // posX and posY on the clip's shown-size scale.
        return addKeyFrameWithInfo(convertKeyFrameInfo(info))
    }

    override fun adjustKeyFrameInfo(info: MTITrack.MTBaseKeyframeInfo?): MTBaseKeyframeInfo? {
        if (info != null && info !is MTMatteTrackKeyframeInfo) {
            throw RuntimeException("info is not valid $info")
        }
        // If info is null or bind info fails to resolve, the original is returned unscaled. The
        // base adjustment runs only on the copy.
        val keyInfo = copyMatteKeyframe(info) as? MTMatteTrackKeyframeInfo ?: return info
        if (!resolveBindInfo()) return info
        super.adjustKeyFrameInfo(keyInfo)
        val mClip = bindClip as? MTSingleMediaClip ?: return info
        // Dividing by the shown size undoes convertKeyFrameInfo. For example, posX 540 with
        // showWidth 1080 gives 0.5.
        keyInfo.posX = keyInfo.posX / mClip.showWidth
        keyInfo.posY = keyInfo.posY / mClip.showHeight
        return keyInfo
    }

    override fun convertKeyFrameInfo(info: MTITrack.MTBaseKeyframeInfo?): MTBaseKeyframeInfo? {
        if (info != null && info !is MTMatteTrackKeyframeInfo) {
            throw RuntimeException("info is not valid $info")
        }
        // This also works on a copy, so the caller's keyframe keeps its original posX and posY.
        val keyInfo = copyMatteKeyframe(info) as? MTMatteTrackKeyframeInfo ?: return info
        if (!resolveBindInfo()) return info
        val mClip = bindClip as? MTSingleMediaClip ?: return info
        // Multiplying by the shown size scales fractional positions up. For example, posX 0.5 with
        // showWidth 1080 gives 540.
        keyInfo.posX = keyInfo.posX * mClip.showWidth
        keyInfo.posY = keyInfo.posY * mClip.showHeight
        return keyInfo
    }

    /*
     * 从关键帧中应用对数据，更新到模型数据
     * */
    override fun applyVolumeFromKeyFrame(tInfo: MTITrack.MTBaseKeyframeInfo): Boolean {
        val model = effectModel as MTTrackMatteModel? ?: return false
        val info = tInfo as? MTMatteTrackKeyframeInfo ?: return false
        val mattePer: Float
        val pathWidth: Float
        val pathHeight: Float
        val circular: Float
        val rotation: Float
        val posX: Float
        val posY: Float
        val scaleX: Float
        val scaleY: Float
        val lineSpacing: Float
        val textSpacing: Float
        info.also {
            mattePer = it.mattePer
            pathWidth = it.pathWidth
            pathHeight = it.pathHeight
            circular = it.circular
            rotation = it.rotation
            posX = it.posX
            posY = it.posY
            scaleX = it.scaleX
            scaleY = it.scaleY
            lineSpacing = it.lineSpacing
            textSpacing = it.textSpacing
        }
        // The text spacing is written to mTextParams only when maskType is 7, and other mask types
        // keep their current spacing.
        if (model.maskType == 7) {
            model.mTextParams.lineSpacing = lineSpacing
            model.mTextParams.letterSpacing = textSpacing
        }
        model.matteEclosionPercent = mattePer
        model.rotateAngle = rotation
        model.radioDegree = circular
        // By this point feather, rotation and corner value are already on the model, so a false
        // result can leave it partly updated.
        if (!resolveBindInfo()) return false
        val mClip = bindClip as? MTSingleMediaClip ?: return false
        // The keyframe position is read as a fraction. For example, posX 0.25 with showWidth 800
        // gives a model centre x of 200.
        model.setCenter(posX * mClip.showWidth, posY * mClip.showHeight)
        model.setScale(scaleX, scaleY)
        model.width = pathWidth
        model.height = pathHeight
        return true
    }

    override fun getKeyFrameByOutside(time: Long, info: MTITrack.MTBaseKeyframeInfo): MTBaseKeyframeInfo? {
        val track = track as MTTrkMatteEffectTrack? ?: return null
        // The info cast throws for non-matte keyframes, while a missing track gives null.
        return track.getKeyframeByOutside(time, info as MTMatteTrackKeyframeInfo)
    }

    override fun getKeyFrameByTime(time: Long): MTBaseKeyframeInfo? {
        val track = track as MTTrkMatteEffectTrack? ?: return null
        return track.getKeyframeByTime(time)
    }

    override fun getKeyFrames(): Array<MTBaseKeyframeInfo>? {
        val track = track as MTTrkMatteEffectTrack? ?: return null
        // With the as? cast, an array of some other type gives null rather than an exception.
        return track.keyframes as? Array<MTBaseKeyframeInfo>
    }
}

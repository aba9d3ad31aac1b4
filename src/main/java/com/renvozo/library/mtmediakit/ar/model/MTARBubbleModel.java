/*
 * Holds the editable state of a bubble-style AR effect on top of MTARBaseEffectModel: size, flip,
 * blend mode, four placement animation slots, face and material tracing settings, a time offset
 * and a touch limit mode. Almost every member is a plain getter or setter over one field, so the
 * model checks no values and callers decide what each value means. setBubblePositionByTrack is the
 * one link to a live track, pulling its current transform back into the model. The generic
 * parameter fixes the keyframe info type the base model stores, and MTARStickerModel extends this
 * class and logs with its TAG.
 */
package com.renvozo.library.mtmediakit.ar.model;

import androidx.annotation.Keep;

import com.renvozo.library.mtmediakit.model.RectF;
import com.renvozo.media.mtmvcore.MTITrack;

@Keep
public class MTARBubbleModel<T extends MTITrack.MTBaseKeyframeInfo> extends MTARBaseEffectModel<T> {
    /**
     * Protected so subclasses can log under it; MTARStickerModel uses it when timing config
     * parsing, so its messages carry this tag rather than their own class name.
     */
    protected static final String TAG = "MTARBubbleModel";
    /**
     * Starts at 0 and is passed through unchanged; no range is checked here.
     */
    private int mBlendMode = 0;

    /**
     * 贴纸的入场动画
     */
    private MTARAnimationOnPlaceModel mInPlaceAnimation = new MTARAnimationOnPlaceModel();
    /**
     * 贴纸的出场动画
     */
    private MTARAnimationOnPlaceModel mOutPlaceAnimation = new MTARAnimationOnPlaceModel();
    /**
     * 贴纸的中间自动型动画
     */
    private MTARAnimationOnPlaceModel mMidPlaceAnimation = new MTARAnimationOnPlaceModel();

    /**
     * 贴纸的循环动画
     */
    private MTARAnimationOnPlaceModel mLoopPlaceAnimation = new MTARAnimationOnPlaceModel();

    /**
     * 注册多层抠图可以生效的最小特效边框描边值
     */
    private int mLocalLayerOutlineBorderMinValue = 0;

    /**
     * Read and written only through its accessors here; nothing ties it to mApplyFaceTracing.
     */
    private long mFaceTracingId;
    private int mWidth;
    private int mHeight;

    /**
     * The flag and the data are stored apart: setting the flag does not fill mMaterialDetectData,
     * which stays null until setMaterialDetectData is called.
     */
    private boolean mApplyMaterialDetectData;
    private RectF mMaterialDetectData;
    private boolean mApplyMaterialTrackingNeedHidden;
    private String mtMaterialTracingDataJsonPath;

    private boolean mApplyFaceTracing;
    private boolean mApplyFaceTrackingNeedHidden;
    /**
     * An int rather than a boolean; the sticker subclass copies it from the parsed config
     * attributes in fillStickerModel.
     */
    private int mFlip;
    private String mAnimationConfigPath;
    /**
     * Starts at 0 and is stored as given, with no bounds check.
     */
    private long mOffsetPosition = 0;

    /**
     * 设置贴纸位置跟track里面一致
     */
    public void setBubblePositionByTrack(MTITrack trackInfo) {
        // Copies center, rotation and both scale axes from the track into the model; width, height
        // and flip keep their old values, so set those separately if they must match too.
        setCenterX(trackInfo.getCenterX());
        setCenterY(trackInfo.getCenterY());
        setRotateAngle(trackInfo.getRotateAngle());
        setScaleX(trackInfo.getScaleX());
        setScaleY(trackInfo.getScaleY());
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }


    public int getFlip() {
        return mFlip;
    }

    public void setFlip(int flip) {
        mFlip = flip;
    }

    public String getAnimationConfigPath() {
        return mAnimationConfigPath;
    }

    public void setAnimationConfigPath(String animationConfigPath) {
        mAnimationConfigPath = animationConfigPath;
    }

    public int getBlendMode() {
        return mBlendMode;
    }

    public void setBlendMode(int blendMode) {
        mBlendMode = blendMode;
    }

    /**
     * Clears whatever object mInPlaceAnimation refers to at the time, so if it was shared through
     * setInPlaceAnimation the caller's instance is cleared as well.
     */
    public void clearInPlaceAnimation() {
        mInPlaceAnimation.clearAnimation();
    }

    public void clearOutPlaceAnimation() {
        mOutPlaceAnimation.clearAnimation();
    }

    public void clearMidPlaceAnimation() {
        mMidPlaceAnimation.clearAnimation();
    }

    public void clearLoopPlaceAnimation() {
        mLoopPlaceAnimation.clearAnimation();
    }

    public MTARAnimationOnPlaceModel getInPlaceAnimation() {
        return mInPlaceAnimation;
    }

    /**
     * Stores the given instance itself, not a copy, so later edits by the caller show up in this
     * model.
     */
    public void setInPlaceAnimation(MTARAnimationOnPlaceModel inPlaceModel) {
        mInPlaceAnimation = inPlaceModel;
    }

    public MTARAnimationOnPlaceModel getOutPlaceAnimation() {
        return mOutPlaceAnimation;
    }

    public void setOutPlaceAnimation(MTARAnimationOnPlaceModel outPlaceModel) {
        mOutPlaceAnimation = outPlaceModel;
    }

    public MTARAnimationOnPlaceModel getMidPlaceAnimation() {
        return mMidPlaceAnimation;
    }

    public void setMidPlaceAnimation(MTARAnimationOnPlaceModel midPlaceModel) {
        mMidPlaceAnimation = midPlaceModel;
    }

    public MTARAnimationOnPlaceModel getLoopPlaceAnimation() {
        return mLoopPlaceAnimation;
    }

    public void setLoopPlaceAnimation(MTARAnimationOnPlaceModel loopPlaceModel) {
        mLoopPlaceAnimation = loopPlaceModel;
    }

    public int getLocalLayerOutlineBorderMinValue() {
        return mLocalLayerOutlineBorderMinValue;
    }

    public void setLocalLayerOutlineBorderMinValue(int value) {
        mLocalLayerOutlineBorderMinValue = value;
    }

    public long getFaceTracingId() {
        return mFaceTracingId;
    }

    public void setFaceTracingId(long faceTracingId) {
        mFaceTracingId = faceTracingId;
    }

    public boolean isApplyMaterialDetectData() {
        return mApplyMaterialDetectData;
    }

    public void setApplyMaterialDetectData(boolean applyMaterialDetectData) {
        mApplyMaterialDetectData = applyMaterialDetectData;
    }

    public RectF getMaterialDetectData() {
        return mMaterialDetectData;
    }

    public void setMaterialDetectData(RectF materialDetectData) {
        mMaterialDetectData = materialDetectData;
    }

    public boolean isApplyMaterialTrackingNeedHidden() {
        return mApplyMaterialTrackingNeedHidden;
    }

    public void setApplyMaterialTrackingNeedHidden(boolean applyMaterialTrackingNeedHidden) {
        mApplyMaterialTrackingNeedHidden = applyMaterialTrackingNeedHidden;
    }

    public String getMtMaterialTracingDataJsonPath() {
        return mtMaterialTracingDataJsonPath;
    }

    public void setMtMaterialTracingDataJsonPath(String mtMaterialTracingDataJsonPath) {
        this.mtMaterialTracingDataJsonPath = mtMaterialTracingDataJsonPath;
    }

    public boolean isApplyFaceTracing() {
        return mApplyFaceTracing;
    }

    public void setApplyFaceTracing(boolean applyFaceTracing) {
        mApplyFaceTracing = applyFaceTracing;
    }

    public boolean isApplyFaceTrackingNeedHidden() {
        return mApplyFaceTrackingNeedHidden;
    }

    public void setApplyFaceTrackingNeedHidden(boolean applyFaceTrackingNeedHidden) {
        mApplyFaceTrackingNeedHidden = applyFaceTrackingNeedHidden;
    }

    public long getOffsetPosition() {
        return mOffsetPosition;
    }

    public void setOffsetPosition(long offsetPosition) {
        mOffsetPosition = offsetPosition;
    }

    /**
     * 触摸贴纸的模式限制
     */
    private int mTouchEventLimitMode = 0;

    public int getTouchEventLimitMode() {
        return mTouchEventLimitMode;
    }

    /**
     * Starts at 0; stored as given without checking it against any set of modes.
     */
    public void setTouchEventLimitMode(int touchEventLimitMode) {
        mTouchEventLimitMode = touchEventLimitMode;
    }
}

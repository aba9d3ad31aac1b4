/*
 * Wraps a matte effect track and its model and keeps the two in step. Most setters write a value
 * to the track, mirror it into the model, then re-register the effect. createWithTrack sets a
 * default blend mode on a fresh model, and returns the effect only if bindTrack succeeds, which
 * also creates the mask path builder. onCreate replays a stored model onto the track, either as a
 * text bitmap mask (mask type 7) or as a shape path, then applies the remaining attributes and
 * clears keyframes. extractChangeDataToModel pulls transform state back into the model for
 * buildModel and clone, which both deep-copy it.
 */
package com.renvozo.library.mtmediakit.baseeffect;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.renvozo.library.mask.MTPath;
import com.renvozo.library.mask.MaskPathHelper;
import com.renvozo.library.mask.TextBitmapRenderer;
import com.renvozo.library.mtmediakit.constants.MTMediaEffectType;
import com.renvozo.library.mtmediakit.effect.config.MTBaseRangeConfig;
import com.renvozo.library.mtmediakit.effect.config.MTRangeConfig;
import com.renvozo.library.mtmediakit.effect.keyframe.KeyFrameForEffectBusiness;
import com.renvozo.library.mtmediakit.effect.keyframe.MatteKeyframeBusiness;
import com.renvozo.library.mtmediakit.model.timeline.MTBaseEffectModel;
import com.renvozo.library.mtmediakit.model.timeline.MTTrackMatteModel;
import com.renvozo.library.mtmediakit.utils.ArrayUtils;
import com.renvozo.library.mtmediakit.utils.CloneUtils;
import com.renvozo.library.mtmediakit.utils.log.LogHelper;
import com.renvozo.media.mtmvcore.MTITrack;
import com.renvozo.media.mtmvcore.MTTrkMatteEffectTrack;

public class TrackMatteEffect extends BaseEffect<MTTrkMatteEffectTrack, MTTrackMatteModel> {
    /**
     * Shared builder reused by every applyMattePath call. It is created only in a successful
     * bindTrack, so it stays null if binding fails.
     */
    private MaskPathHelper.Builder maskBuilder;

    protected TrackMatteEffect(MTTrackMatteModel model, MTTrkMatteEffectTrack track) {
        super(model, track, new MTRangeConfig(), MTMediaEffectType.MATTE.name());
    }

    /**
     * Returns null when binding fails. Binding uses getTrack(), the track the effect holds after
     * construction, rather than the argument directly.
     */
    static TrackMatteEffect createWithTrack(MTTrkMatteEffectTrack track, long startPos, long dur) {
        final MTTrackMatteModel model = (MTTrackMatteModel) BaseEffect.createModel(
                MTMediaEffectType.MATTE, "", track, startPos, dur);
        // Default blend mode written into the model before the effect wraps it.
        model.setMatteBlendMode(23);
        final TrackMatteEffect trackMatteEffect = new TrackMatteEffect(model, track);
        boolean r = trackMatteEffect.bindTrack(model, trackMatteEffect.getTrack());
        if (!r) {
            return null;
        }
        return trackMatteEffect;
    }

    /**
     * Builds an effect without passing an existing track.
     */
    public static TrackMatteEffect create(long startPos, long dur) {
        return createWithTrack(null, startPos, dur);
    }

    @Override
    protected MTITrack createEffectTrack(MTTrackMatteModel model) {
        // The new matte track spans the model's start time and duration.
        return MTTrkMatteEffectTrack.createMatteTrack(model.getStartTime(),
                model.getDuration());
    }

    protected boolean bindTrack(MTTrackMatteModel model, MTTrkMatteEffectTrack track) {
        // Keyframe setup runs before the validity check, so it happens even when this method then
        // returns false.
        super.initKeyFrameBusiness(model, track);
        if (!ArrayUtils.isValid(track)) {
            return false;
        }
        maskBuilder = new MaskPathHelper.Builder();
        maskBuilder.setRadioDegree(0.0F);
        setEffectType(MTMediaEffectType.MATTE);
        // Sets the range config's bind type; onCreate and clone later rely on this config.
        getRangeConfig().configBindType(5);
        return true;
    }

    /**
     * 设置混合模式
     *
     * @param matteBlendMode 混合模式
     */
    public void setMatteBlendMode(int matteBlendMode) {
        // On an invalid track neither track nor model changes; only an error is logged.
        if (isTrackValid()) {
            track.setMatteBlendMode(matteBlendMode);
            model.setMatteBlendMode(matteBlendMode);
            registerEffect();
            LogHelper.debug("MTTrackMatteEffect", "setMatteBlendMode matteBlendMode:" + matteBlendMode);
        } else {
            LogHelper.error("MTTrackMatteEffect", "cannot setMatteBlendMode, track is not valid");
        }

    }

    /**
     * 设置遮罩羽化百分比
     *
     * @param value 百分比
     */
    public void setMatteEclosionPercent(float value) {
        if (isTrackValid()) {
            track.setMatteEclosionPercent(value);
            model.setMatteEclosionPercent(value);
            registerEffect();
            LogHelper.debug("MTTrackMatteEffect", "setMatteEclosionPercent percent:" + value);
        } else {
            LogHelper.error("MTTrackMatteEffect", "cannot setMatteEclosionPercent, track is not valid");
        }
    }

    /**
     * 设置遮罩曲线路径
     *
     * @param type        遮罩类型
     * @param width       宽度
     * @param height      高度
     * @param scaleX      x方向的放缩
     * @param scaleY      y方向的放缩
     * @param rate        遮罩参数
     * @param radioDegree 遮罩倾斜角度
     */
    public void setMattePath(int type, float width, float height, float scaleX,
                             float scaleY, float rate, float radioDegree) {
        // Passes force=false, so the model is updated and the effect re-registered as well as the
        // track.
        applyMattePath(type, width, height, scaleX, scaleY, rate, radioDegree, false);
    }

    /**
     * 设置遮罩曲线路径
     *
     * @param type        遮罩类型
     * @param width       宽度
     * @param height      高度
     * @param scaleX      x方向的放缩
     * @param scaleY      y方向的放缩
     * @param rate        遮罩参数
     * @param radioDegree 遮罩倾斜角度
     * @param force       为 true 时只更新轨道，不写入 model
     */
    public void applyMattePath(int type, float width, float height, float scaleX,
                               float scaleY, float rate, float radioDegree, boolean force) {
        // Returns with no change to track or model when the track is invalid.
        if (isTrackValid() == false) {
            LogHelper.error("MTTrackMatteEffect", "cannot setMattePath, track is not valid");
            return;
        }
        // Size, type and angle are overwritten on every call, so earlier calls do not leak these
        // three values into the new path.
        MaskPathHelper.Builder maskBuilder = this.maskBuilder;
        maskBuilder.setSize(width, height);
        maskBuilder.setMaskType(type);
        maskBuilder.setRadioDegree(radioDegree);
        MTPath path = maskBuilder.build().getPath();
        // 遮罩类型映射为轨道的路径类型
        int resultType;
        // Example: mask type 5 gives track path type 1, and type 6 gives 3. Every other type,
        // including 7, gives 2.
        switch (type) {
            case 5:
                resultType = 1;
                break;
            case 6:
                resultType = 3;
                break;
            default:
                resultType = 2;
        }
        track.setMattePath(path, width, height, rate, resultType);
        // Scale reaches the track even when force is true.
        track.setScale(scaleX, scaleY);
        // With force true only the track changes: the model keeps its old path, angle and scale,
        // and registerEffect is not called.
        if (!force) {
            model.setMattePath(type, width, height, rate);
            model.setRadioDegree(radioDegree);
            model.setScale(scaleX, scaleY);
            registerEffect();
        }
    }


    /**
     * 设置字体遮罩
     *
     * @param maskBitmap   自定义遮罩图片 为空的时候自动根据textBuilder生成图片
     * @param textWidth    字体的有效宽度
     * @param textHeight   字体的有效高度
     * @param scaleX       x方向的放缩
     * @param scaleY       y方向的放缩
     * @param rate         遮罩参数
     * @param textBuilder  字体样式配置
     * @param typefacePath 字体路径
     */
    public void setMatteText(Bitmap maskBitmap, float textWidth, float textHeight,
                             float scaleX, float scaleY, float rate,
                             TextBitmapRenderer.TextBitmapBuilder textBuilder, String typefacePath) {
        // Unlike the other setters, an invalid track returns silently with no log.
        if (!isTrackValid()) {
            return;
        }
        // textBuilder must be non-null even when a bitmap is supplied, because its alignment is
        // read below.
        if (maskBitmap == null) {
            maskBitmap = textBuilder.build().renderToMaxSize();
        }

        // Type 7 marks a text mask; onCreate checks it to rebuild via this method instead of a
        // shape path.
        model.setMaskType(7);
        model.setRate(rate);
        model.setTextTypeFacePath(typefacePath);

        // An alignment outside these three cases leaves the model's stored alignment unchanged.
        switch (textBuilder.getTextAlign()) {
            case LEFT:
                model.setTextAlign(MTTrackMatteModel.Align_Left);
                break;
            case CENTER:
                model.setTextAlign(MTTrackMatteModel.Align_Center);
                break;
            case RIGHT:
                model.setTextAlign(MTTrackMatteModel.Align_Right);
                break;
        }


        // Only the builder is kept in the model, not the bitmap. onCreate passes a null bitmap so
        // the image is re-rendered from this builder.
        model.setTextBuilder(textBuilder);
        model.setWidth(textWidth);
        model.setHeight(textHeight);
        track.setMatteImage(maskBitmap, rate);
        // Scale goes through the effect's own setScale rather than straight to the track.
        setScale(scaleX, scaleY);
        track.setMatteImageRealSize(textWidth, textHeight);
        registerEffect();
    }

    @Override
    public void syncModelToTrack() {
        // After the base sync, onCreate replays every stored matte attribute onto the track.
        super.syncModelToTrack();
        onCreate();
    }

    @Override
    public <T extends MTBaseEffectModel> T extractChangeDataToModel() {
        // Returns null when the track is invalid or no model is held.
        if (isTrackValid() == false || this.model == null) {
            LogHelper.warn("MTTrackMatteEffect", "cannot extractChangeDataToModel, " + model);
            return null;
        }
        // Base fields are filled first; scale, rotation and center are then read from the effect's
        // current state and override the model's values.
        super.fillModel(this.model);
        this.model.setScale(getScaleX(), getScaleY());
        this.model.setRotateAngle(getRotateAngle());
        PointF center = getCenter();
        this.model.setCenter(center.x, center.y);
        return (T) this.model;
    }

    @Override
    public void registerEffect() {
        // While effective keyframes exist, registration is skipped, so setters change only the
        // track and the model.
        if (keyFrameBusiness.hasEffectiveKeyFrames()) return;
        super.registerEffect();
    }

    @Override
    public void onCreate() {
        if (isTrackValid() == false || this.model == null) {
            LogHelper.warn("MTTrackMatteEffect", "cannot invalidate, :" + isTrackValid());
            return;
        }
        // Text masks re-render from the stored builder. Its typeface path is refreshed from the
        // model first, and the builder must be non-null for type 7.
        if (model.getMaskType() == 7) {
            final float width = model.getWidth();
            final float height = model.getHeight();
            final float scaleX = model.getScaleX();
            final float scaleY = model.getScaleY();
            float rate = model.getRate();
            final TextBitmapRenderer.TextBitmapBuilder builder = model.getTextBuilder();
            builder.setTypefacePath(model.getTextTypeFacePath());
            setMatteText(null, width, height, scaleX, scaleY, rate, builder, model.getTextTypeFacePath());
        } else {
            setMattePath(model.getMaskType(), model.getWidth(), model.getHeight(), model.getScaleX(),
                    model.getScaleY(), model.getRate(), model.getRadioDegree());
        }
        // Attributes are replayed one by one through the setters; scale is set again with the same
        // model values already used for the mask.
        setMatteEclosionPercent(model.getMatteEclosionPercent());
        setCenter(model.getCenterX(), model.getCenterY());
        setMatteBlendMode(model.getMatteBlendMode());
        setScale(model.getScaleX(), model.getScaleY());
        setZOrder(model.getZOrder());
        setRotateAngle(model.getRotateAngle());
        // Keyframes are cleared only after every attribute has been replayed, so registerEffect
        // inside the setters above still sees any effective keyframes.
        clearKeyFrames();
    }


    @Override
    public boolean applyModel(MTBaseEffectModel model) {
        // The base class must accept the model first. A model that is not a MTTrackMatteModel then
        // fails the cast below.
        if (!super.applyModel(model)) {
            return false;
        }
        this.model = (MTTrackMatteModel) model;
        // The range config is replaced by the one carried in the applied model.
        this.rangeConfig = model.getAttrsConfig();
        return true;
    }


    @Override
    public boolean release() {
        boolean trackValid = isTrackValid();
        // The ID is captured before super.release so the log reports the track's ID. It stays -1
        // and the log says "not valid" when the track was invalid.
        int trackID = -1;
        if (trackValid) {
            trackID = track.getTrackID();
        }
        boolean result = super.release();
        LogHelper.debug("MTTrackMatteEffect", "release " + getEffectType().name() + "," + (trackValid ? trackID : "not valid"));
        return result;
    }


    @Override
    protected KeyFrameForEffectBusiness createKeyFrameBusiness() {
        // The keyframe business is tagged with this class's log name and linked back to this
        // effect.
        MatteKeyframeBusiness matteKeyframeBusiness = new MatteKeyframeBusiness("MTTrackMatteEffect");
        matteKeyframeBusiness.setEffect(this);
        return matteKeyframeBusiness;
    }


    @Override
    public void setZOrder(int zOrder) {
        super.setZOrder(zOrder);
        // The z-order is mirrored into the model so onCreate can replay it.
        model.setZOrder(zOrder);
        registerEffect();
    }

    public long convertTime(long time) {
        // Adds or updates a keyframe at the given time with null payloads and flag 1, returning
        // whatever addOrUpdateKeyFrame returns.
        return keyFrameBusiness.addOrUpdateKeyFrame(time, null, null, null, false,
                1
                );
    }

    @Override
    public MTBaseEffectModel buildModel() {
        // Refreshes this.model from current state, then deep-copies it using the live model's
        // runtime class, so the caller gets a separate object.
        MTTrackMatteModel tempModel = extractChangeDataToModel();
        return CloneUtils.deepCopy(tempModel, this.model.getClass());
    }

    @Override
    public TrackMatteEffect clone() {
        // Returns null if this track is invalid or the new effect cannot be created.
        if (isTrackValid() == false) {
            return null;
        }
        // The clone spans the same start position and duration as this effect.
        TrackMatteEffect clone = TrackMatteEffect.create(getStartPos(), getDuration());
        if (clone == null) {
            return null;
        }
        MTTrackMatteModel copyModel = CloneUtils.deepCopy(extractChangeDataToModel(), MTTrackMatteModel.class);
        // The copied model keeps the clone's own special ID, so the two effects do not share one.
        copyModel.setSpecialId(clone.getSpecialId());
        // The range config is cloned so the two effects do not share it; the result of applyModel
        // is not checked.
        copyModel.setAttrsConfig((MTBaseRangeConfig) rangeConfig.clone());
        clone.applyModel(copyModel);
        return clone;
    }

}

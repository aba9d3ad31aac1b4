/*
 * Generic base for effects that pair a native track T with a model M. The constructor either
 * adopts a valid given track or builds one through the subclass's createTrack, then binds track,
 * range config and model together. Most accessors and setters first check isTrackValid and return
 * a fallback (-1, 0 or a zero point) or log when the track is gone. Center, scale, rotation and
 * minor z-order setters write both the model and the track, so syncModelToTrack can replay a model
 * onto the track. Keyframe work is handed to a KeyFrameForEffectBusiness created by
 * initKeyFrameBusiness.
 */
package com.renvozo.library.mtmediakit.baseeffect;

import android.graphics.PointF;

import com.renvozo.library.mtmediakit.constants.MTMediaEffectType;
import com.renvozo.library.mtmediakit.effect.config.MTRangeConfig;
import com.renvozo.library.mtmediakit.effect.keyframe.KeyFrameForEffectBusiness;
import com.renvozo.library.mtmediakit.model.EditModel;
import com.renvozo.library.mtmediakit.model.timeline.MTBaseEffectModel;
import com.renvozo.library.mtmediakit.model.timeline.MTFilterModel;
import com.renvozo.library.mtmediakit.model.timeline.MTMusicModel;
import com.renvozo.library.mtmediakit.model.timeline.MTPipModel;
import com.renvozo.library.mtmediakit.model.timeline.MTTrackMatteModel;
import com.renvozo.library.mtmediakit.utils.ArrayUtils;
import com.renvozo.library.mtmediakit.utils.NumberUtils;
import com.renvozo.library.mtmediakit.utils.log.LogHelper;
import com.renvozo.media.mtmvcore.MTBoundingPoint;
import com.renvozo.media.mtmvcore.MTDetectionTrack;
import com.renvozo.media.mtmvcore.MTITrack;
import com.renvozo.media.mtmvcore.MTMVConfig;

import java.util.ArrayList;

public abstract class BaseEffect<T extends MTITrack, M extends MTBaseEffectModel> extends EffectBase {
    private static final String TAG = "MTBaseEffect";
    /**
     * Null until initKeyFrameBusiness runs; every keyframe method dereferences it directly.
     */
    protected KeyFrameForEffectBusiness keyFrameBusiness;
    private MTDetectionTrack detectionTrack;
    // -100000 means no z-order has been set
    private int zOrder = -100000;
    protected MTRangeConfig rangeConfig;
    protected M model;
    protected T track;

    /**
     * createTrackMsg is only appended to the debug log. A non-null but invalid track is logged and
     * replaced by a new one; a null track is created without a warning.
     */
    protected BaseEffect(M model, T track, MTRangeConfig rangeConfig, String createTrackMsg) {
        new ArrayList<>();
        // The special id was generated by the EffectBase constructor, which runs before this body,
        // so the model takes the effect's fresh id.
        model.setSpecialId(getSpecialId());
        setConfigPath(model.getConfigPath());
        boolean createTrack = !ArrayUtils.isValid(track);
        if (track != null && !ArrayUtils.isValid(track)) {
            LogHelper.warn(TAG, "create effect by track fail, track is not valid, " + ArrayUtils.toPointerString(track));
        }
        if (createTrack) {
            track = (T) createTrack(model);
            if (!ArrayUtils.isValid(track)) {
                LogHelper.warn(TAG, "cannot create effect, is not valid, path:" + model.getConfigPath());
                // Returns before binding, so track, model and rangeConfig stay null and
                // isTrackValid reports false.
                return;
            }
            // The model's effect id is overwritten only for a track created here; an adopted track
            // keeps the id the model already had.
            model.setEffectId(track.getTrackID());
        }
        bindTrackAndModel(track, rangeConfig, model);
        LogHelper.debug(TAG, "create track," + createTrackMsg + ArrayUtils.toPointerString(track));
    }

    /**
     * Returns false without touching the track when it is invalid or keyframes are disabled.
     * Coordinates rejected by NumberUtils.isValid fall back to the middle, 0.5. For example, an
     * invalid x with y 0.3 sets the keyframe center to (0.5, 0.3).
     */
    private boolean updateKeyframeCenter(float inputCenterX, float inputCenterY) {
        if (!isTrackValid())
            return false;
        if (!canUseKeyFrames()) {
            return false;
        }
        float x = NumberUtils.isValid(inputCenterX) ? inputCenterX : 0.5f;
        float y = NumberUtils.isValid(inputCenterY) ? inputCenterY : 0.5f;
        track.setKeyframeCenter(x, y);
        refreshKeyframeModels(null, track);
        return true;
    }

    /**
     * A scale rejected by NumberUtils.isValid falls back to 1.0, that is, no scaling.
     */
    private boolean updateKeyframeScale(float inputScale) {
        if (!isTrackValid())
            return false;
        if (!canUseKeyFrames()) {
            return false;
        }
        float f = NumberUtils.isValid(inputScale) ? inputScale : 1.0f;
        track.setKeyframeScale(f);
        refreshKeyframeModels(null, track);
        return true;
    }

    /**
     * Only MUSIC, PIP, Filter and MATTE map to a model class. The chosen model gets the config
     * path, start time and duration.
     */
    protected static MTBaseEffectModel createModel(MTMediaEffectType type, String configPath, MTITrack track, long startTime, long duration) {
        MTBaseEffectModel model = null;
        switch (type) {
            case MUSIC:
                model = new MTMusicModel();
                break;
            case PIP:
                model = new MTPipModel();
                break;
            case Filter:
                model = new MTFilterModel();
                break;
            case MATTE:
                model = new MTTrackMatteModel();
                break;
        }
        model.setConfigPath(configPath);
        model.setStartTime(startTime);
        model.setDuration(duration);
        return model;
    }

    protected abstract MTITrack createTrack(M model);

    public void onAttached() {
    }

    public void onLayoutChanged(int left, int right, int offsetX, int offsetY) {

    }

    public void onModelTrackBound(EditModel editModel, MTITrack trackNumber, int bindType) {

    }

    /**
     * Returns -1 instead of an alpha when there is no valid track.
     */
    public float getAlpha() {
        return isTrackValid() ? track.getAlpha() : -1;
    }

    public MTRangeConfig getRangeConfig() {
        return rangeConfig;
    }

    public PointF getCenter() {
        if (isTrackValid()) {
            return new PointF(track.getCenterX(), track.getCenterY());
        }
        return new PointF(0f, 0f);
    }

    public MTDetectionTrack getDetectionTrack() {
        return detectionTrack;
    }

    public long getDuration() {
        if (isTrackValid()) {
            return track.getDuration();
        }
        LogHelper.error(TAG, "cannot getDuration, track is not valid");
        return -1;
    }

    public M getModel() {
        return model;
    }

    public boolean canUseKeyFrames() {
        return keyFrameBusiness.isTrackKeyFrameEnabled();
    }

    public boolean hasActiveKeyFrames() {
        return keyFrameBusiness.isSyncKeyFrameWithClipOrPip();
    }

    /**
     * The keyframe is cast unchecked to whatever info type the caller expects.
     */
    public <T extends MTITrack.MTBaseKeyframeInfo> T getKeyframeInfo(long startTime) {
        return (T) keyFrameBusiness.getKeyFrameAtTime(startTime);
    }

    public long getOriginStartPos() {
        if (isTrackValid()) {
            return track.getOriginStartPos();
        }
        LogHelper.error(TAG, "cannot getOriStartTime, track is not valid");
        return -1;
    }

    public float getRotateAngle() {
        return isTrackValid() ? track.getRotateAngle() : 0;
    }

    public float getScaleX() {
        return isTrackValid() ? track.getScaleX() : 0;
    }

    public float getScaleY() {
        return isTrackValid() ? track.getScaleY() : 0;
    }

    @Override
    public String getConfigPath() {
        return super.getConfigPath();
    }

    @Override
    public int getTrackId() {
        if (isTrackValid()) {
            return track.getTrackID();
        }
        return -1;
    }

    public long getStartPos() {
        if (isTrackValid()) {
            return track.getStartPos();
        }
        LogHelper.error(TAG, "cannot getStartTime, track is not valid");
        return -1;
    }

    public T getTrack() {
        return track;
    }

    /**
     * Both arguments are ignored and the result is always true.
     */
    protected boolean initKeyFrameBusiness(M model, T track) {
        keyFrameBusiness = createKeyFrameBusiness();
        return true;
    }

    protected void clearKeyFrames() {
        keyFrameBusiness.syncKeyFrames();
    }

    public boolean hasKeyFrames() {
        return keyFrameBusiness.resetKeyFrames();
    }

    /**
     * Any key other than 28 returns true without reading bounds. For 28, the result is false when
     * the track reports no bounding points or when all four corners of the first point share one
     * x. For example, corners at x 0.2, 0.2, 0.2, 0.2 give false, while 0.2, 0.8, 0.2, 0.8 give
     * true.
     */
    public boolean hasDistinctBoundingPoints(int key) {
        if (key != 28) {
            return true;
        }
        MTBoundingPoint[] bounds = getTrack().getBoundingPointMsg();
        if (bounds == null || bounds.length == 0) {
            return false;
        }
        return !(bounds[0].mTopLeft.x == bounds[0].mTopRight.x &&
                bounds[0].mTopLeft.x == bounds[0].mBottomLeft.x &&
                bounds[0].mTopLeft.x == bounds[0].mBottomRight.x);
    }

    public void updateKeyFrames() {
        keyFrameBusiness.fillMissingKeyFrames();
    }

    public boolean seekKeyFrame(long startTime) {
        return seekKeyFrameWithFlag(startTime, true);
    }

    public boolean seekKeyFrameWithFlag(long startTime, boolean isLayoutChanged) {
        return keyFrameBusiness.removeKeyFrame(startTime, isLayoutChanged);
    }

    /**
     * Acts only when an editor exists, the preview is not ready and effect is non-null. It then
     * adopts value as its model and replays the model onto the track.
     */
    public void bindToEffect(BaseEffect<?, ?> effect, MTBaseEffectModel value) {
        if (getEditor() != null) {
            if (!getEditor().isPreviewReady()) {
                if (effect == null) {
                    return;
                }
                // Set before applyModel, because EffectBase.applyModel copies the model's special
                // id onto this effect; without this the effect would take the value's id.
                value.setSpecialId(getSpecialId());
                value.getAttrsConfig().mBindMultiTargetSpecialIds = getRangeConfig().mBindMultiTargetSpecialIds;
                applyModel(value);
                syncModelToTrack();
            }
        }
    }

    /**
     * variableState is ignored and null is always passed on.
     */
    protected void refreshKeyframeModels(Object variableState, MTITrack otherTrack) {
        model.refreshModelsForKeyFrames(null, otherTrack);
    }

    public void registerEffect() {
        // An effect is registered only while an editor exists and its preview is not yet ready.
        if (getEditor() != null && !(getEditor().isPreviewReady())) {
            getEditor().getEffectEdit().addEffect(this);
        }
    }

    /**
     * Returns false and leaves the detection track alone when the main track is already invalid.
     * Otherwise it releases the main track, then the detection track if that is valid.
     */
    @Override
    public boolean release() {
        boolean isValid = isTrackValid();
        if (isValid) {
            String trackMsg = ArrayUtils.toPointerString(track);
            track.release();
            setConfigPath(null);
            // Nulling the track makes isTrackValid false, so a second release returns false.
            track = null;
            LogHelper.debug(TAG, "release effect, pointer:" + trackMsg);
            if (ArrayUtils.isValid(detectionTrack)) {
                trackMsg = ArrayUtils.toPointerString(detectionTrack);
                LogHelper.debug(TAG, "release detect track, pointer:" + trackMsg);
                detectionTrack.release();
                detectionTrack = null;
            }
            return true;
        }
        return false;
    }

    public void setAlpha(float alpha) {
        if (isTrackValid()) {
            track.setAlpha(alpha);
        }
    }

    /**
     * The keyframe center is updated first, then the model and the track through applyCenter.
     */
    public void setCenter(float centerX, float centerY) {
        if (isTrackValid()) {
            updateKeyframeCenter(centerX, centerY);
            applyCenter(centerX, centerY);
        }
    }

    /**
     * A stored z-order is applied to the new detection track at once, so a non-null track is
     * needed whenever setZOrder has run.
     */
    public void setDetectionTrack(MTDetectionTrack detectionTrack) {
        this.detectionTrack = detectionTrack;
        if (zOrder != -100000) {
            detectionTrack.setZOrder(zOrder);
        }
    }

    public void setDuration(long duration) {
        if (isTrackValid()) {
            track.setDuration(duration);
        } else {
            LogHelper.error(TAG, "cannot setDuration, track is not valid");
        }
    }

    @Override
    public abstract BaseEffect clone();

    public void setMinorZOrder(int order) {
        if (isTrackValid()) {
            track.setMinorZOrder(order);
            model.setMinorOrder(order);
        }
    }

    public void setRotateAngle(float rotate) {
        if (isTrackValid()) {
            model.setRotateAngle(rotate);
            // The track receives the value read back from the model, so any adjustment made by the
            // model's setter reaches the track.
            track.setRotateAngle(model.getRotateAngle());
        }
    }

    public void setScale(float scaleX, float scaleY) {
        if (isTrackValid()) {
            // The keyframe scale takes scaleX alone; both axes go to the track and the model.
            updateKeyframeScale(scaleX);
            applyScale(scaleX, scaleY);
        }
    }

    public void setSelectedToTouchDispatcher(boolean selected) {
        if (isTrackValid()) {
            if (selected) {
                getTrack().selectedToTouchEventDispatcher(true);
            } else {
                // Deselecting resets the global dispatcher listener instead of acting on this
                // track.
                MTMVConfig.resetEventDispatcherSelectedListener();
            }
        }
    }

    public void setStartTime(long start) {
        if (isTrackValid()) {
            track.setStartPos(start);
        } else {
            LogHelper.error(TAG, "cannot setStartTime, track is not valid");
        }
    }

    public void setTouchEventFlag(String flag) {
        if (isTrackValid() && flag != null) {
            getTrack().setTouchEventFlag(flag);
        }
    }

    protected void bindTrackAndModel(T track, MTRangeConfig rangeConfig, M effectModel) {
        this.track = track;
        this.rangeConfig = rangeConfig;
        this.model = effectModel;
    }

    public void setVertexMarkFlags() {
        if (isTrackValid()) {
            getTrack().setLayerVertexMarkFlags(30L);
        }
    }

    public void setVertexMarkRadius(int radius) {
        if (isTrackValid()) {
            getTrack().setLayerVertexMarkRadius(radius);
        }
    }

    public void setVertexRotateScaleFlags(int flags) {
        if (isTrackValid()) {
            getTrack().setLayerVertexRotateScaleFlags(flags);
        }
    }

    public void setVisible(boolean visible) {
        if (isTrackValid()) {
            track.setVisible(visible);
        } else {
            LogHelper.warn(TAG, "cannot setVisible, track is not valid");
        }
    }

    protected KeyFrameForEffectBusiness createKeyFrameBusiness() {
        KeyFrameForEffectBusiness business = new KeyFrameForEffectBusiness<>(TAG);
        // The business is bound back to this effect so it can reach the track and model.
        business.setEffect(this);
        return business;
    }

    /**
     * Adds or updates the keyframe at the time (file time) and returns the time it lands at.
     */
    public long convertTime(long time) {
        return keyFrameBusiness.addOrUpdateKeyFrame(time, null, null, null, false, 1);
    }

    public void setZOrder(int order) {
        // The order is stored even without a valid track; the track is updated only when it is
        // valid.
        zOrder = order;
        if (isTrackValid()) {
            track.setZOrder(order);
        }
    }

    /**
     * Unlike applyScale, this does not check the track, so callers must check it first.
     */
    protected void applyCenter(float x, float y) {
        model.setCenter(x, y);
        // Reads the values back from the model so the track receives whatever the model actually
        // stored.
        x = model.getCenterX();
        y = model.getCenterY();
        track.setCenter(x, y);
    }

    protected void applyScale(float scaleX, float scaleY) {
        if (!isTrackValid()) {
            return;
        }
        track.setScale(scaleX, scaleY);
        model.setScale(scaleX, scaleY);
    }

    @Override
    public boolean isTrackValid() {
        return ArrayUtils.isValid(track);
    }

    @Override
    public boolean applyModel(MTBaseEffectModel base) {
        // The superclass returns false only for a null model and copies its special id onto this
        // effect.
        if (!super.applyModel(base)) {
            return false;
        }
        // Keeps the current track but takes the model's attrs config as the range config and the
        // model itself, cast unchecked to M.
        bindTrackAndModel(track, base.getAttrsConfig(), (M) base);
        return true;
    }

    public MTBaseEffectModel buildModel() {
        throw new RuntimeException("not support");
    }

    /**
     * Copies the special id, tag and the range config reference into output; a null output logs
     * and returns null.
     */
    protected <M extends MTBaseEffectModel> M fillModel(M output) {
        if (output == null) {
            LogHelper.error(TAG, "cannot fillDataToModel param is null");
            return null;
        }
        output.setSpecialId(getSpecialId());
        output.setTag(getTag());
        output.setAttrsConfig(rangeConfig);
        return output;
    }

    /**
     * Replays center, scale, rotation and minor z-order from the model. It calls applyCenter and
     * applyScale directly, so unlike setCenter and setScale it leaves the keyframe center and
     * scale untouched.
     */
    public void syncModelToTrack() {
        if (!isTrackValid())
            return;
        applyCenter(model.getCenterX(), model.getCenterY());
        applyScale(model.getScaleX(), model.getScaleY());
        setRotateAngle(model.getRotateAngle());
        setMinorZOrder(model.getMinorOrder());
    }

}

/*
 * Keeps a bubble model and its track in step: most setters push a value to the track when it is
 * valid and record the same value in the model, and copyFromModel replays a saved model onto the
 * track in a fixed order and then marks the effect configured. When detection is enabled, that
 * replay also restores either face tracing or material-data tracking, never both. The inner
 * BubbleAnimation helper is created lazily and drives in, out, mid and loop animations through an
 * attribs track. That attribs track is either a separate one it creates and owns, or the effect's
 * own track if that is already an attribs track. release frees the separate attribs track before
 * the base effect is released.
 */
package com.renvozo.library.mtmediakit.ar.effect.model;

import android.text.TextUtils;

import com.renvozo.library.mtmediakit.ar.model.MTARBubbleModel;
import com.renvozo.library.mtmediakit.constants.MTARAnimationPlace;
import com.renvozo.library.mtmediakit.event.EventHelper;
import com.renvozo.library.mtmediakit.model.EditModel;
import com.renvozo.library.mtmediakit.model.timeline.MTBaseEffectModel;
import com.renvozo.library.mtmediakit.player.task.TaskConstants;
import com.renvozo.library.mtmediakit.utils.log.LogHelper;
import com.renvozo.media.mtmvcore.MTDetectionTrack;
import com.renvozo.media.mtmvcore.MTITrack;
import com.renvozo.mvar.MTARAttribsTrack;
import com.renvozo.mvar.MTARITrack;

/**
 * T is the underlying track type and M the bubble model that mirrors the track's settings.
 */
public abstract class ARBubbleEffect<T extends MTITrack, M extends MTARBubbleModel> extends MTARBaseEffect<T, M> {

    /**
     * Gates whether copyFromModel restores face tracing or material detection settings.
     */
    protected boolean detectEnabled = false;

    /**
     * Set by markConfigured; onModelTrackBound restores the position into the model only once this
     * is true.
     */
    protected boolean configured = false;

    /**
     * Created on first getAnimationHelper call while the track is valid, then reused; release
     * reads it.
     */
    BubbleAnimation animationHelper;

    protected ARBubbleEffect(M model, T track) {
        super(model, track);
    }

    /**
     * Casts unconditionally, so callers check that the track is an MTARITrack first.
     */
    private void bindDetectTrack(MTDetectionTrack dm) {
        ((MTARITrack) track).bindDetect(dm);
    }

    @Override
    public void onModelTrackBound(EditModel editModel, MTITrack track, int eventFlag) {
        super.onModelTrackBound(editModel, track, eventFlag);
        // Nothing to sync if the base class left the track unusable.
        if (!isTrackValid()) {
            return;
        }

        if (model != null) {
            if (isConfigured()) {
                // Only for a configured effect after a recoverable error event: the bubble
                // position is read from the bound track back into the model.
                if (EventHelper.isRecoverableError(eventFlag)) {
                    model.setBubblePositionByTrack(track);
                }
            }
        }
    }


    public void setSize(int w, int h) {
        // Both sides must be nonzero, or the call does nothing; negative values are not filtered.
        if (w != 0 && h != 0) {
            if (!isTrackValid()) {
                return;
            }
            model.setWidth(w);
            model.setHeight(h);
            track.setWidthAndHeight(w, h);
        }
    }

    @Override
    public <T extends MTBaseEffectModel> T  createModel() {
        // Logs and returns null when there is no usable track or model.
        if (!isTrackValid() || model == null) {
            LogHelper.warn("MTARBubbleEffect", "cannot extractChangeDataToModel, " + model);
            return null;
        }
        // Fills and returns the effect's own model object, not a new one, cast to the caller's
        // type.
        super.fillModel(model);
        return (T)model;
    }

    @Override
    public void setAlpha(float alpha) {
        // The base class applies alpha to the track; the model then records the same value.
        super.setAlpha(alpha);
        model.setAlpha(alpha);
    }

    public MTARBubbleModel getBubbleModel() {
        return model;
    }


    public BubbleAnimation getAnimationHelper() {
        // Returns null while the track is invalid, even if a helper already exists.
        if (!isTrackValid()) {
            return null;
        }
        if (animationHelper == null) {
            animationHelper = new BubbleAnimation();
        }
        return animationHelper;
    }

    @Override
    public boolean release() {
        // The separate attribs track is freed before the base class releases the effect's own
        // track.
        if (animationHelper != null) {
            animationHelper.releaseAttribsTrack();
        }
        return super.release();
    }

    /**
     * Replays geometry, flags and alpha, marks the effect configured, then applies limit mode and
     * tracing. Face tracing wins over material detection; the material branch also needs a
     * non-empty JSON path; if neither holds, tracing state is left as it was.
     */
    public void copyFromModel(MTARBubbleModel m) {
        setTouchEventFlag(m.getTouchEventFlag());
        setVertexRotateScaleFlags(m.getRotateAndScaleMark());
        setCenter(m.getCenterX(), m.getCenterY());
        setFlip(m.getFlip());
        setRotateAngle(m.getRotateAngle());
        setScale(m.getScaleX(), m.getScaleY());
        setAlpha(m.getAlpha());
        markConfigured();
        setTouchEventLimitMode(m.getTouchEventLimitMode());
        if (isDetectEnabled()) {
            if (m.isApplyFaceTracing()) {
                // Material detection is switched off before face tracing is switched on, so only
                // one tracking mode is set.
                setApplyMaterialDetectData(false);
                setApplyFaceTracing(true);
                setFaceTracingId(m.getFaceTracingId());
                setOffsetPosition(m.getOffsetPosition());
                setApplyFaceTrackingNeedHidden(m.isApplyFaceTrackingNeedHidden());
            } else if (m.isApplyMaterialDetectData() && !TextUtils.isEmpty(m.getMtMaterialTracingDataJsonPath())) {
                // Face tracing is switched off here, the mirror of the branch above.
                setApplyMaterialDetectData(true);
                setApplyFaceTracing(false);
                setMaterialTracingDataJsonPath(m.getMtMaterialTracingDataJsonPath());
                setOffsetPosition(m.getOffsetPosition());
                setApplyMaterialTrackingNeedHidden(m.isApplyMaterialTrackingNeedHidden());
            }
        }
    }



    public boolean isConfigured() {
        return configured;
    }

    public boolean isDetectEnabled() {
        return detectEnabled;
    }

    public void setApplyFaceTracing(boolean applyFaceTracing) {
        if (isTrackValid() && track instanceof MTARITrack) {
            // When enabling, the editor's video detection track is bound first, so the track has
            // detection data to follow.
            if (applyFaceTracing) {
                bindDetectTrack(editorRef.get().getDetectEdit().getVideoDetectionTrack());
            }
            ((MTARITrack) track).setApplyFaceTracing(applyFaceTracing);
        }
        // The model is updated even when the track is invalid or not an MTARITrack.
        model.setBubblePositionByTrack(getTrack());
        model.setApplyFaceTracing(applyFaceTracing);
    }

    public void setApplyFaceTrackingNeedHidden(boolean isApplyFaceTrackingNeedHidden) {
        if (!isTrackValid()) {
            return;
        }
        // Track and model change together only for an MTARITrack; otherwise nothing is recorded.
        if (track instanceof MTARITrack) {
            ((MTARITrack) track).setApplyFaceTrackingNeedHidden(isApplyFaceTrackingNeedHidden);
            model.setApplyFaceTrackingNeedHidden(isApplyFaceTrackingNeedHidden);
        }
    }

    @Override
    public void setTouchEventFlag(String touchEventFlag) {
        super.setTouchEventFlag(touchEventFlag);
        model.setTouchEventFlag(touchEventFlag);
    }

    public void setApplyMaterialDetectData(boolean applyMaterialDetectData) {
        if (!isTrackValid()) {
            return;
        }
        if (track instanceof MTARITrack) {
            ((MTARITrack) track).setApplyMaterialDetectData(applyMaterialDetectData);
            model.setApplyMaterialDetectData(applyMaterialDetectData);
            // Logged only when the value actually reaches the track.
            LogHelper.debug(TaskConstants.LOG_TAG, "setApplyMaterialDetectData: " + applyMaterialDetectData);
        }
    }


    public void setApplyMaterialTrackingNeedHidden(boolean isApplyMaterialTrackingNeedHidden) {
        if (!isTrackValid()) {
            return;
        }
        if (track instanceof MTARITrack) {
            ((MTARITrack) track).setApplyMaterialTrackingNeedHidden(isApplyMaterialTrackingNeedHidden);
            model.setApplyMaterialTrackingNeedHidden(isApplyMaterialTrackingNeedHidden);
        }
    }

    public void setFaceTracingId(long id) {
        // The track gets the id only if valid and an MTARITrack; the model always records it.
        if (isTrackValid() && track instanceof MTARITrack) {
            ((MTARITrack) track).setFaceTracingId(id);
        }
        model.setFaceTracingId(id);
    }

    @Override
    public void setVertexRotateScaleFlags(int vertexRotateScaleFlags) {
        super.setVertexRotateScaleFlags(vertexRotateScaleFlags);
        model.setRotateAndScaleMark(vertexRotateScaleFlags);
    }

    public void markConfigured() {
        // One-way flag; no shown code resets it.
        this.configured = true;
    }

    public void setFlip(int flip) {
        if (!isTrackValid()) {
            return;
        }
        // Skipped entirely for an invalid track; the model is written before the track.
        model.setFlip(flip);
        track.setFlip(flip);
    }

    public void setCallback(Runnable callback) {
        // Stores into a field inherited from the base effect.
        this.callback = callback;
    }

    public void setMaterialTracingDataJsonPath(String path) {
        if (!isTrackValid()) {
            return;
        }
        // Unlike the other tracking setters, only the track receives the path; the model is not
        // written here.
        if (track instanceof MTARITrack) {
            ((MTARITrack) track).setMaterialTracingDataJsonPath(path);
        }
    }

    public void setOffsetPosition(long timeOffsetMs) {
        // The offset is in milliseconds; the model records it whether or not the track takes it.
        if (isTrackValid() && track instanceof MTARITrack) {
            ((MTARITrack) track).setOffsetPosition(timeOffsetMs);
        }
        model.setOffsetPosition(timeOffsetMs);
    }

    public void setTouchEventLimitMode(int touchEventLimitMode) {
        // Writes the track and then the model, with no track validity check.
        track.setTouchEventLimitMode(touchEventLimitMode);
        model.setTouchEventLimitMode(touchEventLimitMode);
    }



    /**
     * Drives the in/out/mid/loop animations of the bubble through an attribs track.
     */
    public class BubbleAnimation {

        /**
         * Separate track owned by this helper; null until createAttribsTrack succeeds and after
         * releaseAttribsTrack.
         */
        private MTARAttribsTrack attribsTrack;

        /**
         * Last place run with persistent true; non-persistent runs leave it unchanged.
         */
        public MTARAnimationPlace animationPlace;

        /**
         * Flag from the latest runAnimation call; true before any run.
         */
        public boolean persistent = true;

        public boolean hasAttribsTrack() {
            // True if a separate attribs track exists or the effect's own track is itself an
            // attribs track.
            return attribsTrack != null || getTrack() instanceof MTARAttribsTrack;
        }


        public MTARAttribsTrack getAttribsTrack() {
            // The separate track is preferred; otherwise the effect's track is cast, which needs
            // hasAttribsTrack to be true.
            if (attribsTrack != null) {
                return attribsTrack;
            }

            return (MTARAttribsTrack) getTrack();
        }

        public void createAttribsTrack() {
            // No-op for a null or empty config path.
            if (TextUtils.isEmpty(model.getAnimationConfigPath())) {
                return;
            }

            // Created once; a later path change does not recreate an existing track. It spans the
            // effect track's start and duration, is bound to that track and joins the timeline as
            // a mix track.
            if (attribsTrack == null) {
                attribsTrack = MTARAttribsTrack.create(model.getAnimationConfigPath(), getTrack().getStartPos(), getTrack().getDuration());
                attribsTrack.bind(getTrack(), 5);
                editorRef.get().getTimeLine().addMixTrack(attribsTrack);
            }

        }

        public boolean isReady() {
            // Every animation operation below is ignored unless an attribs track exists and the
            // effect track is valid.
            return hasAttribsTrack() && isTrackValid();
        }

        public void releaseAttribsTrack() {
            if (attribsTrack != null) {
                attribsTrack.release();
                // Nulled so a later createAttribsTrack can build a fresh one.
                attribsTrack = null;
            }
        }

        public boolean removeAnimation(MTARAnimationPlace place) {
            // Clears the model's record for the place, then removes the place's action from the
            // attribs track and returns that result; false when not ready.
            if (isReady()) {
                switch (place) {
                    case PLACE_IN:
                        model.clearInPlaceAnimation();
                        break;
                    case PLACE_OUT:
                        model.clearOutPlaceAnimation();
                        break;
                    case PLACE_MID:
                        model.clearMidPlaceAnimation();
                        break;
                    case PLACE_LOOP:
                        model.clearLoopPlaceAnimation();
                        break;
                    default:
                        break;
                }
                return getAttribsTrack().removeAction(place.getAction());
            }
            return false;
        }

        public void setAnimationConfigPath(String path) {
            // The path is recorded first because createAttribsTrack reads it from the model.
            model.setAnimationConfigPath(path);
            createAttribsTrack();

        }

        public void setBlendMode(int blendModel) {
            if (!isReady()) {
                return;
            }
            // The attribs track is set before the model records the blend mode.
            getAttribsTrack().setBlendAttrib(blendModel);
            model.setBlendMode(blendModel);
        }

        public void runAnimation(MTARAnimationPlace place, String configPath, boolean persistent) {
            if (!isReady()) {
                return;
            }
            // Stores the config path in the model's record for the place; other places are left
            // alone.
            switch (place) {
                case PLACE_IN:
                    model.getInPlaceAnimation().setConfigPath(configPath);
                    break;
                case PLACE_OUT:
                    model.getOutPlaceAnimation().setConfigPath(configPath);
                    break;
                case PLACE_MID:
                    model.getMidPlaceAnimation().setConfigPath(configPath);
                    break;
                case PLACE_LOOP:
                    model.getLoopPlaceAnimation().setConfigPath(configPath);
                    break;
                default:
                    break;
            }

            this.persistent = persistent;
            // Example: a persistent PLACE_LOOP run followed by a non-persistent PLACE_IN run
            // leaves animationPlace at PLACE_LOOP and persistent false.
            if (persistent) {
                animationPlace = place;
            }

            getAttribsTrack().runAction(place.getAction(), configPath);
        }

        public void setAnimationDuration(MTARAnimationPlace place, long duration) {
            if (!isReady()) {
                return;
            }
            switch (place) {
                case PLACE_IN:
                    model.getInPlaceAnimation().setDuration(duration);
                    break;
                case PLACE_OUT:
                    model.getOutPlaceAnimation().setDuration(duration);
                    break;
                case PLACE_MID:
                    model.getMidPlaceAnimation().setDuration(duration);
                    break;
                case PLACE_LOOP:
                    model.getLoopPlaceAnimation().setDuration(duration);
                    break;
                default:
                    break;
            }
            // The action keeps its current speed; start goes to 0 and only the duration changes.
            getAttribsTrack().updateAction(place.getAction(), 0L, duration, getAttribsTrack().getActionSpeed(place.getAction()));
        }


        public void setAnimationSpeed(MTARAnimationPlace place, float speed) {
            if (!isReady()) {
                return;
            }
            switch (place) {
                case PLACE_IN:
                    model.getInPlaceAnimation().setSpeed(speed);
                    break;
                case PLACE_OUT:
                    model.getOutPlaceAnimation().setSpeed(speed);
                    break;
                case PLACE_MID:
                    model.getMidPlaceAnimation().setSpeed(speed);
                    break;
                case PLACE_LOOP:
                    model.getLoopPlaceAnimation().setSpeed(speed);
                    break;
                default:
                    break;
            }
            // The action keeps its current duration; start goes to 0 and only the speed changes.
            getAttribsTrack().updateAction(place.getAction(), 0L, getAttribsTrack().getActionDuration(place.getAction()), speed);
        }
    }

}

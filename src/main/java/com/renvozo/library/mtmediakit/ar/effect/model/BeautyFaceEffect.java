/*
 * Wraps a beauty track as a face-shaping effect whose numbered parameters are read and written
 * either per face or for the whole track. The static factories build a model through the base
 * class and mark it multi-face when the config path is the empty string. They then wrap the model
 * with a track and run setupTrack, returning null if the track is not valid. Every typed accessor
 * funnels into setParamValue or getParamValue, which check the track and then pick the face-ID
 * call or the track-wide call from the model's mode. createModel and syncModelToTrack move state
 * between the effect's single model instance and its track.
 */
package com.renvozo.library.mtmediakit.ar.effect.model;

import android.annotation.SuppressLint;

import com.renvozo.library.mtmediakit.ar.model.MTARBaseEffectModel;
import com.renvozo.library.mtmediakit.ar.model.MTARBeautyFaceModel;
import com.renvozo.library.mtmediakit.constants.MTAREffectActionRange;
import com.renvozo.library.mtmediakit.constants.MTAREffectType;
import com.renvozo.library.mtmediakit.utils.ArrayUtils;
import com.renvozo.library.mtmediakit.utils.FloatUtils;
import com.renvozo.library.mtmediakit.utils.log.LogHelper;
import com.renvozo.mvar.MTARBeautyTrack;
import com.renvozo.mvar.MTARITrack;

/**
 * 美型效果，分为单脸和多脸两种模式，配置文件路径为空时为多脸模式。
 */
public class BeautyFaceEffect extends MTARBaseEffect<MTARBeautyTrack, MTARBeautyFaceModel> {

    public BeautyFaceEffect(MTARBeautyFaceModel model, MTARBeautyTrack mtarBeautyTrack) {
        super(model, mtarBeautyTrack);
    }

    /**
     * Passes a null track to createWithTrack; the result is null when setupTrack rejects the
     * effect's track.
     */
    public static BeautyFaceEffect create(String configFile, long startTime, long duration) {
        return createWithTrack(configFile, null, startTime, duration);
    }

    /*
    用于辅助创建方法，辅助创建一个新的BeautyFaceEffect
     */
    static BeautyFaceEffect createWithTrack(String configFile, MTARBeautyTrack track, long startTime, long duration) {
        // The mode below uses an exact equals on the empty string, so a null configFile leaves the
        // model in single-face mode.
        MTARBeautyFaceModel createdModel = (MTARBeautyFaceModel) MTARBaseEffect.createModelForType(MTAREffectType.TYPE_BEAUTY_FACE, configFile,
                track, startTime, duration);
        //多脸模式的 model 不应该设置 configPath
        createdModel.setIsMultiFaceType("".equals(configFile));
        BeautyFaceEffect effect = new BeautyFaceEffect(createdModel, track);
        // Setup runs on effect.getTrack() rather than the track argument, so it checks whatever
        // track the effect holds after construction; a false result makes the factory return null
        // instead of a half-built effect.
        boolean result = effect.setupTrack(createdModel, effect.getTrack());
        return result ? effect : null;
    }

    /**
     * Key-frame setup runs before the validity check, so it happens even when this then returns
     * false; only a valid track gets detection binding, the video action range and beauty type 2,
     * where the skin effect uses type 1.
     */
    protected boolean setupTrack(MTARBeautyFaceModel model, MTARBeautyTrack mtarBeautyTrack) {
        super.initKeyFrameBusiness(model, mtarBeautyTrack);
        boolean ret = ArrayUtils.isValidTrack(mtarBeautyTrack);
        if (!ret) {
            return false;
        }
        rangeConfig.configBindDetection(true).configActionRange(MTAREffectActionRange.RANGE_VIDEO);
        mtarBeautyTrack.setBeautyType(2);
        return true;
    }

    /**
     * Each setParamN/getParamN pair forwards its fixed key to setParamValue or getParamValue, so
     * the track check, the value filter and the face-mode choice all apply to every pair.
     */
    public void setParam4097(float value) {
        setParamValue(4097, value);
    }

    public float getParam4097() {
        return getParamValue(4097);
    }

    public void setParam4158(float value) {
        setParamValue(4158, value);
    }

    public float getParam4158() {
        return getParamValue(4158);
    }

    public void setParam4183(float value) {
        setParamValue(4183, value);
    }

    public float getParam4183() {
        return getParamValue(4183);
    }

    public void setParam4109(float value) {
        setParamValue(4109, value);
    }

    public float getParam4109() {
        return getParamValue(4109);
    }

    public void setParam4206(float value) {
        setParamValue(4206, value);
    }

    public float getParam4206() {
        return getParamValue(4206);
    }

    public void setParam4114(float value) {
        setParamValue(4114, value);
    }

    public float getParam4114() {
        return getParamValue(4114);
    }

    public void setParam4188(float value) {
        setParamValue(4188, value);
    }

    public float getParam4188() {
        return getParamValue(4188);
    }

    public void setParam4181(float value) {
        setParamValue(4181, value);
    }

    public float getParam4181() {
        return getParamValue(4181);
    }

    public void setParam4176(float value) {
        setParamValue(4176, value);
    }

    public float getParam4176() {
        return getParamValue(4176);
    }

    public void setParam4157(float value) {
        setParamValue(4157, value);
    }

    public float getParam4157() {
        return getParamValue(4157);
    }

    public void setParam4111(float value) {
        setParamValue(4111, value);
    }

    public float getParam4111() {
        return getParamValue(4111);
    }

    public void setParam4099(float value) {
        setParamValue(4099, value);
    }

    public float getParam4099() {
        return getParamValue(4099);
    }

    public void setParam4211(float value) {
        setParamValue(4211, value);
    }

    public float getParam4211() {
        return getParamValue(4211);
    }

    public void setParam4168(float value) {
        setParamValue(4168, value);
    }

    public float getParam4168() {
        return getParamValue(4168);
    }

    public void setParam4175(float value) {
        setParamValue(4175, value);
    }

    public float getParam4175() {
        return getParamValue(4175);
    }

    public void setParam4125(float value) {
        setParamValue(4125, value);
    }

    public float getParam4125() {
        return getParamValue(4125);
    }

    @SuppressLint("WrongConstant")
    public float getParam4169() {
        return getParamValue(4169);
    }

    @SuppressLint("WrongConstant")
    public void setParam4169(float value) {
        setParamValue(4169, value);
    }

    public void setParam4180(float value) {
        setParamValue(4180, value);
    }

    public float getParam4180() {
        return getParamValue(4180);
    }

    @SuppressLint("WrongConstant")
    public float getParam4174() {
        return getParamValue(4174);
    }

    @SuppressLint("WrongConstant")
    public void setParam4174(float value) {
        setParamValue(4174, value);
    }

    public float getParam4173() {
        return getParamValue(4173);
    }

    public void setParam4173(float value) {
        setParamValue(4173, value);
    }

    public float getParam4178() {
        return getParamValue(4178);
    }

    public void setParam4178(float value) {
        setParamValue(4178, value);
    }

    public float getParam4215() {
        return getParamValue(4215);
    }

    public void setParam4215(float value) {
        setParamValue(4215, value);
    }

    public float getParam4216() {
        return getParamValue(4216);
    }

    public void setParam4216(float value) {
        setParamValue(4216, value);
    }

    public float getParam4189() {
        return getParamValue(4189);
    }

    public void setParam4189(float value) {
        setParamValue(4189, value);
    }

    public float getParam4190() {
        return getParamValue(4190);
    }

    public void setParam4190(float value) {
        setParamValue(4190, value);
    }

    public float getParam4182() {
        return getParamValue(4182);
    }

    public void setParam4182(float value) {
        setParamValue(4182, value);
    }

    public float getParam4187() {
        return getParamValue(4187);
    }

    public void setParam4187(float value) {
        setParamValue(4187, value);
    }

    public float getParam4113() {
        return getParamValue(4113);
    }

    public void setParam4113(float value) {
        setParamValue(4113, value);
    }

    public float getParam4131() {
        return getParamValue(4131);
    }

    public void setParam4131(float value) {
        setParamValue(4131, value);
    }

    public float getParam4098() {
        return getParamValue(4098);
    }

    public void setParam4098(float value) {
        setParamValue(4098, value);
    }

    public float getParam4101() {
        return getParamValue(4101);
    }

    public void setParam4101(float value) {
        setParamValue(4101, value);
    }

    public float getParam4100() {
        return getParamValue(4100);
    }

    public void setParam4100(float value) {
        setParamValue(4100, value);
    }

    public float getParam4159() {
        return getParamValue(4159);
    }

    public void setParam4159(float value) {
        setParamValue(4159, value);
    }

    public float getParam4214() {
        return getParamValue(4214);
    }

    public void setParam4214(float value) {
        setParamValue(4214, value);
    }

    public float getParam4112() {
        return getParamValue(4112);
    }

    public void setParam4112(float value) {
        setParamValue(4112, value);
    }

    /**
     * 这是设置美型接口
     *
     * @param parmKey   类型
     * @param degreeVal 值
     */
    public void setParamValue(int parmKey, float degreeVal) {
        // Writes to an invalid track are dropped without any signal, since the method returns
        // nothing.
        if (!isTrackValid()) {
            return;
        }
        // NaN and infinities are dropped, and so is -Float.MAX_VALUE, which getParamValue returns
        // for an invalid track; feeding a failed read straight back into a setter is therefore a
        // no-op.
        if (!FloatUtils.isFinite(degreeVal) || degreeVal == -Float.MAX_VALUE) {
            return;
        }

        // The mode is fixed on the model at creation: multi-face writes target the model's face
        // ID, while single-face writes set the track-wide parameter.
        if (isMultiFace()) {
            //多脸
            LogHelper.log("MTARBeautyFaceEffect", "parm: " + parmKey + " degree: " + degreeVal + " " + "faceId: " + model.getFaceID());
            track.setFloatParamByFaceId(parmKey, degreeVal, model.getFaceID());
        } else {
            //单脸
            LogHelper.log("MTARBeautyFaceEffect", "parm: " + parmKey + " degree: " + degreeVal);
            track.setBeautyParm(parmKey, degreeVal);
        }
    }

    /**
     * 这是获取美型任意类型接口
     *
     * @param parmKey 类型
     * @return 值
     */
    public float getParamValue(int parmKey) {
        // -Float.MAX_VALUE marks a read from an invalid track, so callers compare against it
        // rather than treating it as a real degree.
        if (!isTrackValid()) {
            return -Float.MAX_VALUE;
        }
        if (isMultiFace()) {
            //多脸
            return track.getFaceIdParmValue(model.getFaceID(), parmKey);
        } else {
            //单脸
            return track.getBeautyParmValue(parmKey);
        }
    }

    @Override
    protected MTARITrack createTrack(MTARBaseEffectModel model) {
        // Builds the beauty track from the model's config path, start time and duration.
        return MTARBeautyTrack.create(model.getConfigPath(), model.getStartTime(), model.getDuration());
    }

    @Override
    public BeautyFaceEffect clone() {
        // Returns null for an invalid track; otherwise it builds a fresh effect through create
        // from the config path, current start position and duration, so the copy gets its own new
        // track and model.
        if (!isTrackValid()) {
            return null;
        }
        return  create(getConfigPath(), getStartPos(), getDuration());
    }

    @Override
    public void syncModelToTrack() {
        // The base sync runs first, then the model applies its face-shape state to this effect.
        super.syncModelToTrack();
        model.invalidateTrack(this);
    }

    @Override
    public MTARBeautyFaceModel createModel() {
        // Fills the effect's own model field in place and returns it, so each call hands back the
        // same object overwritten with current values.
        super.fillModel(model);
        model.setEffectType(MTAREffectType.TYPE_BEAUTY_FACE);
        model.setConfigPath(getConfigPath());
        model.setDuration(getDuration());
        // Start time comes from getOriginStartPos, not getStartPos, which clone uses.
        model.setStartTime(getOriginStartPos());
        model.setZLevel(zLevel);
        model.setEffectId(getTrackId());
        // Last step, after the standard fields are set, so the model can read anything further it
        // needs from this effect.
        model.extraModel(this);
        return model;
    }
}

/*
 * Wraps a beauty track as a skin effect, built only through the static factories because the
 * constructor is private. The factory makes a typed model, wraps it with the track and runs
 * setupTrack. On a valid track, setup creates the extraParams map, binds detection, sets the video
 * range and beauty type 1; a false result yields null. The same extraParams map goes to the model
 * when syncing the model onto the track and when filling the model back from it.
 */
package com.renvozo.library.mtmediakit.ar.effect.model;

import android.annotation.SuppressLint;

import com.renvozo.library.mtmediakit.ar.model.MTARBaseEffectModel;
import com.renvozo.library.mtmediakit.ar.model.MTARBeautySkinModel;
import com.renvozo.library.mtmediakit.constants.MTAREffectActionRange;
import com.renvozo.library.mtmediakit.constants.MTAREffectType;
import com.renvozo.library.mtmediakit.utils.ArrayUtils;
import com.renvozo.mvar.MTARBeautyTrack;
import com.renvozo.mvar.MTARITrack;

import java.util.HashMap;
import java.util.Map;

/**
 * 美肤Effect
 */
public class BeautySkinEffect extends MTARBaseEffect<MTARBeautyTrack, MTARBeautySkinModel> {

    /**
     * Keyed by long and holding string maps; it stays null until setupTrack succeeds and is only
     * passed to the model, never read here.
     */
    private HashMap<Long, Map<String, String>> extraParams;

    private BeautySkinEffect(MTARBeautySkinModel model, MTARITrack mtarBeautyTrack) {
        // The cast throws ClassCastException for a track that is not a beauty track; a null track
        // passes through.
        super(model, (MTARBeautyTrack) mtarBeautyTrack);
    }

    public static BeautySkinEffect create(String configFile, long startTime, long duration) {
        return createWithTrack(configFile, null, startTime, duration);
    }

    static BeautySkinEffect createWithTrack(String configFile, MTARITrack track, long startTime, long duration) {
        MTARBeautySkinModel createdModel = (MTARBeautySkinModel) MTARBaseEffect.createModelForType(MTAREffectType.TYPE_BEAUTY_SKIN, configFile,
                track, startTime, duration);
        BeautySkinEffect effect = new BeautySkinEffect(createdModel, track);
        // Setup uses the track the effect holds after construction; false turns the factory result
        // into null.
        boolean result = effect.setupTrack(createdModel, effect.getTrack());
        return result ? effect : null;
    }

    @SuppressLint("HashMapInitialCapacity")
    protected boolean setupTrack(MTARBeautySkinModel model, MTARBeautyTrack mtarBeautyTrack) {
        super.initKeyFrameBusiness(model, mtarBeautyTrack);
        boolean ret = ArrayUtils.isValidTrack(mtarBeautyTrack);
        if (!ret) {
            return false;
        }
        // Created only after the validity check, so an effect whose setup failed keeps a null map.
        extraParams = new HashMap<>();
        rangeConfig.configBindDetection(true).configActionRange(MTAREffectActionRange.RANGE_VIDEO);
        mtarBeautyTrack.setBeautyType(1);
        return true;
    }

    @Override
    protected MTARITrack createTrack(MTARBaseEffectModel model) {
        return MTARBeautyTrack.create(model.getConfigPath(), model.getStartTime(), model.getDuration());
    }

    @Override
    public BeautySkinEffect clone() {
        if (!isTrackValid()) {
            return null;
        }
        // Returns null for an invalid track, otherwise a fresh effect with its own track built
        // from config path, current start position and duration.
        return create(getConfigPath(), getStartPos(), getDuration());
    }

    @Override
    public void syncModelToTrack() {
        super.syncModelToTrack();
        // Base sync first, then the model writes its skin state and the extra parameters onto the
        // track.
        model.invalidate(track, extraParams);
    }

    @Override
    public MTARBeautySkinModel createModel() {
        super.fillModel(model);
        model.setEffectType(MTAREffectType.TYPE_BEAUTY_SKIN);
        model.setConfigPath(getConfigPath());
        model.setDuration(getDuration());
        model.setStartTime(getOriginStartPos());
        model.setZLevel(zLevel);
        model.setEffectId(getTrackId());
        // Filling extras from both the track and the map means the model reflects the live track
        // values, not just what was last synced.
        model.extraModel(track, extraParams);
        return model;
    }
}

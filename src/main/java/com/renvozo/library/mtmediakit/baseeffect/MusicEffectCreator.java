/*
 * Wraps a music file's track as a timeline effect. create builds the model from the path and the
 * track's start and duration, wraps it, and gives null instead of an effect whose track is not
 * valid. createTrack makes a track from the model's path, start and duration, and clone makes a
 * fresh track over the same window and passes it through create.
 */
package com.renvozo.library.mtmediakit.baseeffect;

import com.renvozo.library.mtmediakit.constants.MTMediaEffectType;
import com.renvozo.library.mtmediakit.effect.config.MTRangeConfig;
import com.renvozo.library.mtmediakit.model.timeline.MTBaseEffectModel;
import com.renvozo.library.mtmediakit.model.timeline.MTMusicModel;
import com.renvozo.library.mtmediakit.utils.log.LogHelper;
import com.renvozo.media.mtmvcore.MTITrack;
import com.renvozo.media.mtmvcore.MTMVTrack;

/**
 * A music effect: a sound file played over the timeline at the model's volume.
 */
public class MusicEffectCreator extends BaseEffect<MTITrack, MTMusicModel> {
    private static final String TAG = "MTMusicEffect";

    protected MusicEffectCreator(MTMusicModel model, MTITrack track) {
        super(model, track, new MTRangeConfig(), MTMediaEffectType.MUSIC.name());
        setEffectType(MTMediaEffectType.MUSIC);
    }

    /**
     * A music effect over the given track, or over a new one for the file; null when no track is made.
     */
    public static MusicEffectCreator create(String configPath, MTITrack track) {
        // With no track the model starts at 0 with duration 0; with one it takes the track's start
        // and duration.
        MTMusicModel model = (MTMusicModel) createModel(MTMediaEffectType.MUSIC, configPath, track,
                track == null ? 0 : track.getStartPos(), track == null ? 0 : track.getDuration());
        MusicEffectCreator effect = new MusicEffectCreator(model, track);
        // Callers must check for null, since an invalid track yields no effect.
        if (!effect.isTrackValid()) {
            LogHelper.warn(TAG, "cannot create music effect, " + configPath);
            return null;
        }
        return effect;
    }

    @Override
    protected MTITrack createTrack(MTMusicModel model) {
        // The last argument is the file start time, so the music plays from the file's beginning.
        return MTMVTrack.create(model.getConfigPath(), model.getStartTime(), model.getDuration(), 0);
    }

    @Override
    public <T extends MTBaseEffectModel> T createModel() {
        return (T) fillModel(model);
    }

    @Override
    public BaseEffect clone() {
        // The copy gets a track of its own with the same path, start and length, and is null when
        // that track is not valid.
        return create(getConfigPath(),
                MTMVTrack.create(getConfigPath(), getStartPos(), getDuration(), 0));
    }
}

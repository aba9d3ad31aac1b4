package com.renvozo.library.mtmediakit.utils;

import com.renvozo.flymedia.glx.utils.GlxNativesLoader;
import com.renvozo.library.mtmediakit.model.clip.MTMediaClip;
import com.renvozo.library.mtmediakit.model.clip.MTSingleMediaClip;

/**
 * Sets the kit's environment up and copies clips.
 */
public final class MediaKitUtils {
    private MediaKitUtils() {
    }

    /**
     * Loads the engine's natives before the managers are built.
     */
    public static void initEnvironment() {
        GlxNativesLoader.load();
    }

    /**
     * Loads the natives the AR layer needs.
     */
    public static void prepare() {
        GlxNativesLoader.load();
    }

    /**
     * A media clip whose single clips are copies of the given one's.
     */
    public static MTMediaClip deepCopyClip(MTMediaClip clip) {
        MTMediaClip copy = null;
        for (MTSingleMediaClip single : clip.getClips()) {
            MTSingleMediaClip singleCopy = CloneUtils.deepCopy(single, single.getClass());
            if (copy == null) {
                copy = new MTMediaClip(singleCopy);
            } else {
                copy.getClips().add(singleCopy);
            }
        }
        copy.setMediaId(clip.getMediaId());
        return copy;
    }
}

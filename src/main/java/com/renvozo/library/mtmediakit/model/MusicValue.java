package com.renvozo.library.mtmediakit.model;

/**
 * A sound's volume (0 is silent, 1 the source's own) and its fade-out at the end, in ms.
 */
public class MusicValue {
    private float volumn;
    private long audioFadeOutDuration;

    public MusicValue(float volumn) {
        this.volumn = volumn;
    }

    public float getVolumn() {
        return volumn;
    }

    public long getAudioFadeOutDuration() {
        return audioFadeOutDuration;
    }
}

package com.renvozo.library.mtmediakit.constants;

/**
 * The kinds of effect the media editor keeps: AR effects, filters, picture-in-picture, track mattes and music.
 */
public enum MTMediaEffectType {
    AR_EFFECT,
    Filter,
    PIP,
    MATTE,
    MUSIC
}

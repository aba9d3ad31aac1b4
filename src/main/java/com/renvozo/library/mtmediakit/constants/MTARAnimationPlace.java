package com.renvozo.library.mtmediakit.constants;

/**
 * Where an AR effect's animation plays: on entry, on exit, looping, or in the middle.
 */
public enum MTARAnimationPlace {
    PLACE_IN,
    PLACE_OUT,
    PLACE_LOOP,
    PLACE_MID
}

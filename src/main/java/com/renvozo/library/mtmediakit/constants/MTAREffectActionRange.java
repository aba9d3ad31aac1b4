package com.renvozo.library.mtmediakit.constants;

/**
 * What an AR effect covers: the main video track, a picture-in-picture clip, or the whole canvas.
 */
public enum MTAREffectActionRange {
    RANGE_VIDEO,
    RANGE_PIP,
    RANGE_CANVAS
}

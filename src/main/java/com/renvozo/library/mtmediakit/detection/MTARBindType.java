package com.renvozo.library.mtmediakit.detection;

/**
 * What a detection or effect is bound to: a main clip's track or a picture-in-picture's.
 */
public enum MTARBindType {
    BIND_CLIP,
    BIND_PIP
}

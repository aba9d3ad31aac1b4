package com.renvozo.library.mtmediakit.constants;

/**
 * What a filter effect is used as: a filter, a tone adjustment or a special effect.
 */
public enum MTARFilterEffectType {
    TYPE_FILTER,
    TYPE_TONE,
    TYPE_SPECIAL
}

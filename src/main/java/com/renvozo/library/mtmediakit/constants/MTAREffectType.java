package com.renvozo.library.mtmediakit.constants;

/**
 * The kinds of AR effect, each made from its own model class.
 */
public enum MTAREffectType {
    TYPE_FILTER,
    TYPE_BEAUTY_SKIN,
    TYPE_BEAUTY_FACE,
    TYPE_BORDER,
    TYPE_STICKER,
    TYPE_TEXT,
    TYPE_FLUID_FILTER,
    TYPE_MAGIC_PHOTO,
    TYPE_BEAUTY_BODY,
    TYPE_BEAUTY_MAKEUP,
    TYPE_ANIMATION,
    TYPE_BACKGROUND,
    TYPE_BEAUTY_LIQUIFY
}

package com.renvozo.library.mtmediakit.constants;

/**
 * The kinds of media a single clip holds.
 */
public enum MTMediaClipType {
    TYPE_VIDEO,
    TYPE_PHOTO,
    TYPE_SNAPSHOT,
    TYPE_GIF
}

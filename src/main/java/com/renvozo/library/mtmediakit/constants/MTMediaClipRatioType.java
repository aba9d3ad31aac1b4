package com.renvozo.library.mtmediakit.constants;

/**
 * The aspect ratio a clip is shown in; RATIO_ORIGINAL keeps the source's own.
 */
public enum MTMediaClipRatioType {
    RATIO_ORIGINAL
}

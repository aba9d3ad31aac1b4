/*
 * Lists the two detection range kinds, CLIP_OR_PIP and ONLY_RES.
 */
package com.renvozo.library.mtmediakit.detection;

public enum DetectRangeType {
    CLIP_OR_PIP,
    ONLY_RES
}

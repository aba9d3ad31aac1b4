package com.renvozo.library.mtmediakit.ar.utils;

import com.renvozo.media.mtmvcore.MTMVTimeLine;

/**
 * Tells whether a timeline can take effect changes.
 */
public class TimelineChecker {
    public boolean isValid(MTMVTimeLine timeLine) {
        return timeLine != null;
    }
}

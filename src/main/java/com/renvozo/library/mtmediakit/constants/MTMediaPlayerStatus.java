package com.renvozo.library.mtmediakit.constants;

/**
 * The media kit player's states, as reported to PlayerListener.onStatusChanged.
 */
public enum MTMediaPlayerStatus {
    MTMediaPlayerStatusOnPrepare,
    MTMediaPlayerStatusRenderStart,
    MTMediaPlayerStatusOnStart,
    MTMediaPlayerStatusOnPause,
    MTMediaPlayerStatusOnStop,
    MTMediaPlayerStatusOnComplete
}
